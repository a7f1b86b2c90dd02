/*
 * Wraps a list of strings in a public field named List; both parse overrides are empty, so the
 * list is assigned directly.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class BarStaffCommentTagBo extends Entity {

	private static final long serialVersionUID = 1L;
	
	public List<String> List;

	@Override
	public void parse(JSONObject data) {
	}

	@Override
	public void parse(Cursor cursor) {
	}
}
