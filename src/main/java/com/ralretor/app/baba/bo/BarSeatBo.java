/*
 * Holds a bar's total and free seat counts, both defaulting to 0; the parse overrides fill
 * nothing.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class BarSeatBo  extends Entity {

	private static final long serialVersionUID = 1L;
	
	public int allSeat;
	public int freeSeat;


	@Override
	public void parse(JSONObject data) {
	}

	@Override
	public void parse(Cursor cursor) {
	}
}
