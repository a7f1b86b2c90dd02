/*
 * Plain holder of an int result code and a message; code is 0 and msg null until set.
 */
package com.evredex.rechargesdk.entity;

/**
 * 支付结果：结果码和提示文字
 */
public class Result {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
