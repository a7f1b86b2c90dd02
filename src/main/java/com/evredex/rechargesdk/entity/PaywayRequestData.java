/*
 * Request for the pay-mode query: service and type keep fixed defaults,
 * PaymentManager.queryPayways fills userName, balance and time, and sign is set last from those
 * fields.
 */
package com.evredex.rechargesdk.entity;

public class PaywayRequestData {
	private String service = "query_pay_mode";
	private String userName;
	private String balance;
	/**
	 * Static, so one md5_key and partner are shared by every request; queryPayways sends nothing
	 * while the key is empty or partner is 0.
	 */
	private static String md5_key;
	private static int partner;
	private String time;
	private String type = "1";
	private String sign;

	public static String getMd5_key() {
		return md5_key;
	}

	public static int getPartner() {
		return partner;
	}

	public static void setMd5_key(String md5_key) {
		PaywayRequestData.md5_key = md5_key;
	}

	public static void setPartner(int partner) {
		PaywayRequestData.partner = partner;
	}

	public String getBalance() {
		return this.balance;
	}

	public String getService() {
		return this.service;
	}

	public String getSign() {
		return this.sign;
	}

	public String getTime() {
		return this.time;
	}

	public String getType() {
		return this.type;
	}

	public String getUserName() {
		return this.userName;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
