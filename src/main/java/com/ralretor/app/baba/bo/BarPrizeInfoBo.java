/*
 * Holds one prize's title, name and time; the time is a boxed Long so it can be null, and both
 * parse methods are empty.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class BarPrizeInfoBo extends Entity {

	private static final long serialVersionUID = 1L;
	
	public String prizeTitle;// 奖品标题
	public String prizeName;// 奖品名
	public Long prizeTime;	// 奖品时间
	
	@Override
	public void parse(JSONObject data) {
	}

	@Override
	public void parse(Cursor cursor) {
	}
}
