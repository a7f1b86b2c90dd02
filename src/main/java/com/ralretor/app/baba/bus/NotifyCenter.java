/*
 * Keeps a per-user, per-type "new" flag in RalretorSharedPreferences and tells registered
 * listeners when one changes. addNotify and removeNotify write the flag under a key built by
 * getKey and then call notify; isNotify reads it back with false as the default. Access goes
 * through the synchronized singleton getInstance, and hasSysMessage instead counts unread messages
 * in MessageDbHelper.
 */
package com.ralretor.app.baba.bus;

import android.content.Context;

import com.ralretor.app.baba.db.message.MessageDbHelper;
import com.ralretor.app.db.RalretorSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class NotifyCenter {

	public static enum NotifyType {
		// 订单消息推送
		ORDER_MESSAGE,
		// 消息推送中关于评论的信息
		COMMENT_MESSAGE,
		// 系统消息推送
		SYSTEM_MESSAGE,
		// 酒吧推送的信息
		BAR_MESSAGE

	}

	public static interface NotifyCenterListener {

		public void onStatusNotify(long userId, NotifyType type, boolean isNew);
	}

	private List<NotifyCenterListener> listeners = new ArrayList<NotifyCenterListener>();
	private static NotifyCenter instance;

	private NotifyCenter() {

	}

	public void addListener(NotifyCenterListener listener) {

	}

	public void removeListener(NotifyCenterListener listener) {

	}

	/**
	 * Calls listeners in list order on the caller's thread.
	 */
	public void notify(long userId, NotifyType type, boolean isNew) {
		for (NotifyCenterListener listener : listeners) {
			listener.onStatusNotify(userId, type, isNew);
		}

	}

	/**
	 * Synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized NotifyCenter getInstance() {
		if (instance == null) {
			instance = new NotifyCenter();
		}
		return instance;
	}

	/***
	 * 添加
	 * 
	 * @param context
	 * @param userId
	 * @param type
	 */
	public void addNotify(Context context, final long userId,
			final NotifyType type) {
		// A user id of 0 or less, or a null type, writes no flag and fires no listener.
		if (userId <= 0 || type == null) {
			return;
		}
		RalretorSharedPreferences.setValue(context, getKey(userId, type), true);
		notify(userId, type, true);
	}

	/***
	 * 移除
	 * 
	 * @param context
	 * @param userId
	 * @param type
	 */
	public void removeNotify(Context context, final long userId,
			final NotifyType type) {
		if (userId <= 0 || type == null) {
			return;
		}
		RalretorSharedPreferences.setValue(context, getKey(userId, type), false);
		notify(userId, type, false);
	}

	/***
	 * 是否通知
	 * 
	 * @param context
	 * @param userId
	 * @param type
	 * @return
	 */
	public boolean isNotify(Context context, final long userId,
			final NotifyType type) {
		// Unlike add and remove, user id 0 is accepted here and reads whatever is stored under its
		// key, or false.
		if (userId < 0 || type == null) {
			return false;
		}
		Boolean value = (Boolean) RalretorSharedPreferences.getValue(context,
				getKey(userId, type), false);
		return value.booleanValue();
	}

	/**
	 * Example: COMMENT_MESSAGE for user 42 gives "COMMENT_MESSAGE_42", so each user and type pair
	 * has its own flag.
	 */
	private String getKey(long userId, final NotifyType type) {
		StringBuilder builder = new StringBuilder();
		builder.append(type.name()).append("_").append(userId);
		return builder.toString();
	}

	/***
	 * 是否有系统消息
	 * 
	 * @param context
	 * @param userId
	 * @return
	 */
	public boolean hasSysMessage(Context context, long userId) {
		// True for any nonzero unread count.
		return MessageDbHelper.getInstance().queryUnReadMessageCount(context,
				userId) == 0 ? false : true;
	}

	/***
	 * 是否有我的消息
	 * 
	 * @param context
	 * @param userId
	 * @return
	 */
	public boolean hasMyMessage(Context context, long userId) {
		// Depends only on the comment flag written by addNotify and removeNotify.
		return isNotify(context, userId, NotifyType.COMMENT_MESSAGE);
	}

}
