/*
 * Holds a coupon id and amount as boxed Long and Double, so either can be null.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class MaxMoneyCouponBo extends Entity {

    private static final long serialVersionUID = 1L;
    public Long barCouponId;
    public Double amount;

    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public void parse(Cursor cursor) {

    }

}
