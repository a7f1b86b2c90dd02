/*
 * Holds a list of forum posts together with a total count, the same pair of fields HotBarTopicBo
 * carries.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class HotPostListBo extends Entity{
    public int total;
    public List<ForumPostBo> posts;
    
    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public void parse(Cursor cursor) {

    }
}
