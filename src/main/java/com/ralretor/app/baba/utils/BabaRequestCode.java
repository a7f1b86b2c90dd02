/*
 * Four distinct int constants used as activity request codes, so a returned result can be matched
 * to the request that started it.
 */
package com.ralretor.app.baba.utils;

public class BabaRequestCode {

	/**
	 * 登录
	 */
	public final static int LOGIN_ACTIVITY_REQUEST_CODE = 0x65;

	/**
	 * 注册
	 */
	public final static int REGISTER_ACTIVITY_REQUEST_CODE = 0x66;

	/**
	 * 关注酒吧Activity
	 */
	public final static int FOLLOWED_BAR_ACTIVITY_REQUEST_CODE = 0x67;
	
	/**
	 * 扫描关注酒吧的Activity
	 */
	public final static int SCAN_FOLLOWED_BAR_ACTIVITY_REQUEST_CODE = 0x68;
	
}
