/*
 * Carries two values sent back after a check code is sent: a wait time in seconds and a message.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class SendCheckCodeBo extends Entity {
	public int second;// "second", // 下次合法发短信时间
	public String openMsg;// "openMsg", // 内部测试提示信息

	@Override
	public void parse(JSONObject object) {
	}

	@Override
	public void parse(Cursor cursor) {
	}
}
