/*
 * Maps a booking between a Cursor row, this flat record and the BookSeatInfoBo object. The whole
 * object is kept as JSON in content, and key fields are also copied into their own columns for
 * querying. Reading back parses the JSON and then overwrites those fields from the columns. The
 * JSON parse hook does nothing.
 */
package com.ralretor.app.baba.db.book;

import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.utils.CompressEncrypt;

import org.json.JSONObject;

/**
 * Description:设置：数据库数据转换</br>
 */

public class BookSeatDbBo extends Entity {
	
	private static final long serialVersionUID = 1L;
	public String orderId;
	public long userId;
	public String content;
	public long submitTime;
	public int status;
	public long nid;

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {
		// Each column is looked up by name, so the cursor must include all seven; content is
		// stored compressed and is uncompressed here back into JSON text.
		this.id = cursor.getLong(cursor
				.getColumnIndex(BookSeatColumnItems._ID));
		this.nid = cursor.getLong(cursor
				.getColumnIndex(BookSeatColumnItems.NID));
		this.userId = cursor.getLong(cursor
				.getColumnIndex(BookSeatColumnItems.USER_ID));
		this.submitTime = cursor.getLong(cursor
				.getColumnIndex(BookSeatColumnItems.SUBMIT_TIME));
		this.orderId = cursor.getString(cursor
				.getColumnIndex(BookSeatColumnItems.ORDER_ID));
		this.status = cursor.getInt(cursor
				.getColumnIndex(BookSeatColumnItems.STATUS));
		this.content = CompressEncrypt.uncompress(cursor.getBlob(cursor
				.getColumnIndex(BookSeatColumnItems.CONTENT)));
	}

	public static BookSeatDbBo convert(BookSeatInfoBo bo) {
		if (null == bo) {
			return null;
		}
		BookSeatDbBo dbBo = new BookSeatDbBo();
		dbBo.content = JSON.toJSONString(bo);
		dbBo.userId = bo.userId;
		dbBo.status = bo.status;
		dbBo.submitTime = bo.submitTime;
		// The ids cross over: the row id comes from dbId, and the info object's own id goes to
		// nid; the method below reverses this.
		dbBo.id = bo.dbId;
		dbBo.orderId = bo.orderId;
		dbBo.nid = bo.id;
		return dbBo;
	}

	public static BookSeatInfoBo convert(BookSeatDbBo bo) {
		if (null == bo) {
			return null;
		}
		BookSeatInfoBo infoBo = JSON.parseObject(bo.content,
				BookSeatInfoBo.class);
		// Column values replace whatever the parsed JSON held for these six fields.
		infoBo.dbId = bo.id;
		infoBo.submitTime = bo.submitTime;
		infoBo.userId = bo.userId;
		infoBo.status = bo.status;
		infoBo.orderId = bo.orderId;
		infoBo.id =bo.nid;
		return infoBo;
	}
}
