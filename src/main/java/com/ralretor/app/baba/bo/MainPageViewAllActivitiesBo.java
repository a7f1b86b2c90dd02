/*
 * Adds nothing to BaseMainPageDataBo; it exists only as a distinct subtype.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import org.json.JSONObject;

public class MainPageViewAllActivitiesBo extends BaseMainPageDataBo {
    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public void parse(Cursor cursor) {

    }
}
