// Stand-in for the Baidu navigation SDK (com.baidu.navisdk): no navigation engine is there, so starting it fails and the key is refused.
package com.baidu.navisdk;

import android.app.Activity;

import com.baidu.navisdk.util.verify.BNKeyVerifyListener;

public class BaiduNaviManager {

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public void initEngine(Activity activity, String sdcardPath, BNaviEngineManager.NaviEngineInitListener initListener,
            String key, BNKeyVerifyListener verifyListener) {
        if (initListener != null) {
            initListener.engineInitStart();
            initListener.engineInitFail();
        }
        if (verifyListener != null) {
            verifyListener.onVerifyFailed(-1, "No navigation key server");
        }
    }

    public void destroyNMapView() {
    }
}
