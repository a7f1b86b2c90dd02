package com.ralretor.app.jschat;

public class JsChatConstants {

	public static final int CONNECTION_TIMEOUT_DEFAULT = 30;
	/**
	 * Ack interval used when a caller passes 0. It is the same value json2Object falls back to.
	 */
	public static final int JSCHAT_ACK_TIME = 60;
	public static final String KEY_MAX_BROADCAST_MSGID = "key_max_broadcast_msgid_";
	public static final String KEY_MAX_SYSTEM_MSGID = "key_max_system_msgid_";
    public static final String KEY_LAST_USER = "key_last_user";
    public static final String KEY_LAST_OPTIONS = "key_last_options";
	/**
	 * Log tag shared by every class in this package.
	 */
	public static final String JSCHAT_TAG = "hzm";
    /**
     * Must match the literal class name that JsChatClient binds to.
     */
    public static final String JSCHAT_SERVICE_NAME = "com.ralretor.app.jschat.JsChatService";	
    public static final String ACTION_MESSAGE_NOTIFY = "com.ralretor.app.ACTION_MESSAGE_NOTIFY";
    public static final String ACTION_MESSAGE_NEW_ARRIVED = "com.ralretor.app.ACTION_MESSAGE_NEW_ARRIVED";
    public static final String ACTION_MESSAGE_USER_LOGOUT = "com.ralretor.app.ACTION_MESSAGE_USER_LOGOUT";
    /**
     * Signature permission declared in the manifest. JsChatState receives the new-message and
     * logout actions only from senders holding it, and the app sends its new-message broadcast
     * with it.
     */
    public static final String PERMISSION_JSCHAT_BROADCAST = "com.ralretor.app.baba.permission.JSCHAT_BROADCAST";
    public static final String PARAM_MSGS = "param_msgs";
    public static final String PARAM_ISNOTIFY = "param_is_notify";
    public static final String PARAM_USER = "param_user";
}
