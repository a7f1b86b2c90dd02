/*
 * Carries one forum post for display: author, topic, time, location, reply count, title and body,
 * images and an admin flag, on top of BaseCommentReplyBo.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import org.json.JSONObject;

public class ForumPostBo extends BaseCommentReplyBo{
	public int userId; 	         		 //用户id
	public int topicId;         		 //话题id
	/**
	 * An int holds values up to 2147483647, enough for a timestamp in seconds but not in
	 * milliseconds.
	 */
	public int submitTime;				 //发布时间
	public float latitude;       		//纬度
	public float longitude;      		//经度
	public int replyNum;         		//评论数
	public String title;         		//帖子标题
	public String nickname; 			 //用户昵称
	public String avatar; 				 //用户头像路径
	
	
    public String content;
    public String address;
    public String[] images;
    public int isTopicAdmin; //是否是话题管理员 1为话题管理员
	@Override
	public void parse(JSONObject jsonObject) {

	}

	@Override
	public void parse(Cursor cursor) {

	}
}
