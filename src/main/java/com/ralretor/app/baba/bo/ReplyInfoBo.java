/*
 * Describes one reply between two users: replayUser is the user being answered and sendUser is the
 * sender. It also carries content, submit time and the formatted time. Instances come from the
 * constructors, since both parse bodies are empty. Each full constructor also sets the inherited
 * id.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import org.json.JSONObject;

public class ReplyInfoBo extends BaseCommentReplyBo {

	private static final long serialVersionUID = 1L;
	/** 被回复用户信息 */
	public ReplyUserBo replayUser;
	/** 回复人信息 */
	public ReplyUserBo sendUser;
	/**
	 * 内容
	 */
	public String content;
	/**
	 * 发帖时间
	 */
	public long submitTime;
	/**
	 * 发帖时间格式化后的时间 或 多久之前
	 */
	public String submitTimeFormat;
    //人员认证ID
    public Long authAdminId;

	/**
	 * This class assigns it only in the eight-argument constructor. The six-argument one leaves it
	 * and authAdminId null.
	 */
	public Long replyAuthAdminId;

	public ReplyInfoBo() {

	}

	/**
	 * Calls the superclass constructor first, then sets the inherited id and the display fields.
	 */
	public ReplyInfoBo(long id, ReplyUserBo replayUser, ReplyUserBo sendUser,
			String content, long submitTime, String submitTimeFormat) {
		super();
		this.id = id;
		this.replayUser = replayUser;
		this.sendUser = sendUser;
		this.content = content;
		this.submitTime = submitTime;
		this.submitTimeFormat = submitTimeFormat;
	}


    /**
     * Does the same as the six-argument constructor and also stores the two auth ids. These are
     * boxed Longs, so null is accepted.
     */
    public ReplyInfoBo(long id, ReplyUserBo replayUser, ReplyUserBo sendUser,
                       String content, long submitTime, String submitTimeFormat,Long authAdminId,Long replyAuthAdminId) {
        super();
        this.id = id;
        this.replayUser = replayUser;
        this.sendUser = sendUser;
        this.content = content;
        this.submitTime = submitTime;
        this.submitTimeFormat = submitTimeFormat;
		this.authAdminId = authAdminId;
		this.replyAuthAdminId = replyAuthAdminId;
    }

    @Override
	public void parse(JSONObject data) {

	}
	
	@Override
	public void parse(Cursor cursor) {

	}

	/**
	 * Prints every field of this class and the inherited id. The two users appear through
	 * ReplyUserBo.toString.
	 */
	@Override
	public String toString() {
		return "ReplyInfoBo [replayUser=" + replayUser + ", sendUser="
				+ sendUser + ", content=" + content + ", submitTime="
				+ submitTime + ", submitTimeFormat=" + submitTimeFormat + ", authAdminId="
				+ authAdminId + ", replyAuthAdminId=" + replyAuthAdminId
				+ ", id=" + id + "]";
	}

}
