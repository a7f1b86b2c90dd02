/*
 * Parses a permission code response. The array under the capitalised key List is kept as raw text
 * and is also bound by fastjson into PermCodeBo objects. The static creator returns a parsed
 * instance, or null for null data.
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

public class PermCodeListBo extends Entity {

	private static final long serialVersionUID = 1L;

	public static final int FORBID_WOMAN_SEAT = 100; //不开放女生座位标识
	public static final JsonCreator.EntityJsonCreator INDEX_BO_CREATOR = new JsonCreator.EntityJsonCreator() {
		@Override
		public Entity createFromJSONObject(JSONObject data) throws JSONException {
			PermCodeListBo permCodeBo = null;
			if (data == null) {
				permCodeBo = null;
			} else {
				permCodeBo = new PermCodeListBo();
				permCodeBo.parse(data);
			}
			return permCodeBo;
		}
	};

	public String list;
	public List<PermCodeBo> permCodeList;

	@Override
	public void parse(JSONObject json) {
		list = JSONUtils.getString(json, "List", "");
		// Blank text skips binding, which leaves permCodeList null on a fresh object while list
		// still keeps the raw string.
		if (StringUtils.isNotBlank(list)) {
			List<PermCodeBo> dataList = JSON.parseArray(list, PermCodeBo.class);
			if (dataList != null) {
				this.permCodeList = dataList;
			}
		}
	}

	@Override
	public void parse(Cursor cursor) {
		
	}
}
