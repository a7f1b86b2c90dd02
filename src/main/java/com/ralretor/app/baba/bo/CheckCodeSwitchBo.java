/*
 * Plain data holder for the server's switch that decides how real-name verification proceeds,
 * including whether a phone code is needed.
 */
package com.ralretor.app.baba.bo;

import com.ralretor.app.bo.Entity;

/**
 * 实名认证流程开关
 */
public class CheckCodeSwitchBo extends Entity {

	private static final long serialVersionUID = 1L;

	/** 1:认证失败，需要流程触发；2:进行在线流程验证 */
	public int status;
	/** 1:不需要手机验证码 */
	public int closeCheckCode;
	/** 验证手机号 */
	public String phone;
	/** 认证地区编码 */
	public String isGzAuth;
}
