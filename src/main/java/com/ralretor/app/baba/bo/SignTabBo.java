package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

/**
 * 首页签页 酒吧签到项目
 */
public class SignTabBo extends Entity{
	/**
	 * Only the values 0, 1 and 4 are listed; 2 and 3 have no stated meaning.
	 */
	public int type;//0 微赠币签到 1 代金券签到 4 微赠币+签到+代金券  is_sign_success 0失败 1成功
	public String mSignUrl;
	@Override
	public void parse(JSONObject object) {
	}
	@Override
	public void parse(Cursor cursor) {
	}
}
