/*
 * Holds an order number, a module code, name and status, a link and a bookGirlSeat flag; neither
 * parse override fills anything.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class BarModuleInfoBo extends Entity {

	private static final long serialVersionUID = 1L;

	public String orderId;// 订单号
	public int mcode;// 模块编码
	public String mname;// 模块名称
	public int mstatus;// 模块状态 0 撤销 1 有效
	public String url;
	public int bookGirlSeat;

	@Override
	public void parse(JSONObject data) {

	}

	@Override
	public void parse(Cursor cursor) {

	}
}
