/*
 * Fieldless type with an empty no-argument constructor; it carries no data.
 */
package com.ralretor.app.baba.events;

/**
 * 获取支付详情成功
 * 
 * 
 */
public class GetCheckoutInfoSuccessEvent {

    public GetCheckoutInfoSuccessEvent() {
    }

}
