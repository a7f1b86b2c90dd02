/*
 * Username and password holder whose parse methods do nothing, so fields are only set by direct
 * assignment.
 */
package com.ralretor.app.bo;

import android.database.Cursor;

import org.json.JSONObject;

public class RalretorUserBo extends Entity{
	private static final long serialVersionUID = -446653620539886026L;
	public String password;
	public String username;
	@Override
	public void parse(JSONObject jsonObject) {
		
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}

}
