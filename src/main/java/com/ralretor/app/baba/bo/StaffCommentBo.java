/*
 * Holds one comment on a staff member: author id, nickname and avatar, content, time, score and
 * service number. These sit alongside the fields inherited from BaseCommentReplyBo.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import org.json.JSONObject;

public class StaffCommentBo extends BaseCommentReplyBo {
	private static final long serialVersionUID = 1L;

	public long userId;
	public String nickname;
	public String avatar;
	public String suser;
	public String content;
	public long commentTime;
	public String snbid;
	public int score;
	public long suserId;// 客服电话

	@Override
	public void parse(JSONObject object) {
	}

	@Override
	public void parse(Cursor cursor) {
	}

}
