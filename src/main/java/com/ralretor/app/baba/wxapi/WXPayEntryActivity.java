/*
 * Entry activity that the WeChat SDK opens with a payment result. Each incoming intent goes to
 * IWXAPI, which calls onResp for a response; the response is posted on the default EventBus and
 * the activity then finishes. onNewIntent repeats this when a running instance gets a new intent.
 */
package com.ralretor.app.baba.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralretor.app.baba.events.WxPayResultEvent;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * 微信支付结果回调页：微信支付完成后启动本页，结果以WxPayResultEvent发给发起支付的界面后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /** 微信支付使用的AppId，由发起支付的界面在onResume中设置 */
    public static String MM_APP_ID;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MM_APP_ID must already be set here, since the API object is created with it.
        api = WXAPIFactory.createWXAPI(this, MM_APP_ID);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // 不是微信的回调时直接关闭
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Posted before finish, so subscribers get the result while the activity is still there.
        EventBus.getDefault().post(new WxPayResultEvent(resp));
        finish();
    }
}
