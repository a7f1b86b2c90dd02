/*
 * Result of submitting a seat map selection, built from JSON through INDEXBO_CREATOR, which
 * returns null for null input.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSONException;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.JsonCreator;

import org.json.JSONObject;

/**
 * 座位图选座提交结果，dataBean为订单的JSON文本
 */
public class BookSeatSelectSubmitBo extends Entity {

	private static final long serialVersionUID = 1L;

	public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator() {
		@Override
		public Entity createFromJSONObject(JSONObject data) throws JSONException {
			if (data == null) {
				return null;
			}
			BookSeatSelectSubmitBo bo = new BookSeatSelectSubmitBo();
			bo.parse(data);
			return bo;
		}
	};

	public String dataBean;

	@Override
	public void parse(JSONObject json) {
		// Kept as raw text and not parsed here; it is null when the key is absent, so callers must
		// check it before decoding.
		dataBean = JSONUtils.getString(json, "dataBean", null);
	}

	@Override
	public void parse(Cursor cursor) {

	}
}
