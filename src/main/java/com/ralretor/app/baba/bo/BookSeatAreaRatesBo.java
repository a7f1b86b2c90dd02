package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

/**预约座位：获取条件筛选session*/
public class BookSeatAreaRatesBo extends Entity {

	// 普通座位
	public static final int NORMAL_SEATS = 0;
	// VIP房座位
	public static final int VIP_ROOM_SEATS = 1;
	// 所有座位
	public static final int ALL_BAR_SEATS = -1;

	public String rate;// 费率
	public String unit;// 预约价
	public String area;// 区域名
	/**
	 * vip uses the same 0 and 1 as NORMAL_SEATS and VIP_ROOM_SEATS; ALL_BAR_SEATS (-1) is not a
	 * listed vip value.
	 */
	public int vip;// 是否为VIP房 0 非VIP房 1 VIP房
	public int restSeats;// 剩余座位
	public int totalSeats;// 总座位


	@Override
	public void parse(JSONObject data) {
	}

	@Override
	public void parse(Cursor cursor) {
	}
}
