/*
 * Declares no fields of its own; an instance is a bare BaseMainPageDataBo of this subtype.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import org.json.JSONObject;

public class MainPageNoMoreBarCommentBo extends BaseMainPageDataBo {

    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public void parse(Cursor cursor) {

    }
}
