/*
 * Holds only a seat name for a booking entry; both parse overrides are empty.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

/**预约女孩专区数据格式*/
public class BookSeatGirlBo extends Entity {

	public String seatName;// 座位名字
	

	@Override
	public void parse(JSONObject data) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

}
