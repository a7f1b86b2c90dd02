/*
 * Holds a share reward: a claim url plus title, content and picture URL. INDEXBO_CREATOR returns
 * null for null JSON; otherwise it creates an instance and passes the object to parse(JSONObject).
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSONException;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.http.JsonCreator;

import org.json.JSONObject;

/**
 * 万象大厅分享送壕气
 */
public class WanxiangSharePrizeBo extends Entity {

	private static final long serialVersionUID = 1L;

	// 领取链接
	public String url;
	public String title;
	public String content;
	public String picUrl;
	
	public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator() {
		@Override
		public Entity createFromJSONObject(JSONObject data) throws JSONException {
			if (data == null) {
				return null;
			}
			WanxiangSharePrizeBo bo = new WanxiangSharePrizeBo();
			bo.parse(data);
			return bo;
		}
	};

	public WanxiangSharePrizeBo() {
	}

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

}
