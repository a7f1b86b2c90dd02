package com.ralretor.app.jschat.protocol;

import com.ralretor.app.data.json.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已经登录用户请求连接服务器的返回结果
 */
public class LoginAuthRes implements MessageIface.AuthResIface {
	public int userId;
	public int result;

	@Override
	public int getMessageId() {
		return MessageIface.RES_LOGIN_AUTH;
	}

	@Override
	public void parseJson(String body) throws JSONException {
		JSONObject jsonObject = new JSONObject(body);
		userId = JSONUtils.getInt(jsonObject, "user", 0);
		result = JSONUtils.getInt(jsonObject, "t", 0);
	}

	@Override
	public boolean authSuccess() {
		// A "t" of 0 means success. A reply without "t" also defaults to 0 and so counts as
		// success.
		return result == 0;
	}
}
