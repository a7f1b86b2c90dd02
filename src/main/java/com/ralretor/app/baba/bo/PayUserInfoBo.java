/*
 * Holds the user name, goods name and product description for a payment as public strings that
 * both parse overrides leave unset.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

/**
 * 用户支付信息
 * 
 */
public class PayUserInfoBo extends Entity {

	public String userName; // 用户名
	public String goodName;// 商品名称
	public String productDesc; // 商品描述

	@Override
	public void parse(JSONObject json) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

}
