/*
 * Pairs two BarServiceBo entries, one shown at the top and one at the bottom; either may be null.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class BarServiceViewBo extends Entity {

	

	public BarServiceBo topBo;
	public BarServiceBo bottomBo;

	@Override
	public void parse(JSONObject data) {

	}

	@Override
	public void parse(Cursor cursor) {

	}
}
