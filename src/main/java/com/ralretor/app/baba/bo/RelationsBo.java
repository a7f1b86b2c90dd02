/*
 * Holds one related topic or post entry for display: title, topic name and logo, content, address,
 * time and reply count. Both parse methods are empty, so callers set the fields.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class RelationsBo extends Entity {
	public String title;
	public String topicName;
	public String content;
	public String address;
	public String topicLogo;
	public long submitTime;
	public int replyNum;
	public int postId;// 帖子id(当type=2时，该字段有效)
	public int topicId;
	public int type;// 1：打开topic详情，2：打开某帖子回复详情页

	@Override
	public void parse(JSONObject data) {

	}

	@Override
	public void parse(Cursor cursor) {

	}
}
