/*
 * Groups HotBarBo topics under a named, typed category and carries an unread counter for that
 * category.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class HotBarCategoryBo extends Entity {
    
    public String name;
    public int type;
    public List<HotBarBo> topics;
    public int unreadNum;
    
    @Override
    public void parse(Cursor cursor) {
        
    }

    @Override
    public void parse(JSONObject jobject) {
        
    }

}
