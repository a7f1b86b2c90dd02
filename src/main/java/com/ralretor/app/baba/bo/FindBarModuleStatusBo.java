/*
 * Holds a list of BarModuleInfoBo entries; both parse methods leave it unchanged, so list is
 * assigned directly and stays null until then.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class FindBarModuleStatusBo extends Entity{
    private static final long serialVersionUID = 1L;
    
    public List<BarModuleInfoBo> list;

    @Override
    public void parse(JSONObject json) {
        
    }

    @Override
    public void parse(Cursor cursor) {
        
    }
    
}
