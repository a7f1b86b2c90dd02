/*
 * Plain holder for a created order: the pay number, which RechargeActivity logs, and the body;
 * both stay null until set.
 */
package com.evredex.rechargesdk.entity;

/**
 * 创建订单的结果：支付编号和交给支付渠道的订单内容
 */
public class OrderResult {
	private String payNo;
	private String body;

	public String getPayNo() {
		return payNo;
	}

	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
