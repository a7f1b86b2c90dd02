/*
 * Checkout details for a user's current session at a bar, built from JSON through INDEXBO_CREATOR,
 * which returns null for null input. parse copies each field by key, using null for missing text
 * and 0 for missing numbers.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSONException;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.JsonCreator;

import org.json.JSONObject;

/**
 * 结账信息
 */
public class CheckoutInfoBo extends Entity {

	private static final long serialVersionUID = 1L;

	public static final JsonCreator.EntityJsonCreator INDEXBO_CREATOR = new JsonCreator.EntityJsonCreator() {
		@Override
		public Entity createFromJSONObject(JSONObject data) throws JSONException {
			if (data == null) {
				return null;
			}
			CheckoutInfoBo bo = new CheckoutInfoBo();
			bo.parse(data);
			return bo;
		}
	};

	public String idCard;
	public String cardNo;
	public String snbid;
	public String barName;
	/** 机器号 */
	public String seatName;
	/** 本次消费 */
	public double costMoney;
	/** 0:不在线 */
	public int onLineStatus;
	/** 1:支持在线结账 */
	public int checkOutStatus;
	/** 1:可呼叫网管 */
	public int callOpenStatus;

	@Override
	public void parse(JSONObject json) {
		idCard = JSONUtils.getString(json, "idCard", null);
		cardNo = JSONUtils.getString(json, "cardNo", null);
		snbid = JSONUtils.getString(json, "snbid", null);
		barName = JSONUtils.getString(json, "barName", null);
		seatName = JSONUtils.getString(json, "seatName", null);
		costMoney = JSONUtils.getDouble(json, "costMoney", 0d);
		// A missing status key gives 0, which reads as offline, and the two flags below then read
		// as unsupported; a response lacking these keys therefore disables online checkout and
		// staff calls rather than enabling them.
		onLineStatus = JSONUtils.getInt(json, "onLineStatus", 0);
		checkOutStatus = JSONUtils.getInt(json, "checkOutStatus", 0);
		callOpenStatus = JSONUtils.getInt(json, "callOpenStatus", 0);
	}

	@Override
	public void parse(Cursor cursor) {

	}
}
