/*
 * Holds one seat's name, status code and vip value, and defines the status codes it can take;
 * CLICK_BOOKED sits apart from the server codes 0 to 4.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class SeatStatusBo extends Entity {
	// 0禁选,1可选,2被预约,3在线,4即将下线,101客户端特有,客户端预约后可立即置灰
	public static final int CLICK_BOOKED = 101;
	public static final int FORBID_BOOK = 0;
	public static final int CAN_BOOK = 1;
	public static final int BOOKED = 2;
	public static final int ONLINE = 3;
	public static final int SOON_OFFLINE = 4;
	public String name;
	/**
	 * Expected to hold one of the constants above.
	 */
	public int status;
	public int vip;

	@Override
	public void parse(JSONObject object) {
	}

	@Override
	public void parse(Cursor cursor) {
	}
}
