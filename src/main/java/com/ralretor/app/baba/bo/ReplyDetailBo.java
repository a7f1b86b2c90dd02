/*
 * Pairs a total count with a list of ReplyBo entries. The parse methods are empty, so both fields
 * are set by callers.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class ReplyDetailBo extends Entity {

	public int total;
	public List<ReplyBo> list;

	@Override
	public void parse(JSONObject data) {

	}

	@Override
	public void parse(Cursor cursor) {

	}
}
