package com.ralretor.app.jschat.protocol;

import org.json.JSONException;

/**
 * Ids travel as two hex characters in the frame header, so each must stay within 0x00–0xFF. A
 * reply uses the request id plus one, e.g. 0x28 to 0x29 and 0x34 to 0x35.
 */
public interface MessageIface {
    /**
     * 未登陆连接服务器
     */
    public static final int REQ_LOGIN_NO_AUTH = 0x0028;
    /**
     * 已经登录用户请求服务器
     */
    public static final int REQ_LOGIN_AUTH = 0x002A;
    /**
     * 未登录用户请求连接服务器 返回执行结果
     */
    public static final int RES_LOGIN_NO_AUTH = 0x0029;
    /**
     * 已经登录用户请求连接服务器 返回执行结果
     */
    public static final int RES_LOGIN_AUTH = 0x002B;
    /**
     * 已经登录用户注销服务器 返回执行结果
     */
    public static final int RES_LOGOUT_AUTH = 0x002C;
    /**
     * 心跳消息
     */
    public static final int ACK = 0x0006;
    /**
     * 系统消息
     */
    public static final int NOTIFY_FROM_SYS_USER = 0x0021;
    /**
     * 系统广播消息
     */
    public static final int NOTIFY_BROADCAST = 0x0033;

    /**
	 * 查询未读消息
	 */
    public static final int REQ_GET_NEW_MSG = 0x0034;
    /**
	 * 查询未读消息返回
	 */
    public static final int RES_GET_NEW_MSG = 0x0035;
    
    int getMessageId();

    public static interface ReqIface extends MessageIface {

        /**
         * The returned text becomes the frame body, and an empty string gives a header-only frame.
         */
        String packagJson() throws JSONException;
    }

    public static interface ResIface extends MessageIface {

        /**
         * Receives the frame body as decoded by JsChatMessage.
         */
        void parseJson(String body) throws JSONException;
    }

    public static interface AuthResIface extends ResIface {
        /**
         * 登陆操作
         * @return 是否成功
         */
        boolean authSuccess();
    }
}
