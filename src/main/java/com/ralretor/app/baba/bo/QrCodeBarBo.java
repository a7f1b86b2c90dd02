/*
 * Carries a bar id, name and BarType, reads them from JSON and writes them back under the same
 * three keys. isNotNull checks that all three are set.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeBarBo extends Entity{

	private static final long serialVersionUID = 1L;
	
	public long barId; //网吧id
	public String barName; //网吧名称
	public BabaEnum.BarType type; //网吧类型0非盟;1金盟;2金盟mini

	public QrCodeBarBo() {
		super();
	}
	
	public QrCodeBarBo(long barId, String barName, BabaEnum.BarType type) {
		super();
		this.barId = barId;
		this.barName = barName;
		this.type = type;
	}
	
	public QrCodeBarBo(JSONObject json) {
		super();
		parse(json);
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			barId = JSONUtils.getLong(json, "barId", 0);
			barName = JSONUtils.getString(json, "barName", "");
			// A missing type is read with 2 as the default argument before BabaEnum.BarType.from
			// maps it.
			int mType = JSONUtils.getInt(json, "type", 2);
			type = BabaEnum.BarType.from(mType);
		}
	}

	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("barId", barId);
			jsonObject.put("barName", barName);
			// type must be non-null here because only JSONException is caught. When that exception
			// occurs, the partly filled object is still returned as text.
			jsonObject.put("type", type.to());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	@Override
	public void parse(Cursor cursor) {
	}

	public static boolean isNotNull(QrCodeBarBo bo) {
		// An object built from null JSON keeps barId 0 and null fields, so it fails every part of
		// this check.
		if(bo!=null && StringUtils.isNotBlank(bo.barName) && bo.type!=null && bo.barId > 0 ) {
			return true;
		} else {
			return false;
		}
	}
}
