/*
 * Holds one CouponBo in a private field with only a getter, so the reference cannot be replaced
 * after construction.
 */
package com.ralretor.app.baba.events;

import com.ralretor.app.baba.bo.CouponBo;

public class ReceiveCouponEvent {

    private CouponBo couponBo;

    public ReceiveCouponEvent(CouponBo couponBo) {
        this.couponBo = couponBo;
    }

    public CouponBo getCouponBo() {
        return couponBo;
    }
}
