/*
 * Parsed reply to the pay-mode query.
 */
package com.evredex.rechargesdk.entity;

import java.util.List;

public class PaywayResult {
	private String code;
	private String msg;
	private List<ItemInfo> payways;

	public PaywayResult() {
		// Starts at "-100", so a reply that never sets code is not read as 0, the only code
		// queryPayways treats as success.
		this.code = "-100";
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public List<ItemInfo> getPayways() {
		return payways;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setPayways(List<ItemInfo> payways) {
		this.payways = payways;
	}

	@Override
	public String toString() {
		return "code=" + code + ";msg=" + msg;
	}
}
