/*
 * Recharge request handed to PaymentManager.setRechargeData; queryPayways reads userName and money
 * from it and filterPayways reads payTypes.
 */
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
	/**
	 * Sent as userName in the pay-mode query.
	 */
	private String userName;
	/**
	 * queryPayways sends it as "" + money, so 10 becomes the string "10.0" and 0.1 stays "0.1".
	 */
	private double money;
	/**
	 * For example "10008|10010" keeps only server items whose key equals one of those two, with
	 * case ignored.
	 */
	private String payTypes;// 控制显示的支付列表，多个之间用|分隔，为空时显示默认渠道
	private String tip;
	// 订单数据（OrderData.createOrderData读取）
	private String time, orderNo, payoutName, receiverName, productName, productAmount, productPrice, productDesc, clientIp, callbackUrl, expireTime, md5_key;
	/**
	 * Only getters exist for partner and the order fields, so they stay 0 or null unless filled
	 * another way, for example by deserialization.
	 */
	private int partner;

	public String getTime() { return time; }
	public int getPartner() { return partner; }
	public String getOrderNo() { return orderNo; }
	public String getPayoutName() { return payoutName; }
	public String getReceiverName() { return receiverName; }
	public String getProductName() { return productName; }
	public String getProductAmount() { return productAmount; }
	public String getProductPrice() { return productPrice; }
	public String getProductDesc() { return productDesc; }
	public String getClientIp() { return clientIp; }
	public String getCallbackUrl() { return callbackUrl; }
	public String getExpireTime() { return expireTime; }
	public String getMd5_key() { return md5_key; }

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
