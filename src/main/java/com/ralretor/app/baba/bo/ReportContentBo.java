/*
 * Pairs a numeric report type with a display name. Instances are built with the two-argument
 * constructor, because neither parse method reads anything.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class ReportContentBo extends Entity {
	public int type;
	public String name;
	
	public ReportContentBo() {
		
	}
	
	public ReportContentBo(int type, String name) {
	    this.type = type;
	    this.name = name;
	}
	
	@Override
	public void parse(JSONObject data) {

	}

	@Override
	public void parse(Cursor cursor) {

	}
}
