/*
 * Declares nothing beyond BaseMainPageDataBo; only its type sets it apart from the other main-page
 * items.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import org.json.JSONObject;

public class MainPageFirstBlankBo extends BaseMainPageDataBo {
    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public void parse(Cursor cursor) {

    }

}
