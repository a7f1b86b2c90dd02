/*
 * Holds a computer string and an snbid string, which parse fills from a JSON object; the
 * JSONObject constructor calls parse directly. A static check tests whether a given instance has
 * both values.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.utils.StringUtils;

import org.json.JSONObject;

public class QrCodeComputerBo extends Entity {
	
	public String computer;
	public String snbid;

	public QrCodeComputerBo() {
		
	}
	
	public QrCodeComputerBo(JSONObject data) {
		parse(data);
	}
	
	@Override
	public void parse(JSONObject data) {
		computer = JSONUtils.getString(data, "computer", null);
		snbid = JSONUtils.getString(data, "snbid", null);
	}

	@Override
	public void parse(Cursor cursor) {
		
	}

	/**
	 * Returns false for null data. Otherwise it returns true only when StringUtils.isBlank, called
	 * on computer and snbid together, returns -1.
	 */
	public static boolean isNotNull(QrCodeComputerBo data) {
		if (data != null) {
			return StringUtils.isBlank(data.computer, data.snbid) == -1;
		} else {
			return false;
		}
	}
}
