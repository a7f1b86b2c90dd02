/*
 * Carries a bar's snbid, bar name, seat name and a status code as public fields; neither parse
 * override fills them, so they are set directly.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

/**
 * 上机状态状态Bo
 *
 */
public class OnlineStatusBo extends Entity {

	private static final long serialVersionUID = 1L;

	public String snbid;
	public String barName;
	public int code;
	public String seatName;

	@Override
	public void parse(JSONObject json) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}
}
