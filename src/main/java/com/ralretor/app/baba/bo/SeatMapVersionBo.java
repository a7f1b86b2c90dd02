/*
 * Reads two integers, support and version, from a JSON object. It exposes BO_CREATOR so the
 * JsonCreator code can build an instance from a response.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSONException;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.JsonCreator;

import org.json.JSONObject;

/**
 * 
 * 
 * <dl>
 * <dt>SeatMapVersionBo.java</dt>
 * <dd>Description:判断服务器是否支持预定返回BO</dd>
 * </dl>
 * 
 */

public class SeatMapVersionBo extends Entity {

	private static final long serialVersionUID = 1L;

	/** 是否支持预定服务 */
	public int support;
	/** 版本 */
	public int version;

	@Override
	public void parse(JSONObject json) {
		// Both values are read with 0 as the third argument.
		this.support = JSONUtils.getInt(json, "support",0);
		this.version = JSONUtils.getInt(json, "version",0);
	}

	@Override
	public void parse(Cursor cursor) {

	}

    /**
     * Returns null for null input. Otherwise it returns a new SeatMapVersionBo after parse.
     */
    public static final JsonCreator.EntityJsonCreator BO_CREATOR = new JsonCreator.EntityJsonCreator() {

        @Override
        public Entity createFromJSONObject(JSONObject data) throws JSONException {
            Entity result = null;

            if (data == null) {
                return null;
            }

            result = new SeatMapVersionBo();
            result.parse(data);

            return result;
        }
    };
}
