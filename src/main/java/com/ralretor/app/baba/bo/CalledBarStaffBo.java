/*
 * Plain data holder for a bar staff member being called, pairing a numeric id with the account
 * name.
 */
package com.ralretor.app.baba.bo;

import com.ralretor.app.bo.Entity;

/**
 * 呼叫的网管
 */
public class CalledBarStaffBo extends Entity {

	private static final long serialVersionUID = 1L;

	public long sUserId;
	/** 网管账号 */
	public String sUser;

	public CalledBarStaffBo(long sUserId, String sUser) {
		this.sUserId = sUserId;
		this.sUser = sUser;
	}
}
