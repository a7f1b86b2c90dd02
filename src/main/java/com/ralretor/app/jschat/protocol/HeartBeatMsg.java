package com.ralretor.app.jschat.protocol;

import com.ralretor.app.data.json.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心跳消息的发送和接收
 */
public class HeartBeatMsg implements MessageIface.ReqIface, MessageIface.ResIface {

	public int userId;
	public int newMsgFlag;
	public int systemMsgId;
	public int broadcastMsgId;
	public int readSystemMsgId;
	public int readBroadcastMsgId;

	public HeartBeatMsg() {
	};

	public HeartBeatMsg(int userId) {
		this.userId = userId;
	}

	@Override
	public int getMessageId() {
		return MessageIface.ACK;
	}

	@Override
	public String packagJson() throws JSONException {
		String stringBody = "";
		if (userId != 0) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user", userId);
			stringBody = jsonObject.toString();
		}
		return stringBody;
	}

	@Override
	public void parseJson(String body) throws JSONException {
		// Missing fields default to 0. An empty body makes the JSONObject constructor throw
		// JSONException.
		JSONObject jsonObject = new JSONObject(body);
		userId = JSONUtils.getInt(jsonObject, "user", 0);
		newMsgFlag = JSONUtils.getInt(jsonObject, "nf", 0);
		systemMsgId = JSONUtils.getInt(jsonObject, "sm", 0);
		broadcastMsgId = JSONUtils.getInt(jsonObject, "bm", 0);
		readSystemMsgId = JSONUtils.getInt(jsonObject, "rsm", 0);
		readBroadcastMsgId = JSONUtils.getInt(jsonObject, "rbm", 0);
	}
}
