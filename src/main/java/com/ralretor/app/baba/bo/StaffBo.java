/*
 * Describes a bar staff member: id, name, working dates, avatar, nickname, user number, contact
 * list, call flag, bar name, score and service number fields.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class StaffBo extends Entity {
	private static final long serialVersionUID = 1L;

	public String snbid;// 员工id
	public String sname;// 员工姓名
	/**
	 * The sample shows dtstart and dtend as eight-digit date strings, year first.
	 */
	public String dtstart; // "dtstart":"20090804",//员工上班开始时间
	public String dtend;// "dtend":"20100304", //员工下班结束时间
	public String headUrl;// "headUrl": "", // 头像
	public String snickname; // 昵称
	public String suser; // 用语号
	public String[] List; // 可联系人
	public int icall;
	public String barName;
	public int score;
	public long suserId;// 客服电话号码
	public String suserNo;

	@Override
	public void parse(JSONObject object) {
	}

	@Override
	public void parse(Cursor cursor) {
	}

}
