package com.ralretor.app.jschat.protocol;

import com.ralretor.app.data.json.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the same keys as NotifyBroadCastRes and differs only by message id. "i" is the time and
 * defaults to 0.
 */
public class NotifyFromSysUserRes implements MessageIface.ResIface {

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
		time = JSONUtils.getLong(jsonObject, "i", 0L);
	}

	@Override
	public int getMessageId() {
		return MessageIface.NOTIFY_FROM_SYS_USER;
	}
}
