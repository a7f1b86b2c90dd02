// Stand-in for the Baidu map SDK (com.baidu.mapapi): the map engine; its key check always refuses, as no key server is there.
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {

    /** Answer of the key check: the key could not be verified. */
    private static final int PERMISSION_REFUSED = -300;

    public BMapManager(Context context) {
    }

    /** Starts the engine; the key check then reports its refusal to the listener on the main thread. */
    public boolean init(String key, final MKGeneralListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onGetPermissionState(PERMISSION_REFUSED);
                }
            });
        }
        return true;
    }

    public void destroy() {
    }
}
