package com.ralretor.app.baba.db.message;

import android.provider.BaseColumns;

/**
 * 消息列表数据库元素
 * 
 */

public class MessageColumnItems implements BaseColumns {

	/** 消息表名 */
	public static final String TB_MESSAGE = "TB_MESSAGE_NEW";
	/** 消息表-- 用户id */
	public static final String USER_ID = "user_id";
	/** 消息表-- 消息时间 */
	public static final String SUBMIT_TIME = "submit_time";
	/** 消息表-- 消息状态 0 未读，1 已读 */
	public static final String STATUS = "status";
	/** 消息表-- json 消息数据 */
	public static final String CONTENT = "content";
	/** 消息表-- 网吧id */
	public static final String BAR_ID = "bar_id";
	/** 消息表-- 消息id */
	public static final String MESSAGE_ID = "message_id";
	/** 消息表-- 消息类型 */
	public static final String MESSAGE_TYPE = "message_type";
	/** 消息表-- 未读消息数，查询时单独设置值 */
	public static final String MESSAGE_UNREAD = "message_unread";
	/** 消息表-- 消息数，查询时单独设置值 */
	public static final String MESSAGE_NUM = "message_num";
	/** 消息表-- 订座订单号 */
	public static final String MESSAGE_BOOKSEAT_ORDER = "message_bookseat_order";
	/** 消费通消息标题 */
	public static final String TITLE = "title";
	/** 消费通消息图片 */
	public static final String IMG_URL = "img_url";
	/** 消费通消息连接 */
	public static final String ACTIVITY_URL = "activity_url";
	/** 评论id */
	public static final String COMMENT_ID = "comment_id";
	/** 回复id */
	public static final String REPLY = "reply_id";
	/** 商圈 */
	public static final String CENTER_TYPE = "center_type";
	/** 商圈id */
	public static final String CENTER_ID = "center_id";

}
