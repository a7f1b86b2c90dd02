package com.evredex.rechargesdk.entity;

import java.io.Serializable;

/**
 * 
 * 充值请求数据实体
 * 
 */
public class RechargeData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String goodName;// 充值项对应的商品名
	private String userName;
	/**
	 * Sent as the double's text form, for example 6.5 becomes "6.5".
	 */
	private double money;
	/**
	 * Matched case-insensitively against pay-way keys. When this is empty, five fixed keys are
	 * used instead.
	 */
	private String payTypes;// 控制显示的支付列表，多个之间用|分隔，为空时显示默认渠道
	private String tip;

	public String getGoodName() {
		return goodName;
	}

	public double getMoney() {
		return money;
	}

	public String getPayTypes() {
		return payTypes;
	}

	public String getTip() {
		return tip;
	}

	public String getUserName() {
		return userName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public void setPayTypes(String payTypes) {
		this.payTypes = payTypes;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
