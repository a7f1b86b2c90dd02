/*
 * Holds a lottery outcome: a win indicator stored as an int, a result URL, a share URL and content
 * text.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class LuckPrizeBo extends Entity {

    private static final long serialVersionUID = 1L;
    public int winLottery;
    public String url;
    public String shareurl;//分享地址
    public String content;

    @Override
    public void parse(JSONObject jsonObject) {
        
    }

    @Override
    public void parse(Cursor cursor) {
        
    }
    
}
