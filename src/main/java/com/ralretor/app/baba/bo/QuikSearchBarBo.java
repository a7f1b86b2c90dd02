/*
 * Plain holder for a bar's id, snbid, name and wx value. Both parse methods are empty, so every
 * field is set only by direct assignment.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class QuikSearchBarBo extends Entity {
	
	private static final long serialVersionUID = 1L;
	public long barId;
	public String snbid;
	public String barName;
	public int wx;

	@Override
	public void parse(JSONObject data) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}

}
