/*
 * Has no fields, so its class is its only content.
 */
package com.ralretor.app.baba.events;

/**
 * 使用礼券成功
 * 
 * 
 */
public class UseCouponSuccessEvent {

    public UseCouponSuccessEvent() {
    }
}
