/*
 * Holds one game hero's avatar and name; LOLUserBo keeps a list of these.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class LOLHeroBo extends Entity {

    private static final long serialVersionUID = 1L;

    public String avatar;
    public String name;
    @Override
    public void parse(JSONObject jsonObject) {
        
    }

    @Override
    public void parse(Cursor cursor) {
        
    }
}
