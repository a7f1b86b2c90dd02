/*
 * Selectable seat names, girls' zone seats and the seat map image for a bar, built from JSON
 * through INDEXBO_CREATOR, which returns null for null input. parse turns the two array-text
 * fields into lists with fastjson and copies the image address.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 可选座位名和座位图
 */
public class BookseatNameInfoBo extends Entity {

	private static final long serialVersionUID = 1L;

	public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator() {
		@Override
		public Entity createFromJSONObject(JSONObject data) throws JSONException {
			if (data == null) {
				return null;
			}
			BookseatNameInfoBo bo = new BookseatNameInfoBo();
			bo.parse(data);
			return bo;
		}
	};

	/** 可选座位名 */
	public List<String> seatName;
	/** 女生专区座位 */
	public List<BookSeatGirlBo> girlSeats;
	/** 座位图 */
	public String barSeatImg;

	@Override
	public void parse(JSONObject json) {
		String names = JSONUtils.getString(json, "seatName", null);
		if (StringUtils.isNotBlank(names)) {
			// Example: the text ["A01","A02"] becomes a two-element list; blank or missing text
			// leaves seatName null rather than empty.
			seatName = JSON.parseArray(names, String.class);
		}
		String girls = JSONUtils.getString(json, "girlSeats", null);
		if (StringUtils.isNotBlank(girls)) {
			girlSeats = JSON.parseArray(girls, BookSeatGirlBo.class);
		}
		// Null when the key is missing.
		barSeatImg = JSONUtils.getString(json, "barSeatImg", null);
	}

	@Override
	public void parse(Cursor cursor) {

	}
}
