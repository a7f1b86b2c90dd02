// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the link to the WeChat app.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** The API level of the installed WeChat, 0 when there is none. */
    int getWXAppSupportAPI();

    /** Hands an intent from the WeChat app to the handler; false when it is not one. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
