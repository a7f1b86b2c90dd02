/*
 * Holds two award amounts, the bar award and the award0013 amount, as public floats that both
 * parse overrides leave at zero.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

/**
 * 其他网吧充值金额对象
 * 
 */
public class OtherPayAmountAwardBo extends Entity {
	private static final long serialVersionUID = 1L;
	public float barAward; // 网吧奖励金额
	public float award0013; // 0013奖励金额

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}
}
