/*
 * Describes one seat by name and X/Y position. The one-argument constructor sets only the name,
 * leaving both coordinates at 0.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class WomenSeatBo extends Entity {

	public WomenSeatBo() {
		super();
	}
	/**
	 * 指定座号的构造函数
	 * @param name
	 */
	public WomenSeatBo(String name) {
		seatName=name;
	}
	//座位纵坐标
	public float posY;
	
	
	//座位横坐标
	public float posX;
	
	//座位名称
	public String seatName;
	
	
	@Override
	public void parse(JSONObject json) {	
	}
	@Override
	public void parse(Cursor cursor) {		
	}
}
