package com.ralretor.app.jschat.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登陆操作
 */
public class LoginAuthReq implements MessageIface.ReqIface {
	public int userId;
	public String imei;
	public String ticket;
	public int version;
	/**
	 * Sent as 1 unless the caller changes it.
	 */
	public int sessionId = 1;
	public String xmRegId;
	public String appName;

	public LoginAuthReq() {}

	public LoginAuthReq(int userId, String imei, String ticket, int version,
			String xmRegId) {
		this.userId = userId;
		this.imei = imei;
		this.ticket = ticket;
		this.version = version;
		this.xmRegId = xmRegId;
	}

	@Override
	public int getMessageId() {
		return MessageIface.REQ_LOGIN_AUTH;
	}

	@Override
	public String packagJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("user", userId);
		jsonObject.put("imei", imei);
		jsonObject.put("ticket", ticket);
		// mobileType is 3 when xmRegId is non-null and non-empty, otherwise 1.
		if (null != xmRegId && !"".equals(xmRegId))
			jsonObject.put("mobileType", 3);
		else
			jsonObject.put("mobileType", 1);
		jsonObject.put("version", version);
		// org.json drops a key put with a null value, so a null xmRegId omits "xmRegId".
		jsonObject.put("xmRegId", xmRegId);
		jsonObject.put("sessionId", sessionId);
		// appName always goes out as this fixed value, whatever the field holds.
		jsonObject.put("appName", "0013baba");
		return jsonObject.toString();
	}
}
