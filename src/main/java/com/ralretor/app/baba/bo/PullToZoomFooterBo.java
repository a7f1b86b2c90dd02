/*
 * Marks the loading footer entry in main page data and carries no fields of its own.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import org.json.JSONObject;

/**
 * 尾部数据(加载中)对象
 * */
public class PullToZoomFooterBo extends BaseMainPageDataBo {

	@Override
	public void parse(JSONObject json) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}
}
