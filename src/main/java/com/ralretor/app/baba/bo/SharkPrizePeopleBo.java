/*
 * Describes one winner in a red-packet result: avatar, name, claim time and amount.
 * SharkRedResultBo builds a list of these through fastjson.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class SharkPrizePeopleBo extends Entity {
	private static final long serialVersionUID = 1L;

	public String headPic;// 用户头像
	public String name;// "name": "你猜猜", // 用户名称
	public long prizeTime;// "prizeTime": "1449823011000", // 领取时间
	public double prizeMoney;// "prizeMoney": "8", // 获得金额

	@Override
	public void parse(JSONObject object) {
	}

	@Override
	public void parse(Cursor cursor) {
	}

}
