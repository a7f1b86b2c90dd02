/*
 * Wraps a list of CouponBo entries as a main-page data item; the list is fixed at construction and
 * has no setter.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import java.util.List;

import org.json.JSONObject;

public class MainPageCouponBo extends BaseMainPageDataBo {

    private List<CouponBo> list;

    public MainPageCouponBo(List<CouponBo> list) {
        this.list = list;
    }

    public List<CouponBo> getCouponList() {
        return list;
    }

    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public void parse(Cursor cursor) {

    }
}
