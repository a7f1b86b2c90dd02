/*
 * Marks the function-switch row of the main page; both parse methods do nothing, so statusBo is
 * set only by assignment.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import org.json.JSONObject;

/**
 * “首页”的功能切换bo
 */
public class MainPageFirstTabBo extends BaseMainPageDataBo {
	
	public FindBarModuleStatusBo statusBo; // findbar模块的状态bo

	public MainPageFirstTabBo() {
		super();
	}

	@Override
	public void parse(JSONObject jObj) {

		
	}

	@Override
	public void parse(Cursor cursor) {

	}
}
