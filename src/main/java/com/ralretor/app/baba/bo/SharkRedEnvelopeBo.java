/*
 * Reads the state of a shake red-packet round from a JSON object: its id, the server's current
 * time, the start time, a packet URL and a status. The static INDEXBO_CREATOR is the way in: it
 * returns null for a null object, and otherwise builds a new instance and runs parse on it.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSONException;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.JsonCreator;

import org.json.JSONObject;

public class SharkRedEnvelopeBo extends Entity {
	private static final long serialVersionUID = 1L;
	public String snbid; // 当前摇一摇id
	public long currentTime;
	public long startTime;
	public String redPacketUrl;
	public int packetStatus;

	@Override
	public void parse(JSONObject object) {
		// Each read passes a default as its last argument: empty strings for text and zero for
		// times and status.
		snbid = JSONUtils.getString(object, "snbid", "");
		currentTime = JSONUtils.getLong(object, "currentTime", 0l);
		startTime = JSONUtils.getLong(object, "startTime", 0l);
		redPacketUrl = JSONUtils.getString(object, "redPacketUrl", "");
		packetStatus = JSONUtils.getInt(object, "packetStatus", 0);
	}

	@Override
	public void parse(Cursor cursor) {
	}
	public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator() {

		@Override
		public Entity createFromJSONObject(JSONObject dataObject)
				throws JSONException {
			SharkRedEnvelopeBo sharkRedEnvelopeBo = null;
			// A null object gives null rather than an empty instance, so callers must check the
			// result for null.
			if (dataObject == null) {
				return sharkRedEnvelopeBo;
			}
			sharkRedEnvelopeBo = new SharkRedEnvelopeBo();
			sharkRedEnvelopeBo.parse(dataObject);
			return sharkRedEnvelopeBo;
		}
	};
}
