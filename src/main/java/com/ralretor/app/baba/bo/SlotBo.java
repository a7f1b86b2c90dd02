package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

/**
 * Both parse methods are empty, so every field keeps its Java default until it is assigned
 * elsewhere.
 */
public class SlotBo extends Entity {
	private static final long serialVersionUID = 1L;
	public String fixedid;
	public String name;// "name": "包厢10时段",
	public String areaName;// "areaName": "包厢区",
	public int viproom;// "viproom": //是否包厢
	public int quantity;// "quantity": 4,
	/**
	 * Start and end dates stay plain strings such as "2015-10-29", and nothing here parses them.
	 */
	public String startTime;// "startTime": "2015-10-29",
	public String endTime;// "endTime": "2015-11-04",
	public double costMoney;// "costMoney": 10000,
	public int minutes;// "minutes": 30,
	public String desc;// "desc": "可进店使用时间30分钟（12:00 - 18:00）按摩一次,送薄饼一份",
	public String memo;// "memo":""
	public String memoUrl;// "memoUrl": ""
	public int haveBought;//1购买,haveBought为1，前端提示，但是可以购买 0不可购买
	public int hideOrderBtn;//1需要隐藏时间段, 代表没有权限包

	@Override
	public void parse(JSONObject object) {
	}

	@Override
	public void parse(Cursor cursor) {
	}

}
