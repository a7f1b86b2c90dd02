/*
 * Shared constant strings: keys for the selected server and its API, APK and image hosts; the
 * web-view intent action and its extra names; and int page types that identify which web page to
 * open.
 */
package com.ralretor.app.utils;

public class Constants {

	public static final String SELECTED_SERVER = "select_server";
	public static final String SELECTED_SERVER_APIHOST = "selected_server_apihost";
	public static final String SELECTED_SERVER_APKHOST = "selected_server_apkhost";
	public static final String SELECTED_SERVER_IMGHOST = "selected_server_imghost";
	
	/**
	 * Intents with this action carry the WEBVIEW_ extras below, with WEBVIEW_PAGE_TYPE taking one
	 * of the page-type ints.
	 */
	public static final String ACTION_WEBVIEW = "android.action.ralretor.webview";
	public static final String WEBVIEW_PAGE_TYPE = "webview_page_type";
	public static final String WEBVIEW_PARAM_URL = "webview_param_url";
	public static final String WEBVIEW_SHARE_ACTIVITY_ID = "webview_share_activity_id";
	public static final String WEBVIEW_SHARE_URL = "webview_share_url";
	public static final String WEBVIEW_WANXIANG_BO = "webview_wanxiangbo";
	
	/**
	 * 充值
	 */
	public static final int WEBVIEW_RECHARGE_PAGE = 1;
	/**
	 * 约坐
	 */
	public static final int WEBVIEW_BOOK_SEAT_PAGE = 2;
	/**
	 * 抽奖
	 */
	public static final int WEBVIEW_PRIZE_PAGE = 3;
	/**
	 * 签到
	 */
	public static final int WEBVIEW_SIGN_PAGE = 4;
}
