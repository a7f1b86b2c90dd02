/*
 * Holds a coupon list and the address of a rules page, filled elsewhere since both parse methods
 * are empty.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class MyCouponBo extends Entity {
    private static final long serialVersionUID = 1L;
    public List<CouponBo> list;
    public String url; // 使用规则页面

    @Override
    public void parse(JSONObject data) {
    }

    @Override
    public void parse(Cursor cursor) {
    }

}
