package com.ralretor.app.jschat.protocol;

import com.ralretor.app.data.json.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未登录用户接收服务器的消息
 */
public class LoginNoAuthRes implements MessageIface.AuthResIface {

	public int result;

	@Override
	public int getMessageId() {
		return MessageIface.RES_LOGIN_NO_AUTH;
	}

	@Override
	public void parseJson(String body) throws JSONException {
		int resultTmp = JSONUtils.getInt(new JSONObject(body), "t", 0);
		result = resultTmp;
	}

	@Override
	public boolean authSuccess() {
		// Success is "t" equal to 0, and a missing "t" also counts as success.
		return result == 0;
	}
}
