/*
 * Holds one home-page advertisement entry: a title, a type code and a content string used as its
 * detail link.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class HomePageAdvBo extends Entity {
	
	private static final long serialVersionUID = 1L;
	public String title;
    public String content;//详情网址
    public int type;
	@Override
	public void parse(JSONObject jsonObject) {

	}

	@Override
	public void parse(Cursor cursor) {

	}
	
}
