package com.ralretor.app.jschat.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for unread messages, sent under REQ_GET_NEW_MSG. The three fields go out under the short
 * keys "user", "sm" and "bm".
 */
public class GetNewMsgReq implements MessageIface.ReqIface {
	public int userId;
	public int systemMsgId;
	public int broadcastMsgId;
	
	public GetNewMsgReq(){};
	
	public GetNewMsgReq(int userId, int systemMsgId,int broadcastMsgId){
		this.userId=userId;
		this.systemMsgId=systemMsgId;
		this.broadcastMsgId=broadcastMsgId;
	}

	@Override
	public int getMessageId() {
		return MessageIface.REQ_GET_NEW_MSG;
	}

	@Override
	public String packagJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("user", userId);
		jsonObject.put("sm", systemMsgId);
		jsonObject.put("bm", broadcastMsgId);
		return jsonObject.toString();
	}
}
