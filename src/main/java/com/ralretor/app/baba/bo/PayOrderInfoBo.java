/*
 * Holds a package order id, an order description and an order number as public strings that the
 * parse overrides do not set.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

/**
 * 充值订单信息
 * 
 */
public class PayOrderInfoBo extends Entity {
	
	public String packageOrderId; // 套餐下订单时产生的订单号
	
	public String body;//订单描述
	public String orderNo;

	@Override
	public void parse(JSONObject json) {
	}

	@Override
	public void parse(Cursor cursor) {

	}

}
