/*
 * Paged list of seat booking orders built from JSON through INDEXBO_CREATOR, which returns null
 * for null input. parse reads the remaining count and binds each entry of the bookinfos array text
 * to a BookSeatInfoBo with fastjson.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 订座订单列表
 */
public class BookSeatListBo extends Entity {

	private static final long serialVersionUID = 1L;

	public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator() {
		@Override
		public Entity createFromJSONObject(JSONObject data) throws JSONException {
			if (data == null) {
				return null;
			}
			BookSeatListBo bo = new BookSeatListBo();
			bo.parse(data);
			return bo;
		}
	};

	/** 剩余条数 */
	public long remainCount;
	/**
	 * Starts as an empty list, so a response without bookinfos leaves callers an empty list rather
	 * than null; a non-blank array replaces it with a new list.
	 */
	public List<BookSeatInfoBo> bookinfos = new ArrayList<BookSeatInfoBo>();

	@Override
	public void parse(JSONObject json) {
		remainCount = JSONUtils.getLong(json, "remainCount", 0);
		String infos = JSONUtils.getString(json, "bookinfos", null);
		if (StringUtils.isNotBlank(infos)) {
			bookinfos = JSON.parseArray(infos, BookSeatInfoBo.class);
		}
	}

	@Override
	public void parse(Cursor cursor) {

	}
}
