package com.ralretor.app.jschat.protocol;

import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.jschat.JsChatNotifyMsg;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to GetNewMsgReq. A list stays null when its array is missing or empty. Entries with a
 * non-positive id or blank text are dropped.
 */
public class GetNewMsgRes  implements MessageIface.ResIface {
	public int userId;
	public int systemMsgId;
	public int broadcastMsgId;
	public int readSystemMsgId;
	public int readBroadcastMsgId;
	public List<NewMsgRes> broadcastMsgList;
	public List<NewMsgRes> systemMsgList;
	public int maxBroadcastMsgId;
	public int maxSystemMsgId;
	
	@Override
	public int getMessageId() {
		return MessageIface.RES_GET_NEW_MSG;
	}

	@Override
	public void parseJson(String body) throws JSONException {
		JSONObject jsonObject = new JSONObject(body);
		userId = JSONUtils.getInt(jsonObject, "user",0);
		JSONUtils.getInt(jsonObject, "t",0);
		systemMsgId = JSONUtils.getInt(jsonObject, "sm",0);
		broadcastMsgId = JSONUtils.getInt(jsonObject, "bm",0);
		readSystemMsgId = JSONUtils.getInt(jsonObject, "rsm",0);
		readBroadcastMsgId = JSONUtils.getInt(jsonObject, "rbm",0);
		
		JSONArray broadcastArray = JSONUtils.getJSONArray(jsonObject, "bl");
		// With no broadcast entries, the max id falls back to the read id "rbm" instead of staying
		// at its default.
		if (broadcastArray==null || broadcastArray.length()<=0) {
			maxBroadcastMsgId = readBroadcastMsgId;
		}else {
			maxBroadcastMsgId = readBroadcastMsgId;
			broadcastMsgList = new ArrayList<GetNewMsgRes.NewMsgRes>();
			for (int i = 0; i < broadcastArray.length(); i++) {
				NewMsgRes msgRes = new NewMsgRes();
				msgRes.parseJson(broadcastArray.getJSONObject(i));
				if (msgRes.msgId>0 &&  !StringUtils.isBlank(msgRes.msg)) {
					broadcastMsgList.add(msgRes);
					// The max starts from "rbm". For example, kept ids 5 and 9 give 9 when "rbm"
					// is lower; if every entry is filtered out, the list is empty and the max
					// stays at "rbm".
					maxBroadcastMsgId = Math.max(msgRes.msgId, maxBroadcastMsgId);
				}
			}
		}
		
		JSONArray systemArray = JSONUtils.getJSONArray(jsonObject, "sl");
		// With no system entries, the max id falls back to "rsm", just as broadcasts fall back to
		// "rbm".
		if (systemArray==null || systemArray.length()<=0) {
			maxSystemMsgId = readSystemMsgId;
		}else {
			maxSystemMsgId = readSystemMsgId;
			systemMsgList = new ArrayList<GetNewMsgRes.NewMsgRes>();
			for (int i = 0; i < systemArray.length(); i++) {
				NewMsgRes msgRes = new NewMsgRes();
				msgRes.parseJson(systemArray.getJSONObject(i));
				if (msgRes.msgId>0 &&  !StringUtils.isBlank(msgRes.msg)) {
					systemMsgList.add(msgRes);
					maxSystemMsgId = Math.max(msgRes.msgId, maxSystemMsgId);
				}
			}
		}
	}
	
	public class NewMsgRes{
		public int msgId;
		public long actionTime;
		public String msg;
		public void parseJson(JSONObject jsonObject) {
			msgId = JSONUtils.getInt(jsonObject, "i", 0);
			// A missing "a" timestamp becomes the time of parsing, not 0.
			actionTime = JSONUtils.getLong(jsonObject, "a", System.currentTimeMillis());
			msg = JSONUtils.getString(jsonObject, "s", "");
		}
	}
	
	/**
	 * Returns null, not an empty list, when no broadcast entry was kept.
	 */
	public ArrayList<JsChatNotifyMsg> getBroadcastMsgList(){
		ArrayList<JsChatNotifyMsg> list = null;
		if (broadcastMsgList!=null && broadcastMsgList.size()!=0) {
			list = new ArrayList<JsChatNotifyMsg>();
			for (NewMsgRes msgRes : broadcastMsgList) {
				list.add(new JsChatNotifyMsg(msgRes.msg, msgRes.actionTime));
			}
		}
		return list;
	}
	
	/**
	 * Returns null, not an empty list, when no system entry was kept.
	 */
	public ArrayList<JsChatNotifyMsg> getSystemMsgList(){
		ArrayList<JsChatNotifyMsg> list = null;
		if (systemMsgList!=null && systemMsgList.size()!=0) {
			list = new ArrayList<JsChatNotifyMsg>();
			for (NewMsgRes msgRes : systemMsgList) {
				list.add(new JsChatNotifyMsg(msgRes.msg, msgRes.actionTime));
			}
		}
		return list;
	}
	
	/**
	 * True only if at least one entry passed the id and text filter.
	 */
	public boolean hasNewMessage(){
		return (broadcastMsgList!=null && broadcastMsgList.size()>0) || 
				(systemMsgList!=null && systemMsgList.size()>0);
	}
}
