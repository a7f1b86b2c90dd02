// Stand-in for Xiaomi push (com.xiaomi.mipush.sdk): no push service is there, so a registration never completes.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }
}
