/*
 * Names the two booking tables and their columns. Both tables use USER_ID and the inherited _ID,
 * LAST_ID belongs only to the history table, and the rest belong only to TB_BOOKSEAT.
 */
package com.ralretor.app.baba.db.book;

import android.provider.BaseColumns;

/**
 * 订座表
 *
 */
public class BookSeatColumnItems implements BaseColumns {

	public static final String TB_BOOKSEAT = "TB_BOOKSEAT";
	//用户id
	public static final String USER_ID = "user_id";
	//订座状态
	public static final String STATUS = "status";
	//内容
	public static final String CONTENT = "content";
	//订单号
	public static final String ORDER_ID = "order_id";
	//订单id
	public static final String NID = "nid";

	public static final String SUBMIT_TIME = "submit_time";

	public static final String TB_BOOKSEAT_HISTORY = "TB_BOOKSEAT_HISTORY";
	//最后一个Id
	public static final String LAST_ID = "last_id";
}
