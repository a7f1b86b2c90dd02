/*
 * Keeps one shared client-side state for a chat socket: connection state, two outgoing queues, and
 * the highest broadcast and system message ids seen, stored per user. init must run first, because
 * it sets the context, user and options that nearly every other method reads, and it registers the
 * intent receiver. Incoming frames enter through onReceivedMessage, which dispatches on the
 * response type, raises the stored ids, broadcasts notification intents and queues follow-up
 * requests through sendMessage. A consumer takes messages with getMessage, which blocks on
 * msgLock, and removes each one with onSendMessageSuccess. The on* callbacks change conState, and
 * the is* checks read it under conLock.
 */
package com.ralretor.app.jschat.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ralretor.app.jschat.JsChatConnectOptions;
import com.ralretor.app.jschat.JsChatConnectUser;
import com.ralretor.app.jschat.JsChatConstants;
import com.ralretor.app.jschat.JsChatIface;
import com.ralretor.app.jschat.JsChatNotifyMsg;
import com.ralretor.app.jschat.JsChatUtils;
import com.ralretor.app.jschat.protocol.GetNewMsgReq;
import com.ralretor.app.jschat.protocol.GetNewMsgRes;
import com.ralretor.app.jschat.protocol.HeartBeatMsg;
import com.ralretor.app.jschat.protocol.JsChatMessage;
import com.ralretor.app.jschat.protocol.LoginAuthReq;
import com.ralretor.app.jschat.protocol.LoginNoAuthReq;
import com.ralretor.app.jschat.protocol.LogoutAuthRes;
import com.ralretor.app.jschat.protocol.MessageIface;
import com.ralretor.app.jschat.protocol.NotifyBroadCastRes;
import com.ralretor.app.jschat.protocol.NotifyFromSysUserRes;

import java.util.ArrayList;
import java.util.Vector;

public class JsChatState {
	private final static String TAG = JsChatState.class.getName();
	
	/**
	 * Loaded from JsChatUtils in init and only raised by changeMaxId; both are sent in every
	 * GetNewMsgReq.
	 */
	private volatile int currentMaxBroadcastMsgId;
	private volatile int currentMaxSystemMsgId;
	/**
	 * Time of the last NEW_ARRIVED broadcast that was acted on; the receiver uses it to drop
	 * repeats that come within 300 ms.
	 */
	private long lastGetReserveMessage;
	
	/*
	 * 当前连接参数
	 */
	private JsChatConnectOptions connectOptions;
	private JsChatConnectUser connectUser;
	private JsChatIface iface;
	private Context context;
	private JsChatConnection connection;
	private LocalBroadcastManager mLocalBroadcastManager;
	private ResearchBroadcastReceiver mReciver;  
	
	private static JsChatState mJsChatState;
	
	private static final byte CONNECTED = 0;
	private static final byte CONNECTING = 1;
	private static final byte DISCONNECTING = 2;
	private static final byte DISCONNECTED = 3;


	/**
	 * Starts DISCONNECTED. isConnected also needs a live connection, so CONNECTED alone does not
	 * make sends go through.
	 */
	private byte conState = DISCONNECTED;
	/**
	 * Time the last frame was received, or 0 before any frame; isTimeOut treats 0 as never timed
	 * out.
	 */
	private long lastAck;
	/**
	 * Messages with id 6 go to pingMessages and all others go here; getMessage serves this queue
	 * first.
	 */
	private Vector<JsChatMessage> sendMessages = new Vector<JsChatMessage>();
	private Vector<JsChatMessage> pingMessages = new Vector<JsChatMessage>();

	private PowerManager.WakeLock wakelock = null;
	
	private Object conLock = new Object();
	private Object msgLock = new Object();
	private String xmRegId;
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static JsChatState getInstance(){
		if(mJsChatState == null){
			mJsChatState = new JsChatState();
		}
		return mJsChatState;		
	}
	
	public void init(final Context context, JsChatConnectOptions connectOptions, final JsChatConnectUser connectUser, JsChatIface iface, String xmRegId){
		this.context = context;
		this.connectOptions = connectOptions;
		this.connectUser = connectUser;
		// The key is the userId when logged in and 0 otherwise, so the guest and each user keep
		// separate stored ids.
		this.currentMaxBroadcastMsgId = JsChatUtils.getMaxBroadcastMsgId(context, connectUser.isLogin?connectUser.userId:0);
		this.currentMaxSystemMsgId = JsChatUtils.getMaxSystemMsgId(context, connectUser.isLogin?connectUser.userId:0);
		this.iface = iface;
		this.xmRegId = xmRegId;
		mReciver = new ResearchBroadcastReceiver();
		
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.ralretor.app.ACTION_MESSAGE_NEW_ARRIVED");
		mIntentFilter.addAction("com.ralretor.app.ACTION_MESSAGE_USER_LOGOUT");
		//intent过滤器 管理广播接收器。
		context.registerReceiver(mReciver, mIntentFilter, JsChatConstants.PERMISSION_JSCHAT_BROADCAST, null);
		
	}
	
	//解除广播接收器
	public void unregisterBroadcastReceivers() {
		// Clearing mReciver makes a second call do nothing.
		if (mReciver != null) {
			context.unregisterReceiver(mReciver);
			mReciver = null;
		}
	}
	
	public Context getMainContext(){
		return context;
	}
	/**
	 * 收到消息从这里解析
	 * 
	 * @throws JsChatException
	 */
	public void onReceivedMessage(JsChatMessage message) throws JsChatException {
		if(message != null){
			Log.i("hzm", "message = "+message);
			// The raw frame becomes a typed response, and the branches below are tested in order.
			MessageIface.ResIface resMsg = JsChatMessage.createMessage(message);
			if(resMsg instanceof HeartBeatMsg){
				HeartBeatMsg msg = (HeartBeatMsg)resMsg;
				if (connectUser.isLogin) {
					changeMaxId(connectUser.userId, msg.readBroadcastMsgId, msg.readSystemMsgId);
				} else {
					changeMaxId(0, msg.readBroadcastMsgId, msg.readSystemMsgId);
				}
				// A heartbeat reply with newMsgFlag 1 starts a GetNewMsgReq fetch.
				if(msg.newMsgFlag == 1)
					onNewMessage();
			}else if(resMsg instanceof MessageIface.AuthResIface){
				if (((MessageIface.AuthResIface)resMsg).authSuccess()) {
					// On success with a non-empty xmRegId, iface.onUserLogout is called and
					// nothing is fetched; only a null or empty xmRegId goes on to onAuthSuccess.
					if(xmRegId != null && !"".equals(xmRegId)){
						if (iface != null){
							iface.onUserLogout(connectUser);
						}
					}else {
						onAuthSuccess();
					}
				} else {
					onAuthFailed();
				}
			}else if(resMsg instanceof NotifyFromSysUserRes){
				NotifyFromSysUserRes r = (NotifyFromSysUserRes)resMsg;
				ArrayList<JsChatNotifyMsg> msgs = new ArrayList<JsChatNotifyMsg>();
				msgs.add(new JsChatNotifyMsg(r.msg, r.time));
				// Pushed messages go out with isNotify true, and then a fetch follows.
				notifyActivity(msgs, true);
				onNewMessage();
			}else if(resMsg instanceof NotifyBroadCastRes){
				NotifyBroadCastRes r = (NotifyBroadCastRes)resMsg;
				ArrayList<JsChatNotifyMsg> msgs = new ArrayList<JsChatNotifyMsg>();
				msgs.add(new JsChatNotifyMsg(r.msg, r.time));
				notifyActivity(msgs, true);
				onNewMessage();
			}else if(resMsg instanceof GetNewMsgRes){
				GetNewMsgRes r = (GetNewMsgRes)resMsg;
				// The ids are raised before the check below, so that check compares against the
				// new values. For example, if maxSystemMsgId 10 lifts the current id to 10, an
				// r.systemMsgId of 12 with hasNewMessage true fetches again.
				changeMaxId(connectUser.isLogin ? connectUser.userId : 0, r.maxBroadcastMsgId, r.maxSystemMsgId);
				ArrayList<JsChatNotifyMsg> broadcastMsgList = r.getBroadcastMsgList();
				if (broadcastMsgList != null && broadcastMsgList.size() > 0) {
					notifyActivity(broadcastMsgList, false);
				}
				ArrayList<JsChatNotifyMsg> systemMsgList = r.getSystemMsgList();
				if (systemMsgList != null && systemMsgList.size() > 0) {
					notifyActivity(systemMsgList, false);
				}
				if ((r.systemMsgId > currentMaxSystemMsgId || r.broadcastMsgId > currentMaxBroadcastMsgId) && r.hasNewMessage())
					onNewMessage();
				
				
			}else if(resMsg instanceof LogoutAuthRes && iface != null){
				LogoutAuthRes res = (LogoutAuthRes)resMsg;
			}

		}

		
	}
	/**
	 * 通知反馈到activity
	 */
	private void notifyActivity(ArrayList<JsChatNotifyMsg> msgs, boolean isNotify){
		Intent intent = new Intent("com.ralretor.app.ACTION_MESSAGE_NOTIFY");
		// setPackage limits delivery to receivers in this app's own package.
		intent.setPackage(context.getPackageName());
		intent.putExtra("param_msgs", msgs);
		intent.putExtra("param_is_notify", isNotify);
		intent.putExtra("param_user", connectUser.isLogin?connectUser.userId:0);
		context.sendBroadcast(intent);
	}
	/**
	 * 验证成功
	 */
	public void onAuthSuccess() {
		// If either stored id is still 0, a heartbeat goes out instead of a fetch; the ids carried
		// back by a heartbeat are applied in the HeartBeatMsg branch of onReceivedMessage.
		if(currentMaxSystemMsgId == 0 || currentMaxBroadcastMsgId == 0)
			sendMessage(JsChatMessage.createMessage(new HeartBeatMsg((int) connectUser.userId)));
		else
			sendGetNewMsgReq();
	}

	/**
	 * 收到新消息
	 */
	public void onNewMessage() {
		sendGetNewMsgReq();
	}
	
	private void sendGetNewMsgReq() {
		if (connectUser.isLogin) {
			sendMessage(JsChatMessage.createMessage(new GetNewMsgReq((int) connectUser.userId, currentMaxSystemMsgId, currentMaxBroadcastMsgId)));
		}else {
			sendMessage(JsChatMessage.createMessage(new GetNewMsgReq(0, currentMaxSystemMsgId, currentMaxBroadcastMsgId)));
		}
	}
	public void addHartMessage(){
		// Unlike sendMessage, this queues the ping without checking the connection and without
		// waking getMessage.
		pingMessages.add(JsChatMessage.createMessage(new HeartBeatMsg()));
	}
	/**
	 * 验证失败
	 */
	public void onAuthFailed() {
		disConnect();
	}

	/**
	 * 连接中
	 */
	public void onOpenConnecting() {
		conState = CONNECTING;

	}

	/**
	 * 连接成功
	 */
	public void onOpenConnectSuccess() {
		conState = CONNECTED;

	}

	/**
	 * 获取登录消息对象
	 */
	public JsChatMessage getLoginMessage() {
		// Logged-in users send LoginAuthReq with their ticket; others send LoginNoAuthReq with
		// only imei, version and xmRegId.
		return connectUser.isLogin?JsChatMessage.createMessage(new LoginAuthReq((int) connectUser.userId,
				connectUser.imei, connectUser.ticket, connectUser.version, xmRegId)):
					JsChatMessage.createMessage(new LoginNoAuthReq(connectUser.imei, connectUser.version, xmRegId));
	}

	/**
	 * 连接异常
	 */
	public void onOpenConnectFailed() {
		disConnect();

	}

	/**
	 * 关闭连接中
	 */
	public void onDisConnecting() {
		conState = DISCONNECTING;

	}

	/**
	 * 关闭连接成功
	 */
	public void onDisConnectSuccess() {
		conState = DISCONNECTED;

	}

	/**
	 * 关闭连接失败
	 */
	public void onDisConnectFailed() {
		conState = DISCONNECTED;

	}
	/**
	 * 消息发送成功的回调函数
	 */
	public void onSendMessageSuccess(JsChatMessage message) {
		if(message != null){
			// Id 6 picks the ping queue, as in sendMessage, and removal is by equals on that
			// queue.
			if (message.getMessageId() == 6) {
				pingMessages.remove(message);
			} else {
				sendMessages.remove(message);
			}
		}
	}
	
	/**
	 * 消息发送失败的回调函数
	 */
	public void onSendMessageFailed(final JsChatMessage message) {

	}
	

	/**
	 * 获取消息对象
	 */
	public JsChatMessage getMessage() throws JsChatException {
		JsChatMessage message = null;
		// Returns the head of a queue without removing it, so the same message comes back until
		// onSendMessageSuccess removes it. An interrupt is printed and the loop keeps going.
		// disConnect wakes this wait, and with both queues still empty the loop waits again.
		synchronized (msgLock) {
			/*
			 * while循环中的的四种情况 1.刚开始，两个集合都没有消息 2.集合一直为空，但是状态改变了，一般是从连接状态改变成非连接状态
			 * 3.集合中进了新消息 4.集合中的消息被移走。
			 */
			while (message == null) {
				// 缓存中没有消息
				if (sendMessages.size() == 0 && pingMessages.size() == 0)
					try {
						msgLock.wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				if (sendMessages.size() > 0)
					message = sendMessages.firstElement();
				else if (pingMessages.size() > 0)
					message = pingMessages.firstElement();
			}
		}
		return message;
	}
	
	/**
	 * 进行连接
	 */
	public void connect() {
		// doConnect runs only when there is no live connection, and conState becomes CONNECTING
		// after it returns.
		if (connection == null || !connection.isConnect()) {
			doConnect();
			conState = CONNECTING;
		}	
	}
	/**
	 * 外部发送消息
	 */
	public void sendMessage(JsChatMessage message){
		synchronized (msgLock) {
			Log.d("hzm", "msgLock" + msgLock+"-----isConnected:"+isConnected());
			// While not connected, the message is dropped and not queued.
			if (isConnected()) {
				if (message.getMessageId() == 6) {
					pingMessages.add(message);
				} else {
					sendMessages.add(message);
				}
				// Wakes any thread blocked in getMessage.
				msgLock.notifyAll();
			}
		}
	}

	public Object getMsgLock() {
		return msgLock;
	}

	public boolean isTimeOut(){
		// Computes the time since lastAck minus a 30-second margin. With ackTime 60, a timeout is
		// reported once more than 90 s have passed since the last frame.
		Long now = 0L;
		synchronized (conLock) {
			if(lastAck == 0)
				return false;
			else			
				now = System.currentTimeMillis() - lastAck - 30 * 1000;
		}
		return now > connectOptions.getAckTime() * 1000;
	}
	
	public void setLastAck(){
		synchronized (conLock) {
			lastAck = System.currentTimeMillis();
		}
	}
	
	public void ack(){
		// Sends a heartbeat once ackTime minus 30 s has passed; with ackTime 60 that is after 30
		// s. When lastAck is 0 the gap is huge, so a heartbeat always goes out.
		if ((connectOptions != null) && (System.currentTimeMillis()-lastAck>=(connectOptions.getAckTime() * 1000 - 30 * 1000))){
			if (connectUser.isLogin) {
				sendMessage(JsChatMessage.createMessage(new HeartBeatMsg((int) connectUser.userId)));
			} else {
				sendMessage(JsChatMessage.createMessage(new HeartBeatMsg()));
			}
		}
	}

	/**
	 * 实际的socket的连接方法
	 */
	private void doConnect() {
		// The wake lock is held while any old connection is closed and the new one is connected,
		// and it is released afterwards.
		acquireWakeLock();
		if (connection != null) {
			connection.disConnect();
		}

		connection = new JsChatConnection(this, connectOptions.getTcpHost(), connectOptions.getTcpPort());
		
		connection.connect();
		
		releaseWakeLock();
	}

	/*
	 * 断开连接
	 */
	public void disConnect() {
		if (connection != null) {
			connection.disConnect();
		}
		// Clearing connection makes isConnected false and lets connect build a new one; conState
		// itself is left unchanged here.
		connection = null;
		//处于锁定状态，消息一直无法发送，会影响重连。
		notifyMsgLock();

	}

	/**
	 * 添加锁，保持连接的时候CPU运行状态
	 */
	private void acquireWakeLock() {
		// The lock is created once and reused; releaseWakeLock releases it only while it is held.
		if (wakelock == null) {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		}

		wakelock.acquire();
	}

	/**
	 * 释放锁
	 */
	private void releaseWakeLock() {
		if (wakelock != null && wakelock.isHeld()) {
			wakelock.release();
		}
	}
	
    public class ResearchBroadcastReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("com.ralretor.app.ACTION_MESSAGE_NEW_ARRIVED"))
            {
            	long currentTime = System.currentTimeMillis();
            	// Throttles fetches to at most one per 300 ms.
            	if (currentTime - lastGetReserveMessage >= 300L) {
            		lastGetReserveMessage = currentTime;
            		onNewMessage();
            	}
            }
            else if (intent.getAction().equals("com.ralretor.app.ACTION_MESSAGE_USER_LOGOUT")) {
				if (iface != null)
					iface.onUserLogout(connectUser);
			}
        }
    }
	
	/**
	 * 判断是否正在连接
	 * 
	 */
	public boolean isConnecting() {
		synchronized (conLock) {
			return conState == CONNECTING;
		}
	}

	/**
	 * 是否在线
	 * 
	 */
	public boolean isConnected() {
		synchronized (conLock) {

			// All three must hold: the state callbacks report CONNECTED, a connection exists and
			// it reports itself connected.
			return conState == CONNECTED && connection != null && connection.isConnect();

		}
	}

	/**
	 * 连接未开始(非在线)
	 * 
	 */
	public boolean isDisconnected() {
		synchronized (conLock) {
			return conState == DISCONNECTED;
		}
	}

	/**
	 * 正在关闭连接(非在线)
	 * 
	 */
	public boolean isDisconnecting() {
		synchronized (conLock) {
			return conState == DISCONNECTING;
		}
	}
	/*
	 * 输出发送消息
	 */
	public void LogSendMessage(JsChatMessage msg){
		if(msg!=null)
			Log.d("hzm", "LogSendMessage--->"+msg.toString());
	}
	
	/*
	 * 更新收到消息的时间
	 */
	public void LogReceiverMessage(JsChatMessage msg){
		// Any received frame refreshes lastAck, which both ack and isTimeOut read.
		setLastAck();
	}
	
	/**
	 * Ids only ever rise and both are written back on every call. For example, with a current id
	 * of 5 and an incoming 3, the id stays 5 and 5 is stored again. The method synchronizes on
	 * this object, not on msgLock or conLock.
	 */
	private synchronized void changeMaxId(long userId, int maxBroadcastId, int maxSysId) {
		if (this.currentMaxBroadcastMsgId <= maxBroadcastId) {
			this.currentMaxBroadcastMsgId = maxBroadcastId;
		}
		if (this.currentMaxSystemMsgId <= maxSysId) {
			this.currentMaxSystemMsgId = maxSysId;
		}
		
		JsChatUtils.setMaxBroadcastMsgId(context, userId, this.currentMaxBroadcastMsgId);
		JsChatUtils.setMaxSystemMsgId(context, userId, this.currentMaxSystemMsgId);
	}
	
	public void notifyMsgLock(){
		// sendMessage and getMessage share msgLock, so waking it lets a blocked getMessage check
		// its queues again.
		synchronized(msgLock){
			msgLock.notifyAll();
		}
	}


}
