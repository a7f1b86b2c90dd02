/*
 * Parses a paged message list from JSON: total and remaining counts, then the list field read as
 * text and handed to fastjson to build MessageListBo beans. The static creator returns null for a
 * null JSONObject and a parsed instance otherwise.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.JsonCreator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 独立消息酒吧列表
 */
public class MessageBarListBo extends Entity {
    public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator() {

        @Override
        public Entity createFromJSONObject(JSONObject jsonObject) throws JSONException {
            MessageBarListBo bo = null;
            if (jsonObject == null) {
                bo = null;
            } else {
                bo = new MessageBarListBo();
                bo.parse(jsonObject);
            }
            return bo;
        }
    };

    public int total;
    public int remainCount;
    /**
     * Starts as an empty ArrayList, so list stays non-null when parse finds nothing to replace it.
     */
    public List<MessageListBo> list = new ArrayList<MessageListBo>();

    @Override
    public void parse(JSONObject jsonObject) {
        total = JSONUtils.getInt(jsonObject, "total", 0);
        remainCount = JSONUtils.getInt(jsonObject, "remainCount", 0);
        // The array is read back as its JSON text and reparsed with JSON.parseArray; the
        // empty-string fallback passed here skips parsing, and a null parse result also leaves the
        // existing list in place.
        String listData = JSONUtils.getString(jsonObject, "list", "");
        if (listData != null && !"".equals(listData)) {
            List<MessageListBo> datalist = JSON.parseArray(listData, MessageListBo.class);
            if (datalist != null)
                list = datalist;
        }
    }

    @Override
    public void parse(Cursor cursor) {

    }

}
