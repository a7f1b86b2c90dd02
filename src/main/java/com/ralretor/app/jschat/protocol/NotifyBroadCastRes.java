package com.ralretor.app.jschat.protocol;

import com.ralretor.app.data.json.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统广播消息
 */
public class NotifyBroadCastRes implements MessageIface.ResIface {
	public int userId;
	public int msgType;
	public int msgId;
	public String msg;
	public long time;

	@Override
	public void parseJson(String body) throws JSONException {
		JSONObject jsonObject = new JSONObject(body);
		userId = JSONUtils.getInt(jsonObject, "user", 0);
		msgType = JSONUtils.getInt(jsonObject, "mt", 0);
		msgId = JSONUtils.getInt(jsonObject, "mid", 0);
		msg = JSONUtils.getString(jsonObject, "s", "");
		// Here "i" is the time and defaults to 0, unlike NewMsgRes, where "i" is the id and a
		// missing time becomes the current time.
		time = JSONUtils.getLong(jsonObject, "i", 0L);
	}

	@Override
	public int getMessageId() {
		return MessageIface.NOTIFY_BROADCAST;
	}
}
