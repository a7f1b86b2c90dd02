/*
 * Describes one test server: its name plus API, image and APK host addresses, held as public
 * fields.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

/**
 * 测试服务器
 * 
 */
public class TestServerBo extends Entity {
	public String name;// 测试服名称
	public String app_api_host;// 测试服链接地址
	public String app_img_host;// 测试服图片地址
	public String app_apk_host;// 测试服APK地址

	@Override
	public void parse(JSONObject object) {
	}

	@Override
	public void parse(Cursor cursor) {
	}
}
