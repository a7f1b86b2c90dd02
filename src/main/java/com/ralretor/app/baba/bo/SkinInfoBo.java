/*
 * Holds one skin record and fills it from a database row. parse(Cursor) reads the columns by name,
 * so the query behind the cursor must include all six columns.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class SkinInfoBo extends Entity {
	private static final long serialVersionUID = 1L;
	public int skinTypeId;// 皮肤类型Id
	public String skinCode;// 皮肤编码
	public String skinName;// 皮肤名称
	public String skinFontStyle;// 皮肤字体样式
	public String skinPic;// 皮肤图片地址
	public long updateTime;// 更新时间

	@Override
	public void parse(JSONObject object) {
	}

	@Override
	public void parse(Cursor cursor) {
		// The cursor must already be on a row. getColumnIndex returns -1 for a missing column, and
		// reading at -1 throws, so each name here must match the table's column.
		skinTypeId = cursor
				.getInt(cursor.getColumnIndex("skin_type_id"));
		skinCode = cursor.getString(cursor
				.getColumnIndex("skin_code"));
		skinName = cursor.getString(cursor
				.getColumnIndex("skin_name"));
		skinFontStyle = cursor.getString(cursor
				.getColumnIndex("skin_font_style"));
		skinPic = cursor.getString(cursor
				.getColumnIndex("skin_pic"));

		updateTime = cursor.getLong(cursor
				.getColumnIndex("update_time"));

	}
}
