/*
 * Adds no fields to BaseMainPageDataBo, so an instance carries only what its base class holds.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import org.json.JSONObject;

public class MainPageBarCommentTitleBo extends BaseMainPageDataBo {

    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public void parse(Cursor cursor) {

    }
}
