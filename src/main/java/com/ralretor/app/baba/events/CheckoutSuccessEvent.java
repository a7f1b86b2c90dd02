/*
 * Fieldless type whose instances differ from others only by their class.
 */
package com.ralretor.app.baba.events;

/**
 * 支付成功
 * 
 * 
 */
public class CheckoutSuccessEvent {

    public CheckoutSuccessEvent() {
    }
}
