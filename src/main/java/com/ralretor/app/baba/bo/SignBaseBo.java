/*
 * Holds one sign-in reward entry. SignBarBo and SignBarHistoryBo fill its public fields from JSON
 * arrays through fastjson, not through parse.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class SignBaseBo extends Entity {
	private static final long serialVersionUID = 1L;
	public int type;
	public double prizeMoney;
	public int totalReceive;
	public int dayCount;

	@Override
	public void parse(JSONObject object) {
	}

	@Override
	public void parse(Cursor cursor) {
	}

}
