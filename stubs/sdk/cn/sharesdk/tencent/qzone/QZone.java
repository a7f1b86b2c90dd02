// Stand-in for ShareSDK (cn.sharesdk): the QZone platform.
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
    }

    /**
     * Platform ignores this context here.
     */
    public QZone(Context context) {
        super(context);
    }
}
