/*
 * Handles Xiaomi push callbacks for the chat feature. Pass-through message content is parsed as
 * JSON into a JsChatMessage, stamped with the logged-in user's id and, for message ids 33 and 51,
 * turned into in-app broadcasts on the ACTION_MESSAGE_NOTIFY action. A successful "register"
 * command result stores the registration id in mRegId. onCommandResult also posts it to the
 * application's main handler with what 2, while onReceiveRegisterResult only stores it.
 */
package com.ralretor.app.jschat.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.jschat.JsChatNotifyMsg;
import com.ralretor.app.jschat.protocol.JsChatMessage;
import com.ralretor.app.jschat.protocol.MessageIface;
import com.ralretor.app.jschat.protocol.NotifyBroadCastRes;
import com.ralretor.app.jschat.protocol.NotifyFromSysUserRes;
import com.ralretor.app.utils.StringUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaoMiMessageReceiver extends PushMessageReceiver {

	private static String TAG = "hzm";

	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		// A null message or empty content is dropped without any broadcast.
		if (message == null || StringUtils.isEmpty(message.getContent())) {
			return;
		}
		JsChatMessage jsMsg = getJsChatMessageData(message.getContent());
		// A null result means the content was not valid JSON.
		if (jsMsg == null) {
			return;
		}
		MessageIface.ResIface msg = null;
		BabaApplication app = (BabaApplication) context.getApplicationContext();
		UserBo userBo = (UserBo) app.getCurrentUser();
		// The logged-in user's id replaces the "user" value from the payload; with no current
		// user, the payload value (default 0) is kept.
		if (userBo != null) {
			jsMsg.userId = userBo.userId0013;
		}
		// Any other message id is parsed and then discarded.
		if ((jsMsg.messageId == 33)
				|| (jsMsg.messageId == 51)) {
			// For ot 0, the raw "s" text is broadcast with isNotify false, and dealMessage may
			// broadcast again with isNotify true if createMessage returns a notify type. For ot 1,
			// only the raw broadcast is sent and msg stays null, so dealMessage does nothing. Any
			// other ot only takes the typed-message path.
			if (jsMsg.ot == 0) {
				msg = JsChatMessage.createMessage(jsMsg);
				ArrayList<JsChatNotifyMsg> strs = new ArrayList<JsChatNotifyMsg>();
				strs.add(new JsChatNotifyMsg(jsMsg.msg, System.currentTimeMillis()));
				notifyActivity(strs, false, context, jsMsg.userId);
			} else if (jsMsg.ot == 1) {
				ArrayList<JsChatNotifyMsg> strs = new ArrayList<JsChatNotifyMsg>();
				strs.add(new JsChatNotifyMsg(jsMsg.msg, System.currentTimeMillis()));
				notifyActivity(strs, false, context, jsMsg.userId);
			} else {
				msg = JsChatMessage.createMessage(jsMsg);
			}

			dealMessage(context, msg, jsMsg.userId);
		}
	}

	/**
	 * Registration id from the latest successful register result; both onCommandResult and
	 * onReceiveRegisterResult write it.
	 */
	private String mRegId;

	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {

	}

	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {

	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// First command argument, or null when the list is null or empty; for "register" it is the
		// registration id.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				BabaApplication app = BabaApplication.getInstance();
				// If the application instance or its main handler is not ready yet, the id is only
				// kept in mRegId and nothing is posted.
				if (app != null && app.mainHandler != null) {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = cmdArg1;
					app.mainHandler.sendMessage(msg);
				}
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
			}
		} else if ("set-account".equals(command)) {
			if (message.getResultCode() == 0L) {
			}
		} else if ("unset-account".equals(command)) {
			if (message.getResultCode() == 0L) {
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
			}
		} else if ("accept-time".equals(command)) {
			if (message.getResultCode() == 0L) {
			}
		}
	}

	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		// Stores the registration id the same way as onCommandResult but does not notify the main
		// handler.
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
			}
		}
	}

	/**
	 * Invalid JSON prints a stack trace and yields null. Missing fields fall back to mid 0, ot 0,
	 * user 0 and empty "s", and the full raw string is passed to the JsChatMessage constructor
	 * alongside the extracted fields.
	 */
	private JsChatMessage getJsChatMessageData(final String msgStr) {
		JsChatMessage data = null;
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(msgStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObj != null) {
			int messageId = JSONUtils.getInt(jsonObj, "mid", 0);
			int ot = JSONUtils.getInt(jsonObj, "ot", 0);
			long userId = JSONUtils.getLong(jsonObj, "user", 0L);
			String msg = JSONUtils.getString(jsonObj, "s", "");
			data = new JsChatMessage(messageId, msgStr);
			data.ot = ot;
			data.msg = msg;
			data.userId = userId;
		}
		return data;
	}

	/**
	 * setPackage limits delivery to receivers in this app's own package; the list, flag and user
	 * id travel as intent extras.
	 */
	private void notifyActivity(ArrayList<JsChatNotifyMsg> msgs, boolean isNotify, Context context, long userId) {
		Intent intent = new Intent("com.ralretor.app.ACTION_MESSAGE_NOTIFY");
		intent.setPackage(context.getPackageName());
		intent.putExtra("param_msgs", msgs);
		intent.putExtra("param_is_notify", isNotify);
		intent.putExtra("param_user", userId);
		context.sendBroadcast(intent);
	}

	/**
	 * Only NotifyFromSysUserRes and NotifyBroadCastRes produce a broadcast, using the message's
	 * own time instead of the current time. Null and other types are ignored.
	 */
	private void dealMessage(Context context, MessageIface.ResIface msg, long userId) {
		if (msg != null) {
			if (msg instanceof NotifyFromSysUserRes) {
				NotifyFromSysUserRes infos = (NotifyFromSysUserRes) msg;
				ArrayList<JsChatNotifyMsg> strs = new ArrayList<JsChatNotifyMsg>();
				strs.add(new JsChatNotifyMsg(infos.msg, infos.time));
				notifyActivity(strs, true, context, userId);
			} else if (msg instanceof NotifyBroadCastRes) {
				NotifyBroadCastRes infos = (NotifyBroadCastRes) msg;
				ArrayList<JsChatNotifyMsg> strs = new ArrayList<JsChatNotifyMsg>();
				strs.add(new JsChatNotifyMsg(infos.msg, infos.time));
				notifyActivity(strs, true, context, userId);
			}
		}
	}
}
