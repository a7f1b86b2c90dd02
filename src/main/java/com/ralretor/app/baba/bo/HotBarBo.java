/*
 * Holds one hot-bar topic summary for display: name, logo, intro text, and its post and reply
 * counts.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class HotBarBo extends Entity {
    
    public String name;
    public String logo;
    public String intro;
    public int postNum;
    public int replyNum;
    
    @Override
    public void parse(Cursor cursor) {
        
    }

    @Override
    public void parse(JSONObject jobject) {
        
    }

}
