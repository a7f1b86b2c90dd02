package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class PostDetailBo extends Entity {

	public int isTopicAdmin; // 是否是话题楼主
	public int topicId; //话题ID
	public int userId;	 //用户ID
	public String nickname;	//用户昵称
	public String avatar;	//用户头像
	public String title; //话题标题
	public String content; //话题内容
	public List<String> images;	//话题图片
	public String address;	//经纬度地址
	public float latitude; //纬度
	public float longitude; //经度
	public int replyNum;	//回帖数
	public long submitTime;	//发布时间
	public int newTotal; //距离上次登录在此话题新增条数
	public int nearTotal; //同城热贴

	/**
	 * Both parse methods are empty, so these topic fields stay at their defaults unless assigned
	 * directly.
	 */
	@Override
	public void parse(JSONObject json) {
		
	}

	@Override
	public void parse(Cursor cursor) {
		
	}
}
