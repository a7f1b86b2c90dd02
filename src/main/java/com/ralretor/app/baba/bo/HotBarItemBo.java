/*
 * Top-level holder for the hot-bar data, wrapping its list of HotBarCategoryBo categories.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class HotBarItemBo extends Entity {
    
    public List<HotBarCategoryBo> categories;
    
    @Override
    public void parse(Cursor cursor) {

    }

    @Override
    public void parse(JSONObject jobject) {

    }

}
