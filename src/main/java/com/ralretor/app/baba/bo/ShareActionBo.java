package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

/**
 * Both parse methods are empty, so every field keeps null or 0 until it is assigned elsewhere.
 */
public class ShareActionBo extends Entity {
	@Override
	public void parse(JSONObject object) {
	}

	@Override
	public void parse(Cursor cursor) {

	}

	public String title;// "title": "拼的就是实力", //分享标题
	public String content;// "content": "给力拼车啊，再不拼车，赔的脸都没有啊", //分享内容
	public String imageUrl;// 分享图片地址
	public String actionUrl;// 分享的活动的URL地址
	public int prizeOpportunity;// "prizeOpportunity": 3 //抽奖剩余次数,"返回": 最终剩余的抽奖次数(已包括此次活动增加的抽奖次数)
}
