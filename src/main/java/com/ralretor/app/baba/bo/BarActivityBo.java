/*
 * Holds one bar activity's ids, text, times, type and status; both parse overrides are empty, so
 * fields are set directly.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class BarActivityBo extends Entity {
	private static final long serialVersionUID = 1L;

	/**
	 * These custom codes start at 0 while the plain codes below start at 1, so the value 1 means
	 * started in one set and not started in the other.
	 */
	public static final int CUSTOM_ACTIVITY_NOT_START = 0;
	public static final int CUSTOM_ACTIVITY_START = 1;
	public static final int CUSTOM_ACTIVITY_REMOVED = 2;
	public static final int CUSTOM_ACTIVITY_OVER = 3;
	

	/**
	 * Only types 1, 2 and 3 count; the default 0 does not.
	 */
	public boolean isMoneyActivity() {
		return type == 1 || type == 2 || type == 3;
	}

	public static final int ACTIVITY_NOT_START = 1;
	public static final int ACTIVITY_START = 2;
	public static final int ACTIVITY_OVER = 3;

	public long barHotActivityId;
	public String barName;
	public String title;
	public String simpleContent;
	public long startTime;
	public long endTime;
	public String content;
	public int type;
	public int status;
	public String coverUrl;
	public String describe;
	public String url;
	public String instructions;
	public long submitTime;
	public String submitTimeFormat;

	@Override
	public void parse(JSONObject data) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

}
