/*
 * Carries an id card number and a real name. They can be set through the two-string constructor or
 * read from JSON by parse, and toJson writes them back out as JSON text under the same two keys.
 * isNotNull applies the same check as QrCodeComputerBo.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeIdCardBo extends Entity {
	
	private static final long serialVersionUID = 1L;
	public String idcard;
	public String realname;

	public QrCodeIdCardBo() {
	}
	
	public QrCodeIdCardBo(String idcard, String realname) {
		this.idcard = idcard;
		this.realname = realname;
	}
	
	public QrCodeIdCardBo(JSONObject data) {
		parse(data);
	}
	
	@Override
	public void parse(JSONObject data) {
		// A null object leaves both fields as they were. Otherwise each field is read with "" as
		// the third argument, where QrCodeComputerBo passes null.
		if (data != null) {
			this.idcard = JSONUtils.getString(data, "idcard", "");
			this.realname = JSONUtils.getString(data, "realname", "");
		}
	}

	@Override
	public void parse(Cursor cursor) {
		
	}

	/**
	 * Builds a fresh JSONObject on each call. Android's org.json drops a key whose value is null,
	 * so a null field does not appear in the output. A JSONException from put is printed, and the
	 * object built so far is still returned.
	 */
	public String toJson() {
		JSONObject data = new JSONObject();
		try {
			data.put("idcard", this.idcard);
			data.put("realname", this.realname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data.toString();
	}

	public static boolean isNotNull(QrCodeIdCardBo data) {
		if (data != null) {
			return StringUtils.isBlank(data.idcard, data.realname) == -1;
		} else {
			return false;
		}
	}
}
