/*
 * A small action menu for a forum reply, offering feedback, copy and report. It serves either a
 * top-level ReplyBo or a nested ReplyReplyBo, and prefers the nested one whenever it is set. All
 * three rows go through dealClick, which runs the chosen action and then dismisses. Feedback is
 * handed to an optional listener, while copy and report are handled here.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.ReplyBo;
import com.ralretor.app.baba.bo.ReplyReplyBo;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

@BindLayout(layout = R.layout.layout_forum_select_dialog)
public class ForumSelectDialog extends RalretorDialog {

	@BindView(click = true, clickEvent = "dealClick", id = R.id.feedback_layout)
	private RelativeLayout feedbackLayout;
	@BindView(click = true, clickEvent = "dealClick", id = R.id.copy_layout)
	private RelativeLayout copyLayout;
	@BindView(click = true, clickEvent = "dealClick", id = R.id.report_layout)
	private RelativeLayout reportLayout;
	@BindView(id = R.id.main_layout)
	private LinearLayout mainLayout;

	private ReplyBo replyBo;
	private ReplyReplyBo replyReplyBo;

	public ForumSelectDialog(Context context, ReplyBo replyBo) {
		super(context, R.style.call_staff_baba_dialog);
		this.replyBo = replyBo;
	}

	public ForumSelectDialog(Context context, ReplyBo replyBo, ReplyReplyBo replyReplyBo) {
		super(context, R.style.call_staff_baba_dialog);
		this.replyBo = replyBo;
		this.replyReplyBo = replyReplyBo;
	}

	@Override
	protected void initView() {
		int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
		// The menu is half the screen wide, so a 1080 px screen gives 540 px.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth / 2, FrameLayout.LayoutParams.WRAP_CONTENT);
		mainLayout.setLayoutParams(layoutParams);
	}

	private FeedbackClickListener listener;

	public void setListener(FeedbackClickListener listener) {
		this.listener = listener;
	}

	public void dealClick(View view) {
		switch (view.getId()) {
			// Both reply objects are passed to the feedback listener, and the nested one is null
			// when the single-reply constructor was used.
			case R.id.feedback_layout:
				if (listener != null)
					listener.feedbackClick(replyBo, replyReplyBo);
				break;
			case R.id.copy_layout:
				copyContent();
				break;
			case R.id.report_layout:
				reportReply();
				break;
		}
		dismiss();
	}

	/**
	 * A nested reply is copied as the formatted line built by createContent. A top-level reply is
	 * copied as its raw content, and with neither set nothing is copied.
	 */
	private void copyContent() {
		if (replyReplyBo != null) {
			AndroidUtils.copyString(getContext(), createContent());
		} else if (replyBo != null) {
			AndroidUtils.copyString(getContext(), replyBo.content);
		}
	}

	/**
	 * The ids come from the nested reply when there is one, and from the top-level reply
	 * otherwise. With neither set, no report dialog opens. type is set to 1 before show for both
	 * cases.
	 */
	private void reportReply() {
		ReportDialog dialog = null;
		if (replyReplyBo != null) {
			dialog = new ReportDialog(getContext(), replyReplyBo.replyContentId, replyReplyBo.replyUserId, null);
		} else if (replyBo != null) {
			dialog = new ReportDialog(getContext(), replyBo.contentId, replyBo.userId, null);
		}
		if (dialog == null)
			return;
		dialog.type = 1;
		dialog.show();
	}

	/**
	 * replyBo must be non-null whenever replyReplyBo is set, because it is read for the
	 * comparison. A reply aimed at the top-level post gives "A : text", and any other gives "A 回复
	 * B : text", with B taken from sendNickname.
	 */
	private String createContent() {
		StringBuffer content = new StringBuffer();
		if (replyReplyBo != null) {
			content.append(replyReplyBo.replyNickname);
			if (replyReplyBo.parentContentId == replyBo.contentId) {
				content.append(" : ");
			} else {
				content.append(" 回复 ");
				content.append(replyReplyBo.sendNickname);
				content.append(" : ");
			}
			content.append(replyReplyBo.replyContent);
		}
		return content.toString();
	}

	public interface FeedbackClickListener {
		void feedbackClick(ReplyBo replyBo, ReplyReplyBo replyReplyBo);
	}
}
