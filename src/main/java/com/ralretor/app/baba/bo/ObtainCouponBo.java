/*
 * Holds the bind id of a claimed coupon in a public field; both parse overrides leave it
 * untouched, so callers assign it directly.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

/**
 * 领取代金
 * 
 */
public class ObtainCouponBo extends Entity {

	private static final long serialVersionUID = 1L;

	public long couponBindId;

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}
}
