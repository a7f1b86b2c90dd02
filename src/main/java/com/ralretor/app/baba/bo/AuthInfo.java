/*
 * Plain data holder for a user's real-name verification state, made of integer flags filled from
 * server data.
 */
package com.ralretor.app.baba.bo;

import com.ralretor.app.bo.Entity;

/**
 * 实名认证状态
 */
public class AuthInfo extends Entity {

	private static final long serialVersionUID = 1L;

	public int isAuth;
	public int isAuthInfo;
	public int authType;
	/** 认证是否过期 */
	public int isAbPastDue;
}
