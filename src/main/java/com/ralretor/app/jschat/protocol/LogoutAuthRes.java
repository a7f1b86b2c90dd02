package com.ralretor.app.jschat.protocol;

import com.ralretor.app.data.json.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注销服务的返回结果
 * 由服务器返回注销成功与失败
 */
public class LogoutAuthRes implements MessageIface.ResIface {
	/**
	 * Reply to a logout. Missing fields become 0 or an empty error. createMessage has no case for
	 * RES_LOGOUT_AUTH and returns null for such frames.
	 */
	public int userId;
	public int sessionId;
	public String error;

	@Override
	public int getMessageId() {
		return MessageIface.RES_LOGOUT_AUTH;
	}

	@Override
	public void parseJson(String body) throws JSONException {
		JSONObject jsonObject = new JSONObject(body);
		userId = JSONUtils.getInt(jsonObject, "user", 0);
		sessionId = JSONUtils.getInt(jsonObject, "si", 0);
		error = JSONUtils.getString(jsonObject, "error", "");
	}
}
