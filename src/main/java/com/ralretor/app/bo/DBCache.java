/*
 * Cache row loaded from a database cursor: key, CONTENT blob turned back into a string by
 * CompressEncrypt.uncompress, and an aging time. The JSON parse leaves every field untouched.
 */
package com.ralretor.app.bo;

import android.database.Cursor;

import com.ralretor.app.utils.CompressEncrypt;

import org.json.JSONObject;

public class DBCache extends Entity {
	private static final long serialVersionUID = 1984289116549824270L;
	public String key;
	public String value;
	public long agingTime;
	@Override
	public void parse(JSONObject jsonObject) {

	}
	@Override
	public void parse(Cursor cursor) {
		this.key = cursor.getString(cursor.getColumnIndex("KEY"));
		byte [] bContent = cursor.getBlob(cursor.getColumnIndex("CONTENT"));
		this.value = CompressEncrypt.uncompress(bContent);
		this.agingTime = cursor.getLong(cursor.getColumnIndex("AGING_TIME"));
	}

}
