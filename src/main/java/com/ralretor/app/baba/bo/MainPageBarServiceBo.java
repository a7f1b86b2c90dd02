/*
 * Wraps a list of BarServiceBo entries as a main-page data item, set once at construction and read
 * through a getter.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import java.util.List;

import org.json.JSONObject;

public class MainPageBarServiceBo extends BaseMainPageDataBo {

    private List<BarServiceBo> mBarServiceBos;

    /**
     * Keeps the caller's list reference, so a null list stays null.
     */
    public MainPageBarServiceBo(List<BarServiceBo> barServiceList) {
        mBarServiceBos = barServiceList;
    }

    public List<BarServiceBo> getBarServiceList() {
        return mBarServiceBos;
    }

    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public void parse(Cursor cursor) {

    }
}
