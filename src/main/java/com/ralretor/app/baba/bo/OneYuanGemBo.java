/*
 * Maps a JSON object with title, url, labelTitle and labelIcon keys onto four public string
 * fields. Callers get instances through the static creator, which builds a new object and runs the
 * JSON parse on it.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSONException;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.JsonCreator;

import org.json.JSONObject;

public class OneYuanGemBo extends Entity {

	public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator() {
		@Override
		public Entity createFromJSONObject(JSONObject data) throws JSONException {
			OneYuanGemBo grabmoneyGuideBo = null;
			// A null payload gives a null entity rather than an empty one, so callers must
			// null-check the result.
			if(data == null) {
				grabmoneyGuideBo = null;
			} else {
				grabmoneyGuideBo = new OneYuanGemBo();
				grabmoneyGuideBo.parse(data);
			}

			return grabmoneyGuideBo;
		}
	};

	public String title;//标题
	public String url;//地址
	public String labelTitle;//文字
	public String labelIcon;//图标链接地址

	@Override
	public void parse(JSONObject json) {
		title = JSONUtils.getString(json, "title", "");
		url = JSONUtils.getString(json, "url", "");
		labelTitle = JSONUtils.getString(json, "labelTitle", "");
		labelIcon = JSONUtils.getString(json, "labelIcon", "");
	}

	@Override
	public void parse(Cursor cursor) {

	}
}
