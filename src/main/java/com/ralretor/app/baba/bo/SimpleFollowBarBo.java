/*
 * Holds a short summary of a followed bar: its snbid, numeric barId, name and avatar, as public
 * fields.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class SimpleFollowBarBo extends Entity {
	private static final long serialVersionUID = 1L;
	public String snbid;
	public long barId;
	public String name;
	public String avatar;

	@Override
	public void parse(JSONObject object) {
	}

	@Override
	public void parse(Cursor cursor) {
	}

}
