/*
 * Holds sginUrl and three int fields, hasSginCoupon, hasBarCounpon and hasBarPackage; both parse
 * methods leave them unchanged, so callers assign them directly.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class FindBarModuleTabBo extends Entity{
    private static final long serialVersionUID = 1L;
    
    public String sginUrl;
    public int hasSginCoupon;
    public int hasBarCounpon;
    public int hasBarPackage;
    
    

    @Override
    public void parse(JSONObject json) {
        
    }

    @Override
    public void parse(Cursor cursor) {
        
    }
    
}
