/*
 * Holds one user's last id as read from TB_BOOKSEAT_HISTORY. parse(Cursor) fills id, lastId and
 * userId by column name, the JSON parse does nothing, and the two-argument constructor builds a
 * record for saving.
 */
package com.ralretor.app.baba.db.book;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

/**
 * Description:查询：查询历史记录数据库</br> 
 */

public class BookSeatHistoryDbBo extends Entity {

	public long userId;
	public long lastId;

	private static final long serialVersionUID = 1L;

	public BookSeatHistoryDbBo(){}

	public BookSeatHistoryDbBo(long userId,long lastId) {
		this.userId = userId;
		this.lastId = lastId;
	}

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {
		id = cursor.getLong(cursor.getColumnIndex(BookSeatColumnItems._ID));
		lastId = cursor.getLong(cursor
				.getColumnIndex(BookSeatColumnItems.LAST_ID));
		userId = cursor.getLong(cursor
				.getColumnIndex(BookSeatColumnItems.USER_ID));

	}

}
