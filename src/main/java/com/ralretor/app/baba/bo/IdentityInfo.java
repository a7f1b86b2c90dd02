/*
 * Holds a person's identity details: ID number, name, phone number and picture, plus a flag
 * marking whether the data needs refreshing.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class IdentityInfo extends Entity {

    private static final long serialVersionUID = 1L;
    public String sIDNO;
    public String sName;
    public String sTelNumber;
    public String picture; 
    public boolean isNeedRefresh;
	@Override
	public void parse(JSONObject jsonObject) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

}
