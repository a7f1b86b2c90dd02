/*
 * Wraps one BaseResp from the WeChat SDK in a public field set by the constructor.
 */
package com.ralretor.app.baba.events;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 微信支付结果
 * 
 * 
 */
public class WxPayResultEvent {

    public BaseResp resp;

    public WxPayResultEvent(BaseResp resp) {
        super();
        this.resp = resp;
    }
}
