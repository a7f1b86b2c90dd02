/*
 * Drives the reply bar and the actions raised from comment rows. Sending is a two-step chain of
 * async tasks: validated text is kept in content, a caution check runs for the current comment's
 * snbid, and the reply is sent only when that check passes or its warning is confirmed. After
 * sending, a locally built ReplyInfoBo is broadcast through ListenerCenter. The target comment and
 * reply live in currentCommentInfoBo and currentReplyInfoBo, which setCurrentCommentInfoBo or
 * onReplyClickEvent set before sending. Deleting posts DeleteMyCommentSuccessEvent, and keyboard
 * show and hide are reported to a single ReplyImplListener.
 */
package com.ralretor.app.baba.ui.comment;

import android.app.Activity;
import android.view.View;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.CommentReplySendBo;
import com.ralretor.app.baba.bo.MyCommentInfoBo;
import com.ralretor.app.baba.bo.ReplyInfoBo;
import com.ralretor.app.baba.bo.ReplyUserBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.CommentBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.events.CommentInfoErrorEvent;
import com.ralretor.app.baba.events.DeleteMyCommentSuccessEvent;
import com.ralretor.app.baba.ui.user.UserCenterPagerActivity;
import com.ralretor.app.baba.ui.view.ReplyEditTextLayout;
import com.ralretor.app.baba.ui.view.WindowSoftResizeLayout;
import com.ralretor.app.baba.ui.widget.BottomConfirmDialog;
import com.ralretor.app.baba.ui.widget.CommonWarningDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.task.AsyncLoadDataListener;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ReplyImpl implements ReplyEditTextLayout.OnReplyListener, ReplyCommentIFace, AsyncLoadDataListener,
		WindowSoftResizeLayout.WindowSoftResizeLayoutListener {

	/**
	 * Request codes for the three async tasks this class runs; both async callbacks branch on
	 * them.
	 */
	private static final int WHAT_REPLY = 3;
	private static final int WHAT_DELETE_MY_COMMENT = 4;
	private static final int WHAT_GET_COMMENT_CAUTION = 5;

	/**
	 * Null when the one-argument constructor is used, which turns the keyboard and hint methods
	 * into no-ops.
	 */
	private ReplyEditTextLayout replyLayout;

	private ReplyImplListener listener;
	private Activity activity;

	private CommentInfoBo currentCommentInfoBo;
	private ReplyInfoBo currentReplyInfoBo;
	/**
	 * Text that passed validation, kept between the caution check and the reply request that
	 * follows it.
	 */
	private String content;

	public ReplyImpl(Activity activity) {
		this.activity = activity;
	}

	public ReplyImpl(Activity activity, ReplyEditTextLayout replyLayout) {
		this.replyLayout = replyLayout;
		// Registering here makes the layout's send action call onReplyComment.
		this.replyLayout.setListener(this);
		this.activity = activity;
	}

	@Override
	public void onReplyComment(String content) {
		// If validation fails, nothing is stored and no request runs.
		if (checkReplyContent(content)) {
			this.content = content;
			dealHideSoftKeyboard();
			// 先检查评论限制，通过后再发送回复
			BabaLoadDataAsyncTask.execute(this.activity, this, new LoadDataAsyncTask.LoadData(WHAT_GET_COMMENT_CAUTION), true, false);
		}
	}

	@Override
	public void onUserClickEvent(View view, final ReplyUserBo bo) {
		// Inside the user center, tapping the current user's own name does nothing. Anywhere else,
		// a UserBo is built from the reply user's id, avatar and nickname, and the user center is
		// opened for it.
		if (this.activity instanceof UserCenterPagerActivity) {
			UserBo userBo = (UserBo) ((BabaApplication) this.activity.getApplication()).getCurrentUser();
			if (userBo != null && userBo.appUserId == bo.id) {
				return;
			}
		}
		UserBo userBo = new UserBo();
		userBo.appUserId = bo.id;
		userBo.avatar = bo.avatar;
		userBo.nickname = bo.nickname;
		ActivityBuilder.toUserCenterPagerView(this.activity, userBo);
	}

	@Override
	public void onBarClickEvent(View view, String snbid, long barId) {
		ActivityBuilder.toMainView(this.activity, snbid, barId);
	}

	@Override
	public void onDeleteMyCommentEvent(View view, final long commentId, final long userId, final String middleId) {
		new BottomConfirmDialog(activity, new BottomConfirmDialog.BabaConfirmDialogListener() {
			@Override
			public void onSureClick() {
				// A zero id marks a comment kept only on the device. The user's stored list is
				// searched for the matching middleId, which is deleted locally and reported as
				// success at once; with no match, nothing happens.
				if (commentId == 0) {
					List<MyCommentInfoBo> list = CommentBus.getMyCommentInfoList(activity, userId);
					for (MyCommentInfoBo bo : list) {
						if (middleId.equals(bo.middleId)) {
							CommentBus.deleteFailedMyComment(activity, middleId);
							EventBus.getDefault().post(new DeleteMyCommentSuccessEvent(commentId, middleId));
							return;
						}
					}
				} else {
					// Server comments are deleted in the background. The second array slot is an
					// empty middleId, which is carried through to the success event.
					BabaLoadDataAsyncTask.execute(activity, ReplyImpl.this, new LoadDataAsyncTask.LoadData(WHAT_DELETE_MY_COMMENT, new Object[] { commentId,
							"" }), true, true);
				}
			}

			@Override
			public void onCancelClick() {
			}
		}).show();
	}

	@Override
	public void onReplyClickEvent(View view, ReplyInfoBo inBo, CommentInfoBo replyIn) {
		UserBo userBo = (UserBo) ((BabaApplication) this.activity.getApplication()).getCurrentUser();
		if (this.replyLayout != null) {
			// The hint names the replied-to user only when replying to someone else's reply;
			// replying to the comment itself or to one's own reply clears it. With no logged-in
			// user, any reply counts as someone else's.
			if (inBo != null && (userBo == null || userBo.userId0013.longValue() != inBo.replayUser.id)) {
				this.replyLayout.changeHint(this.activity.getString(R.string.reply_someone, inBo.replayUser.nickname));
			} else {
				this.replyLayout.changeHint("");
			}
		}
		// The targets are stored before the listener is told, so the later send uses them.
		// CommentInfoActivity answers by calling dealShowSoftKeyboard.
		this.currentReplyInfoBo = inBo;
		this.currentCommentInfoBo = replyIn;
		if (this.listener != null) {
			this.listener.onSoftKeyboardAtWhichBoId(currentCommentInfoBo, true);
		}
	}

	public void dealShowSoftKeyboard() {
		if (this.replyLayout != null) {
			if (this.listener != null) {
				this.listener.onSoftKeyboardStatusChanged(true);
			}
			this.replyLayout.setVisibility(View.VISIBLE);
			this.replyLayout.requestFocusFromTouch();
			this.replyLayout.dealRequestFocus();
		}
	}

	/**
	 * Hiding keeps the bar visible and only resets focus and the hint. currentReplyInfoBo is left
	 * as it is, so the next send still targets the last tapped reply.
	 */
	public void dealHideSoftKeyboard() {
		if (this.replyLayout != null) {
			this.replyLayout.dealClearFocus();
			this.replyLayout.setVisibility(View.VISIBLE);
			this.replyLayout.changeHint("");
			if (this.listener != null) {
				this.listener.onSoftKeyboardStatusChanged(false);
			}
			if (this.listener != null && currentCommentInfoBo != null) {
				this.listener.onSoftKeyboardAtWhichBoId(currentCommentInfoBo, false);
			}
		}
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
		Object object = null;
		if (data.what == WHAT_REPLY) {
			// The reply text comes from the task's object, which is filled from content when the
			// caution check completes.
			object = CommentBus.dealReply(this.activity, currentCommentInfoBo, currentReplyInfoBo, (String) data.obj);
		} else if (data.what == WHAT_DELETE_MY_COMMENT) {
			// The comment id is the first slot of the array built in onDeleteMyCommentEvent.
			object = CommentBus.deleteMyComment(this.activity, (Long) ((Object[]) (Object[]) data.obj)[0]);
		} else if (data.what == WHAT_GET_COMMENT_CAUTION) {
			// With no target comment, no request is made, and the null result makes the completion
			// step return, so nothing is sent.
			if(currentCommentInfoBo != null) {
				object = CommentBus.getCommentCaution(this.activity, currentCommentInfoBo.snbid);
			}
		}
		return object;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		if (data.what == WHAT_REPLY) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				CommentReplySendBo bo = (CommentReplySendBo) result.getBo();
				// A success without a payload, or with no logged-in user, is treated as an error.
				if (bo == null) {
					EventBus.getDefault().post(new CommentInfoErrorEvent());
					return;
				}
				long replyId = bo.id;
				UserBo userBo = (UserBo) ((BabaApplication) this.activity.getApplication()).getCurrentUser();
				if (userBo == null) {
					EventBus.getDefault().post(new CommentInfoErrorEvent());
					return;
				}
				ReplyUserBo replyBo = null;
				// The replied-to user is kept only for a reply to someone else's reply. When the
				// server returns a nonzero replyAuthAdminId, replyUserNickname overwrites the
				// nickname on that same object, which also changes currentReplyInfoBo.
				if (this.currentReplyInfoBo != null && userBo.userId0013.longValue() != this.currentReplyInfoBo.replayUser.id) {
					replyBo = this.currentReplyInfoBo.replayUser;
					if (bo.replyAuthAdminId != null && bo.replyAuthAdminId != 0) {
						replyBo.nickname = bo.replyUserNickname;
					}
				}

				ReplyUserBo sendBo = null;
				// A nonzero authAdminId makes the sender appear under the server's userNickname
				// instead of the user's own nickname.
				if (bo.authAdminId != null && bo.authAdminId != 0) {
					sendBo = new ReplyUserBo(userBo.userId0013.longValue(), bo.userNickname, userBo.avatar);
				} else {
					sendBo = new ReplyUserBo(userBo.userId0013.longValue(), userBo.nickname, userBo.avatar);
				}
				// The time is the current Unix time in seconds, paired with a fixed display label;
				// the whole reply is built locally from the request and response.
				ReplyInfoBo inBo = new ReplyInfoBo(replyId, sendBo, replyBo, (String) data.obj, System.currentTimeMillis() / 1000, "刚刚");
				if (bo.authAdminId != null && bo.authAdminId != 0) {
					// Both admin markers are stored as 1 rather than the server's id. The
					// reply-side marker is set only under the same condition that kept replyBo.
					inBo.authAdminId = 1L;
				}
				if (this.currentReplyInfoBo != null && userBo.userId0013.longValue() != this.currentReplyInfoBo.replayUser.id && bo.replyAuthAdminId != null
						&& bo.replyAuthAdminId != 0) {
					inBo.replyAuthAdminId = 1L;
				}

				// Listeners registered with ListenerCenter get the new reply;
				// CommentInfoActivity's onReplyChange appends it when the comment id matches.
				ListenerCenter.getInstance().notifyReplyChange(currentCommentInfoBo, inBo);
			} else {
				EventBus.getDefault().post(new CommentInfoErrorEvent());
			}
		} else if (data.what == WHAT_DELETE_MY_COMMENT) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				// The id and middleId come from the array passed with the request, and
				// CommentInfoActivity closes when it receives this event.
				Object[] objects = (Object[]) (Object[]) data.obj;
				EventBus.getDefault().post(new DeleteMyCommentSuccessEvent((Long) objects[0], (String) objects[1]));
			}
		} else if (data.what == WHAT_GET_COMMENT_CAUTION) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			// A null result also covers the case where no request was made because no comment was
			// set.
			if (result == null) {
				return;
			}
			if (ClientHttpResult.isSuccess(result)) {
				// The check passed, so the stored content is sent.
				BabaLoadDataAsyncTask.execute(this.activity, this, new LoadDataAsyncTask.LoadData(WHAT_REPLY, this.content), true, true);
			} else {
				if (result.getCode() == ResultEnum.COMMENT_WARMING) {
					// A warning lets the user send anyway by pressing OK, while closing the dialog
					// drops the reply.
					new CommonWarningDialog(activity, result.getMessage(), "", new CommonWarningDialog.AlertDialogClickListener() {

						@Override
						public void onOkBtnClick() {
							BabaLoadDataAsyncTask.execute(activity, ReplyImpl.this, new LoadDataAsyncTask.LoadData(WHAT_REPLY, content), true, true);
						}

						@Override
						public void onCloseBtnClick() {

						}
					}).show();
				} else if (result.getCode() == ResultEnum.COMMENT_BANNED) {
					// Ban and honor codes only show the server's message and data, and nothing is
					// sent.
					new CommonWarningDialog(activity, result.getMessage(), result.getDataStr()).show();
				} else if (result.getCode() == ResultEnum.USER_SETHONOR) {
					new CommonWarningDialog(activity, result.getMessage(), result.getDataStr()).show();
				} else {
					// Other failures show the server message as a toast, or the message mapped
					// from the code when the server message is blank.
					String messageStr = result.getMessage();
					if (StringUtils.isNotBlank(messageStr)) {
						MessageUtils.showToast(activity, messageStr);
					} else {
						ResultEnum code = result.getCode();
						MessageUtils.showToast(activity, ResultEnum.message(code));
					}
				}
			}
		}
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {

	}

	/**
	 * Only growth beyond 100 counts: going from 800 to 1200 pixels is a growth of 400, so the
	 * keyboard is hidden. Any shrink returns at once, and growth of 100 or less is ignored.
	 */
	@Override
	public void onWindowSoftSizeChanged(int w, int h, int oldw, int oldh) {
		// 窗口高度增加超过100时视为软键盘已收起
		if (oldh > h) {
			return;
		}
		if (h - oldh > 100) {
			dealHideSoftKeyboard();
		}
	}

	public void setListener(ReplyImplListener listener) {
		this.listener = listener;
	}

	/**
	 * Blank text, or text longer than 200 characters, fails with a toast; exactly 200 characters
	 * passes.
	 */
	private boolean checkReplyContent(String content) {
		boolean pass = false;
		if (StringUtils.isBlank(content)) {
			MessageUtils.showToast(activity, R.string.error_reply_none);
		} else if (content.length() > 200) {
			MessageUtils.showToast(activity, R.string.error_reply_len);
		} else {
			pass = true;
		}
		return pass;
	}

	public void setCurrentCommentInfoBo(CommentInfoBo currentCommentInfoBo) {
		this.currentCommentInfoBo = currentCommentInfoBo;
	}

	/**
	 * Callbacks fired from dealShowSoftKeyboard, dealHideSoftKeyboard and onReplyClickEvent; the
	 * second one also carries the comment being replied to.
	 */
	public static interface ReplyImplListener {

		public void onSoftKeyboardStatusChanged(boolean isShow);

		public void onSoftKeyboardAtWhichBoId(CommentInfoBo boId, boolean isShow);
	}

}
