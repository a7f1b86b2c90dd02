/*
 * Parses a list of avatar strings from JSON. It keeps the raw list text and a size value next to
 * the parsed List<String>. INDEXBO_CREATOR returns null for null input, and otherwise a new parsed
 * instance.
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

public class SystemUserAvatarListBo extends Entity {
	private static final long serialVersionUID = 1L;

	public int size;
	public String list;

	public List<String> avatarList;

	@Override
	public void parse(JSONObject object) {
		// size is stored as sent and is not checked against the length of avatarList.
		size = JSONUtils.getInt(object, "size", 0);
		list = JSONUtils.getString(object, "list", "");
		// Blank text leaves avatarList null. Otherwise fastjson reads the text as a JSON array of
		// strings, so ["a.png","b.png"] gives two entries.
		if (!StringUtils.isBlank(list)) {
			avatarList = JSON.parseArray(list, String.class);
		}
	}

	@Override
	public void parse(Cursor cursor) {
	}
	public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator() {

		@Override
		public Entity createFromJSONObject(JSONObject dataObject)
				throws JSONException {
			SystemUserAvatarListBo systemUserAvatarListBo = null;
			if (dataObject == null) {
				return systemUserAvatarListBo;
			}
			systemUserAvatarListBo = new SystemUserAvatarListBo();
			systemUserAvatarListBo.parse(dataObject);
			return systemUserAvatarListBo;
		}
	};

}
