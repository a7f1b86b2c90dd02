/*
 * Holds a recharge result: bar, order, amounts, balance, status and wait time. The JSON parse
 * reads each field from the key of the same name, and the static creator builds and parses an
 * instance for a non-null payload.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.alibaba.fastjson.JSONException;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.JsonCreator;

import org.json.JSONObject;

public class PayResultBo extends Entity {

	private static final long serialVersionUID = 1L;
	public String barName; // 网吧名称
	public long internetBarId; // 网吧id
	public String barAvatar; // 网吧头像
	public String orderId; //订单号
	public int type; // 充值结果
	public long payTime; // 充值时间
	public String idCard; // 身份证
	public double payMoney; // 充值金额
	public double prizeMoney; // 充值获得奖励金额
	public double prizeMoney0013;//获得0013奖励金额
	public double balance; // 当前金额
	public Integer status;// 状态：1-成功 0-未成功
	public long payorderWaitTime; // 等待时间
	public String snbid;

	/**
	 * Arguments map by position: minutes goes into type, prize into payMoney, donate into
	 * prizeMoney and money into balance. Bar id, avatar, order id, prizeMoney0013, wait time and
	 * snbid keep their defaults, and status stays null.
	 */
	public PayResultBo(String name, int minutes, long voucherTime, String cardNo, double prize, double donate, double money) {
		this.barName = name;
		this.type = minutes;
		this.payTime = voucherTime;
		this.idCard = cardNo;
		this.payMoney = prize;
		this.prizeMoney = donate;
		this.balance = money;
	}
	public PayResultBo() {
	}

	@Override
	public void parse(JSONObject json) {
		barName = JSONUtils.getString(json, "barName", "");
		internetBarId = JSONUtils.getLong(json, "internetBarId", 0);
		barAvatar = JSONUtils.getString(json, "barAvatar", "");
		orderId = JSONUtils.getString(json, "orderId", "");
		type = JSONUtils.getInt(json, "type", 0);
		payTime = JSONUtils.getLong(json, "payTime", 0);
		idCard = JSONUtils.getString(json, "idCard", "");
		payMoney = JSONUtils.getDouble(json, "payMoney", 0d);
		prizeMoney = JSONUtils.getDouble(json, "prizeMoney", 0d);
		prizeMoney0013 = JSONUtils.getDouble(json, "prizeMoney0013", 0d);
		balance = JSONUtils.getDouble(json, "balance", 0d);
		// status is read with 1 as the default argument, which the field comment counts as
		// success, so a payload without status reads as successful.
		status = JSONUtils.getInt(json, "status", 1);
		payorderWaitTime = JSONUtils.getLong(json, "payorderWaitTime", 0); 
		snbid = JSONUtils.getString(json, "snbid", "");
	}

	@Override
	public void parse(Cursor cursor) {

	}

	public static final JsonCreator.EntityJsonCreator INDEX_BO_CREATOR = new JsonCreator.EntityJsonCreator() {
		@Override
		public Entity createFromJSONObject(JSONObject data) throws JSONException {
			PayResultBo payResultBo = null;
			// Null data returns null instead of an empty result.
			if(data == null) {
				payResultBo = null;
			} else {
				payResultBo = new PayResultBo();
				payResultBo.parse(data);
			}
			return payResultBo;
		}
	};

}
