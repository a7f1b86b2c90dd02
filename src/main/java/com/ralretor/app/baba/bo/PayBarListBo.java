/*
 * Holds the user's ID card number and name alongside the bars available for recharge; both parse
 * overrides leave these fields unset.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

/**
 * 充值可选网吧
 * 
 */
public class PayBarListBo extends Entity {

	private static final long serialVersionUID = 1L;
	public String idCard; // 本人身份证号
	public String idName;// 本人姓名
	public List<PayBarBo> bars;

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}
}
