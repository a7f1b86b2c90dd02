/*
 * Persists string key/value pairs in the TB_KEY_VALUE table through BabaDbHelper. setItem upserts:
 * it first reads the row for the key with getItem, then inserts a new row or updates that one by
 * _ID. getValue and getItem read rows back through KeyValueItem.parse(Cursor). SwitchEnum turns
 * stored strings into on/off flags.
 */
package com.ralretor.app.baba.bus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.ralretor.app.baba.db.BabaDbHelper;
import com.ralretor.app.baba.db.DBColumnItems;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.utils.StringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 键值对
 * 
 * 
 */
public class KeyValueBus {

	/**
	 * 保存状态
	 */
	public static void setItem(Context context, KeyValueItem item) {
		// A null item is ignored.
		if (item != null) {
			KeyValueItem olditem = getItem(context, item.getKey());
			BabaDbHelper dbhelper = BabaDbHelper.getInstance();
			ContentValues values = new ContentValues();
			values.put("c_key", item.key);
			values.put("c_value", item.value);
			if (olditem == null) {
				dbhelper.add(context, "TB_KEY_VALUE", null, values);
			} else {
				// Updates by the existing row's _ID, so the key keeps a single row instead of
				// gaining a duplicate.
				dbhelper.update(context, "TB_KEY_VALUE", values, BaseColumns._ID + "=?", new String[] { String.valueOf(olditem.getId()) });
			}
		}
	}

	/**
	 * 获取状态
	 */
	public static String getValue(Context context, String key, String defaultValue) {
		KeyValueItem item = getItem(context, key);
		return item != null ? item.getValue() : defaultValue;
	}

	public static KeyValueItem getItem(Context context, String key) {
		BabaDbHelper dbhelper = BabaDbHelper.getInstance();
		List<KeyValueItem> list = (List<KeyValueItem>) dbhelper.list(context, "TB_KEY_VALUE", DBColumnItems.KEYVALUECOLUMITEMS, "c_key" + "=?", new String[] { key }, null, KeyValueItem.class);
		// When several rows share a key, only the first is used; no rows gives null, which
		// getValue turns into the default.
		return (list == null || list.size() == 0) ? null : list.get(0);
	}

	public static class KeyValueItem extends Entity {

		private static final long serialVersionUID = 1L;

		private String key;

		private String value;

		public KeyValueItem() {

		}

		public KeyValueItem(String key, String value) {
			this.key = key;
			this.value = value;
		}

		@Override
		public void parse(JSONObject jSONObject) {
		}

		@Override
		public void parse(Cursor cursor) {
			// Reads _ID into the id inherited from Entity, which setItem uses to target its
			// update.
			this.id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
			this.key = cursor.getString(cursor.getColumnIndex("c_key"));
			this.value = cursor.getString(cursor.getColumnIndex("c_value"));
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}

	public static enum SwitchEnum {
		ON("on"), OFF("off");

		private final String val;

		private SwitchEnum(String val) {
			this.val = val;
		}

		public String to() {
			return val;
		}

		public static SwitchEnum from(String fromval) {
			// Blank or unknown strings map to ON. Only the exact lowercase "off" gives OFF, so
			// "OFF" or " off" read as ON.
			return StringUtils.isBlank(fromval) ? SwitchEnum.ON : (fromval.equals(ON.to()) ? ON : (fromval.equals(OFF.to()) ? OFF : ON));
		}
	}
}
