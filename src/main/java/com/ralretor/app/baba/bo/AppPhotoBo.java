/*
 * Splash photo model built from server JSON through INDEXBO_CREATOR, which returns null for a null
 * object and otherwise fills a new instance with parse. parse reads coverUrl and, when the list
 * field holds non-blank text, parses it with fastjson into nested AppPhotoBo entries.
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
 * 闪屏图片
 */
public class AppPhotoBo extends Entity {

	private static final long serialVersionUID = 1L;

	public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator() {
		@Override
		public Entity createFromJSONObject(JSONObject data) throws JSONException {
			if (data == null) {
				return null;
			}
			AppPhotoBo bo = new AppPhotoBo();
			bo.parse(data);
			return bo;
		}
	};

	/** 图片地址 */
	public String coverUrl;
	/**
	 * Stays null when the response has no list or the list text is blank.
	 */
	public List<AppPhotoBo> list;

	@Override
	public void parse(JSONObject json) {
		coverUrl = JSONUtils.getString(json, "coverUrl", null);
		String photos = JSONUtils.getString(json, "list", null);
		if (StringUtils.isNotBlank(photos)) {
			list = JSON.parseArray(photos, AppPhotoBo.class);
		}
	}

	@Override
	public void parse(Cursor cursor) {

	}
}
