/*
 * Holds a single shared int constant, REQUEST_CODE_DETAIL_COUPON, set to 1.
 */
package com.ralretor.app.baba.ui.coupon;

public class CouponConstants {

    public static final int REQUEST_CODE_DETAIL_COUPON = 1;

}
