/*
 * Wraps a list of SlotBo packages. The field stays null until something assigns it.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class SlotListBo extends Entity {
	private static final long serialVersionUID = 1L;
	public List<SlotBo> packages;
	@Override
	public void parse(JSONObject object) {
	}

	@Override
	public void parse(Cursor cursor) {
	}
}
