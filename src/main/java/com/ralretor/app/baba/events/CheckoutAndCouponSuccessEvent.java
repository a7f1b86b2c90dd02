/*
 * Has no fields, so its class is the only information an instance carries.
 */
package com.ralretor.app.baba.events;

/**
 * 支付并使用成功
 * 
 * 
 */
public class CheckoutAndCouponSuccessEvent {

    public CheckoutAndCouponSuccessEvent() {
    }
}
