/*
 * Holds an image blob keyed by a string, read back from a database row through parse(Cursor).
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class IdentityImgInfo extends Entity {
    private static final long serialVersionUID = 1L;
    public String key;
    public byte[] data;
    public IdentityImgInfo(){
        
    }
    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public void parse(Cursor cursor) {
        // getColumnIndex returns -1 for an absent column and reading index -1 fails, so the query
        // must select both key and data.
        key = cursor.getString(cursor.getColumnIndex("key"));
        data = cursor.getBlob(cursor.getColumnIndex("data"));

    }

}
