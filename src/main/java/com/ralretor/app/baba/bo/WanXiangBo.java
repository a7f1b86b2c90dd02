/*
 * Maps a JSON object holding a package flag, a page url and share title, text, picture and link
 * onto public fields. INDEXBO_CREATOR returns null for null input and otherwise builds and parses
 * a new instance.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSONException;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.JsonCreator;

import org.json.JSONObject;

/**
 * 万象大厅
 */
public class WanXiangBo extends Entity {

	private static final long serialVersionUID = 1L;

	public int hasPackage;
	public String url;
	public String shareTitle;
	public String shareContent;
	public String sharePicUrl;
	public String shareUrl;
	
	public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator(){
        @Override
        public Entity createFromJSONObject(JSONObject data) throws JSONException {
            if (data == null) {
                return null;
            }
            WanXiangBo bo = new WanXiangBo();
            bo.parse(data);
            return bo;
        }
    };
	
	public WanXiangBo() {
    }

	@Override
	public void parse(JSONObject json) {
		// Each key is read through JSONUtils with a fallback passed in: 0 for hasPackage and an
		// empty-string fallback for each text field, so an object with none of these keys still
		// fills every field.
		hasPackage = JSONUtils.getInt(json, "hasPackage", 0);
		url = JSONUtils.getString(json, "url", "");
		shareTitle = JSONUtils.getString(json, "shareTitle", "");
		shareContent = JSONUtils.getString(json, "shareContent", "");
		sharePicUrl = JSONUtils.getString(json, "sharePicUrl", "");
		shareUrl = JSONUtils.getString(json, "shareUrl", "");
	}

	@Override
	public void parse(Cursor cursor) {
		
	}

}
