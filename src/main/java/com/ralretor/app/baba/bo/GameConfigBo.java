/*
 * Reads a game configuration from JSON: whether it is open, its URL, and a start and end time. The
 * static creator builds an instance from a JSONObject and fills it through parse, returning null
 * when the object is null.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSONException;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.JsonCreator;

import org.json.JSONObject;

public class GameConfigBo extends Entity {
    /**
     * Exposed as an EntityJsonCreator so code holding only the creator can turn a JSONObject into
     * this bean without naming the class.
     */
    public static final JsonCreator.EntityJsonCreator INDEX_BO_CREATOR = new JsonCreator.EntityJsonCreator() {
        @Override
        public Entity createFromJSONObject(JSONObject jsonObject) throws JSONException {
            GameConfigBo bo = null;
            if (jsonObject == null) {
                bo = null;
            } else {
                bo = new GameConfigBo();
                bo.parse(jsonObject);
            }
            return bo;
        }
    };

    public boolean isOpen;

    public String url;

    public long startTime;

    public long endTime;

    @Override
    public void parse(JSONObject jsonObject) {
        // Each read passes its own fallback value: false for isOpen, an empty string for url, and
        // 0L for both times.
        this.isOpen = JSONUtils.getBoolean(jsonObject, "isOpen", false);
        this.url = JSONUtils.getString(jsonObject, "url", "");
        this.startTime = JSONUtils.getLong(jsonObject, "startTime", 0L);
        this.endTime = JSONUtils.getLong(jsonObject, "endTime", 0L);
    }

    @Override
    public void parse(Cursor cursor) {
    }

}
