/*
 * Holds the nickname and avatar of a user in a reply, together with the inherited id. ReplyInfoBo
 * holds two of these, and the nested enum names the two roles.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class ReplyUserBo extends Entity {
	private static final long serialVersionUID = 1L;
	public String nickname;
	public String avatar;
	
	/**
	 * ReplyUserBo类型：SEND：发送人信息，REPLY：被发送人信息
	 */
	public enum ReplyUserType{
		SEND,REPLY
	}
	
	public ReplyUserBo() {
		
	}
	
	/**
	 * Calls the superclass constructor before setting the inherited id and the two strings.
	 */
	public ReplyUserBo(long id, String nickname, String avatar) {
		super();
		this.id = id;
		this.nickname = nickname;
		this.avatar = avatar;
	}
	
	@Override
	public void parse(JSONObject data) {

	}

	@Override
	public void parse(Cursor cursor) {

	}

	/**
	 * ReplyInfoBo.toString embeds this output for both of its users.
	 */
	@Override
	public String toString() {
		return "ReplyUserBo [nickname=" + nickname + ", avatar=" + avatar
				+ ", id=" + id + "]";
	}

}
