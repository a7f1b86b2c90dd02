/*
 * A single permission code, bound by fastjson from the array in PermCodeListBo; the parse
 * overrides do not touch it.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class PermCodeBo extends Entity {

	private static final long serialVersionUID = 1L;

	public int code;

	@Override
	public void parse(JSONObject json) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}
}
