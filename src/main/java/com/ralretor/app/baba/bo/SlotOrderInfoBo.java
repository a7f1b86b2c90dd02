/*
 * Pairs an order id with a body string.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class SlotOrderInfoBo extends Entity {
	public String orderId;
	public String body;

	@Override
	public void parse(JSONObject object) {
	}

	@Override
	public void parse(Cursor cursor) {
	}
}
