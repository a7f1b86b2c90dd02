/*
 * One recharge amount option, bound by fastjson from the list in PayAwardBarListBo and ordered by
 * the amount actually paid.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

/**
 * 充值选项的网吧中 充值金额可选对象
 * 
 */
public class PayMountBo extends Entity implements Comparable<PayMountBo> {

	private static final long serialVersionUID = 1L;
	public Float payMoney; // 实付款
	public float barAward; // 网吧奖励金额
	public float award0013; // 0013奖励金额

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

	@Override
	public int compareTo(PayMountBo another) {
		// Float.compareTo sorts ascending, so 50 comes before 100; a null payMoney on either side
		// throws NullPointerException.
		return payMoney.compareTo(another.payMoney);
	}
}
