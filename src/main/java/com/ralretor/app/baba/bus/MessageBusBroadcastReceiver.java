/*
 * Handles the app's message-notify broadcast: each serialized chat notice is parsed into a message
 * object, types 10 and 6 are dropped, and the rest are either stored or, for a click-notify
 * broadcast, shown as a system notification. Storage runs on a two-thread pool: dealMessage saves
 * a message to the database for a positive user id, tells ListenerCenter about the batch, and
 * posts a receipt to a collector for system messages with isDisplay 901. dealNotify checks the
 * receive switches in KeyValueBus, picks a ticker, and builds a notification whose id and
 * PendingIntent request code both come from getNofityId. Book-seat messages in a stored batch also
 * fire a book-seat status change event.
 */
package com.ralretor.app.baba.bus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.MessageBaseBo;
import com.ralretor.app.baba.bo.MessageFromBarBo;
import com.ralretor.app.baba.bo.MessageFromBookSeatBo;
import com.ralretor.app.baba.bo.MessageFromCommentBo;
import com.ralretor.app.baba.bo.MessageFromCouponBo;
import com.ralretor.app.baba.bo.MessageFromDisplayBo;
import com.ralretor.app.baba.bo.MessageFromOneYuanBo;
import com.ralretor.app.baba.bo.MessageFromOnlineBo;
import com.ralretor.app.baba.bo.MessageFromPayBo;
import com.ralretor.app.baba.bo.MessageFromScanCodeBo;
import com.ralretor.app.baba.bo.MessageFromSysBo;
import com.ralretor.app.baba.bo.MessageFromWaitBookSeatBo;
import com.ralretor.app.baba.bo.MessageFromYouHuiJuanBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.db.message.MessageDbHelper;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.user.LoginActivity;
import com.ralretor.app.http.ClientHttpUtils;
import com.ralretor.app.jschat.JsChatNotifyMsg;
import com.ralretor.app.utils.NetworkUtils;
import com.ralretor.app.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 
 * 处理消息推送得广播
 * 
 */
public class MessageBusBroadcastReceiver extends BroadcastReceiver {

	// 线程池，2个，用于处理保存消息等事务
	private ExecutorService executorService = Executors.newFixedThreadPool(2);

	/**
	 * The database and network work is handed to executorService, so onReceive itself only parses,
	 * decides and builds notifications.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if (intent.getAction().equals("com.ralretor.app.ACTION_MESSAGE_NOTIFY")) {
			// 消息到达事件
			ArrayList<JsChatNotifyMsg> msgs = (ArrayList<JsChatNotifyMsg>) intent
					.getSerializableExtra("param_msgs");
			// False, the default, means storage mode; true means the batch is only to be shown as
			// a notification.
			boolean isNotify = intent.getBooleanExtra(
					"param_is_notify", false);
			// An empty or missing batch ends here, before any storage, notification or book-seat
			// event.
			if (msgs == null || msgs.size() == 0) {
				return;
			}
			// Defaults to 0 when absent, so dealMessage skips the database and dealNotify opens
			// the login screen instead.
			long userId = intent.getLongExtra("param_user", 0);
			// 消息开始解析
			List<MessageBaseBo> messages = new ArrayList<MessageBaseBo>();
			// Set only in storage mode, so click-notify batches never fire the book-seat change
			// event.
			boolean bookSeatInfo = false;
			MessageBaseBo lastMessage = null;
			// Storage lags one step behind: each kept message is saved when the next kept one
			// arrives, so the last one can be saved on its own with the whole list attached.
			// Example: kept messages A, B and C save A and B with a null list inside the loop,
			// then C with [A, B, C] after it.
			for (int i = 0; i < msgs.size(); i++) {
				JsChatNotifyMsg notifyMsg = msgs.get(i);
				MessageBaseBo message = MessageBaseBo
						.createMessage(notifyMsg.msg);
				// A notice that createMessage turns into null is skipped.
				if (message == null) {
					continue;
				}
				// 过滤掉类型为10和6的消息
				if (message.type == 10 || message.type == 6) {
					continue;
				}
				messages.add(message);
				if (!isNotify) {
					// 如果不是点击消息，那么需要存储消息
					if (message instanceof MessageFromBookSeatBo
							|| message instanceof MessageFromWaitBookSeatBo) {
						// 订座相关消息
						bookSeatInfo = true;
					}
					if (lastMessage != null) {
						dealMessage(context, lastMessage, userId, null);
					}
				}
				lastMessage = message;
			}
			if (!isNotify && lastMessage != null) {
				// 只在一条消息上附带消息列表通知UI
				dealMessage(context, lastMessage, userId, messages);
			}
			// In click-notify mode only the last kept message of the batch is shown.
			if (isNotify && lastMessage != null) {
				// 如果是点击通知，那么根据开关显示通知
				KeyValueBus.KeyValueItem receiveMsg = KeyValueBus.getItem(
						context, "key_receive_msg");
				// A missing item passes null to from, and the notification is shown only when the
				// result is ON.
				KeyValueBus.SwitchEnum receiveMsgType = KeyValueBus.SwitchEnum
						.from(receiveMsg == null ? null : receiveMsg
								.getValue());
				if (receiveMsgType == KeyValueBus.SwitchEnum.ON) {

					// 判断评论类消息是否需要显示
					if (lastMessage instanceof MessageFromCommentBo) {
						KeyValueBus.KeyValueItem receiveComment = KeyValueBus
								.getItem(context,
										"key_receive_comment");
						KeyValueBus.SwitchEnum receiveCommentType = KeyValueBus.SwitchEnum
								.from(receiveComment == null ? null
										: receiveComment.getValue());
						if (receiveCommentType == KeyValueBus.SwitchEnum.ON) {
							dealNotify(context, lastMessage, userId);
						}
					} else {
						dealNotify(context, lastMessage, userId);
					}
				}
			}

			if (bookSeatInfo) {
				// 通知订座状态变化
				ListenerCenter.getInstance().notifyBookSeatStatusChange(null);
			}
		}
	}

	/**
	 * 处理消息的入库以及服务器状态的更新
	 * 
	 * @param context
	 * @param message
	 */
	private void dealMessage(final Context context,
			final MessageBaseBo message, final long userId,
			final List<MessageBaseBo> messages) {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				// Messages without a positive user id are not stored, but the 901 receipt below
				// still goes out; scan-code messages are saved with type 0.
				if (userId > 0) {
					// 将消息存储到数据库
					if (message instanceof MessageFromScanCodeBo) {
						// 如果是扫码消息，那么需要单独修改类型
						message.type = 0;
					}
					MessageDbHelper.getInstance().addMessage(context, message,
							userId);
					// Only the final call of a batch carries a list, so listeners hear once per
					// batch.
					if (messages != null && messages.size() > 0) {
						// 通知UI线程
						ListenerCenter.getInstance().notifyMessageChange(
								messages, userId);
					}
				}
				if (message instanceof MessageFromSysBo) {
					MessageFromSysBo messageFromSysBo = (MessageFromSysBo) message;
					// The receipt carries the URL-encoded title, the message id, the current time
					// in milliseconds, the user id and the platform.
					if (messageFromSysBo != null
							&& messageFromSysBo.isDisplay == 901) {
						// 上传收到消息的时间
						StringBuffer buffer = new StringBuffer();
						buffer.append(
								"/008collect/app_receive_message/008collect.fcgi?title=")
								.append(encodeParam(messageFromSysBo.title)).append("&id=")
								.append(messageFromSysBo.id).append("&time=")
								.append(System.currentTimeMillis())
								.append("&userId=").append(userId)
								.append("&type=android");
						Log.d("MessageBus", "receive = " + buffer.toString());
						// Runs on the pool thread, so the blocking request does not hold up the
						// receiver.
						ClientHttpUtils.doHttpPost(
								"http://collect.example/008collect/008MultiMsg/008collect.fcgi?",
								NetworkUtils.getConnectProxy(context), null,
								buffer.toString());
					}

				}
			}
		});
	}

	/**
	 * The switches are read again here with ON as the default, so a switch that was never set lets
	 * the notification through.
	 */
	private void dealNotify(Context context, MessageBaseBo message,
			long userId) {
		// 消息通知权限
		if ((message instanceof MessageFromSysBo || message instanceof MessageFromBarBo)
				&& KeyValueBus.SwitchEnum.from(KeyValueBus.getValue(context,
						"key_receive_msg",
						KeyValueBus.SwitchEnum.ON.to())) == KeyValueBus.SwitchEnum.OFF) {
			return;
		}
		// 评论通知权限
		if (message instanceof MessageFromCommentBo
				&& KeyValueBus.SwitchEnum.from(KeyValueBus.getValue(context,
						"key_receive_comment",
						KeyValueBus.SwitchEnum.ON.to())) == KeyValueBus.SwitchEnum.OFF) {
			return;
		}

		// 发送通知
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Default ticker, kept for book-seat messages and for system messages outside the 901, 999
		// and type-809 cases.
		String ticker = context.getString(R.string.msg_nofity_from_system_bar);
		if (message instanceof MessageFromCommentBo) {
			ticker = message.title;
		} else if (message instanceof MessageFromBarBo) {
			ticker = context.getString(R.string.msg_nofity_from_system_bar);
		} else if (message instanceof MessageFromSysBo) {
			MessageFromSysBo messageFromSysBo = (MessageFromSysBo) message;
			// For 901, an empty content is replaced by the title so the notification body is not
			// blank.
			if (messageFromSysBo.isDisplay == 901) {
				ticker = messageFromSysBo.title;
				if (StringUtils.isEmpty(message.content)) {
					message.content = message.title;
				}

			} else if (messageFromSysBo.isDisplay == 999) {
				ticker = messageFromSysBo.title;

			} else if (messageFromSysBo.type == 809) {
				ticker = messageFromSysBo.title;

			} else {
				ticker = context
						.getString(R.string.msg_nofity_from_system_bar);
			}
		} else if (message instanceof MessageFromBookSeatBo) {
			// 订座消息使用默认标题
		} else if (message instanceof MessageFromCouponBo) {
			ticker = message.barName;
		} else if (message instanceof MessageFromPayBo) {
			ticker = message.title;
		} else if (message instanceof MessageFromWaitBookSeatBo) {
			ticker = message.title;
		} else if (message instanceof MessageFromYouHuiJuanBo) {
			ticker = message.title;
		} else if (message instanceof MessageFromOnlineBo) {
			ticker = message.title;
		} else if (message instanceof MessageFromDisplayBo) {
			ticker = message.title;
		} else if (message instanceof MessageFromOneYuanBo) {
			ticker = message.title;
		} else if (message instanceof MessageFromScanCodeBo) {
			ticker = message.title;
		}
		Notification notification = new Notification(R.drawable.icon_notification,
				ticker, System.currentTimeMillis());
		// 提示音
		Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		notification.sound = sound;
		// 设定震动(需加VIBRATE权限)
		notification.vibrate = new long[] { 0, 100, 200, 300 };
		notification.ledARGB = 0xff00ff00; // green
		notification.ledOnMS = 1000; // flash time frame
		notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		PendingIntent pendingItent;
		Intent intent;
		// The main screen needs both a nonzero user id and a current user in BabaApplication;
		// otherwise the tap opens LoginActivity, which still receives the message in
		// "param_message".
		if (userId != 0 && isLogin()) {
			// 登入
			intent = new Intent(context, NewMainActivity.class);
			intent.putExtra("param_message", message);
		} else {
			// 没有登入
			intent = new Intent(context, LoginActivity.class);
			intent.putExtra("param_message", message);
		}

		// The request code equals the notification id, and FLAG_CANCEL_CURRENT replaces any
		// earlier PendingIntent with that code, so a newer message of the same category takes over
		// both the notification slot and its tap target.
		pendingItent = PendingIntent.getActivity(context, getNofityId(message), intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		notification.setLatestEventInfo(context, ticker, message.content,
				pendingItent);
		notificationManager.notify(getNofityId(message), notification);

	}

	/**
	 * Gives each category a fixed negative id, bar messages their barId and any type not matched
	 * here 0. Example: a bar message with barId 42 gets id 42, so each bar keeps its own
	 * notification; the int cast truncates a larger long barId.
	 */
	private int getNofityId(MessageBaseBo message) {
		int id = 0;
		if (message instanceof MessageFromSysBo) {
			// 通用消息
			id = -1;
		} else if (message instanceof MessageFromBookSeatBo) {
			// 订座状态提醒
			id = -2;
		} else if (message instanceof MessageFromSysBo) {
			id = -3;
		} else if (message instanceof MessageFromCommentBo) {
			// 评论
			id = -4;
		} else if (message instanceof MessageFromBarBo) {
			// 酒吧变动情况
			id = (int) message.barId;
		} else if (message instanceof MessageFromPayBo) {
			// 支付
			id = -5;
		} else if (message instanceof MessageFromCouponBo) {
			// 优惠券
			id = -6;
		} else if (message instanceof MessageFromWaitBookSeatBo) {
			// 等位座次变化
			id = -7;
		} else if (message instanceof MessageFromOnlineBo) {
			// 线上活动
			id = -8;
		} else if (message instanceof MessageFromDisplayBo) {
			id = -9;
		}
		return id;
	}

	/**
	 * URL-encodes one value of a collector report; a null value stays null and is appended as
	 * "null".
	 */
	public static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			// Every Java platform must support UTF-8, so the fallback to the raw value is not
			// expected to run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * Logged in means BabaApplication holds a current user; the cast assumes that user is a
	 * UserBo.
	 */
	private boolean isLogin() {
		UserBo userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
		if (userBo != null) {
			return true;
		}
		return false;
	}

}
