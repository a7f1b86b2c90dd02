/*
 * Carries the amounts for confirming a coin payment, namely principal, reward, amount spent,
 * remaining balance and the pay method code; nothing is parsed.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class BarSlotPaySureBo extends Entity {

	private static final long serialVersionUID = 1L;

	public double capital; // 本金
	public double reward;
	public double costMoney; // 投币金额（本金+赠送金额 - 消耗的餐饮币）
	public double balance; // 投币后剩余金额 本金+赠送金额- 消耗的餐饮币
	public int payType; // 0=现金支付，1=微信；  
	
	@Override
	public void parse(JSONObject data) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

}
