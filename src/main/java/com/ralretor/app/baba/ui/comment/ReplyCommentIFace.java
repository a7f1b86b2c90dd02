/*
 * Callbacks for taps inside comment and reply rows: opening a user or bar, deleting one's own
 * comment, and starting a reply. ReplyImpl implements them.
 */
package com.ralretor.app.baba.ui.comment;

import android.view.View;

import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.ReplyInfoBo;
import com.ralretor.app.baba.bo.ReplyUserBo;

public interface ReplyCommentIFace {

	public void onUserClickEvent(View view, ReplyUserBo bo);

	public void onBarClickEvent(View view, String snbid, long barId);

	public void onDeleteMyCommentEvent(View view, long commentId, long userId, String middleId);

	public void onReplyClickEvent(View view, ReplyInfoBo inBo, CommentInfoBo replyIn);

}
