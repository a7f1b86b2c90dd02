package com.ralretor.app.jschat.protocol;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未登录用户请求服务器
 */
public class LoginNoAuthReq implements MessageIface.ReqIface {

	public String appName;
	public String imei;
	public int version;
	public String xmRegId;

	public LoginNoAuthReq() {
	}

	public LoginNoAuthReq(String imei, int version, String xmRegId) {
		this.imei = imei;
		this.version = version;
		this.xmRegId = xmRegId;
	}

	@Override
	public int getMessageId() {
		return MessageIface.REQ_LOGIN_NO_AUTH;
	}

	@Override
	public String packagJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("imei", imei);
		// mobileType is 3 when xmRegId is present and non-empty, otherwise 1. A null xmRegId omits
		// its key, and appName is always this fixed value.
		if (null != xmRegId && !"".equals(xmRegId))
			jsonObject.put("mobileType", 3);
		else
			jsonObject.put("mobileType", 1);
		jsonObject.put("version", version);
		jsonObject.put("xmRegId", xmRegId);
		jsonObject.put("appName", "0013baba");
		Log.d("hzm", "jsonObject.toString() =" + jsonObject.toString());
		return jsonObject.toString();
	}
}
