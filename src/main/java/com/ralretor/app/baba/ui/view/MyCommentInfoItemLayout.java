/*
 * Shows one of the user's comments, with a status banner for a comment whose id is 0. fillView
 * passes the reply interface to the inner comment view and fills it, then shows an error banner
 * with failed or waiting text when the id is 0. changeHeaderStatus toggles the none-layout
 * independently of fillView. Only the two-argument constructor sets the reply interface, so after
 * the other constructors the inner view receives null.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.ui.comment.ReplyCommentIFace;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorLinearLayout;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.layout_my_comment_item)
public class MyCommentInfoItemLayout extends RalretorLinearLayout {

	@BindView(id = R.id.bar_comment_info_layout)
	private LinearLayout commentLayout;
	@BindView(id = R.id.comment_layout)
	private MyCommentInfoLayout commentInfoLayout;
	@BindView(id = R.id.error_layout)
	private LinearLayout errorLayout;
	@BindView(id = R.id.error_text)
	private TextView errorText;

	private CommentInfoBo commentInfoBo;

	private List<ReplyLayout> replyLayouts = new ArrayList<ReplyLayout>();
	@BindView(id = R.id.comment_none_layout)
	private RelativeLayout commentNoneLayout;

	private ReplyCommentIFace iface;

	private TextView moreReplyText;

	public MyCommentInfoItemLayout(Context context) {
		super(context);
		init(context);
	}

	public MyCommentInfoItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyCommentInfoItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MyCommentInfoItemLayout(Context context, ReplyCommentIFace iface) {
		this(context);
		this.iface = iface;
	}

	private void init(final Context context) {
	}

	public void fillView(CommentInfoBo commentInfoBo) {

		// A null comment leaves both the view and the stored commentInfoBo as they were.
		if (commentInfoBo == null) {
			return;
		}

		this.commentInfoBo = commentInfoBo;

		commentInfoLayout.setReplyCommentIFace(iface);
		commentInfoLayout.fillView(commentInfoBo);

		// a comment without id has not been saved on the server yet
		if (commentInfoBo.id == 0L) {
			errorLayout.setVisibility(View.VISIBLE);
			// A FAIL state shows the failure text, and any other state, including null, shows the
			// waiting text: id 0 with a null state gives comment_waiting.
			errorText.setText(commentInfoBo.state != null && commentInfoBo.state == CommentInfoBo.CommentStateEnum.FAIL ? R.string.comment_fail
					: R.string.comment_waiting);
		} else {
			errorLayout.setVisibility(View.GONE);
		}

	}

	public RelativeLayout getCommentNoneLayout() {
		return commentNoneLayout;
	}

	/**
	 * Passing true hides commentNoneLayout and passing false shows it.
	 */
	public void changeHeaderStatus(boolean expand) {
		commentNoneLayout.setVisibility(expand ? View.GONE : View.VISIBLE);
	}

	protected void dealCommentTitleLayout(View view) {
	}

	/**
	 * Returns the last non-null comment given to fillView, or null if fillView has not stored one.
	 */
	public CommentInfoBo getCommentInfoBo() {
		return commentInfoBo;
	}
}
