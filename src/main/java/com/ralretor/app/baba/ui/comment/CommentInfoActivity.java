/*
 * Shows one comment followed by its replies in a paged pull-to-refresh list, and lets the user
 * reply to it or report it. Each load runs CommentBus.getReplys on a background task. The
 * completion callback rebuilds the list, putting the comment first when page 0 loads, and wraps it
 * in a PageList for the list view. Reply input is handed to ReplyImpl, and this activity receives
 * its keyboard callbacks. A new reply arrives through onReplyChange and is appended in place, and
 * the EventBus registration made in initView and undone in onDestroy lets a deleted-comment event
 * close the screen.
 */
package com.ralretor.app.baba.ui.comment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.BarCommentReplyAdapter;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.BaseCommentReplyBo;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.CommentReplyBo;
import com.ralretor.app.baba.bo.ReplyInfoBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.CommentBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.events.CommentInfoErrorEvent;
import com.ralretor.app.baba.events.DeleteMyCommentSuccessEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BarCommentInfoLayout;
import com.ralretor.app.baba.ui.view.ReplyEditTextLayout;
import com.ralretor.app.baba.ui.view.WindowSoftResizeLayout;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.ui.widget.ReportDialog;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.ArrayUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.activity_commentinfo)
public class CommentInfoActivity extends SimpleTopbarActivity implements RalretorListView.PullToRefreshListViewListener,
		RalretorListView.PullToRefreshOnScrollListener, ListenerCenter.CommentReplyChangeListener, ReplyImpl.ReplyImplListener {

	/**
	 * Request code for the reply page load. The background step passes any other code to the
	 * superclass, and the completion step ignores other codes.
	 */
	private static final int WHAT_LOADDATA = 11;
	@BindView(id = R.id.reply_list)
	private RalretorListView listView;
	@BindView(id = R.id.reply_layout)
	private ReplyEditTextLayout replyLayout;
	@BindView(id = R.id.all_layout)
	private WindowSoftResizeLayout allLayout;

	private BarCommentReplyAdapter adapter;
	private CommentInfoBo bo;
	private ReplyImpl replyImpl;
	private UserBo userBo;

	/**
	 * These hold snbid, the comment id and the author id from the last successful load. Only the
	 * report dialog reads them, and until a load completes they keep the Java defaults of null and
	 * 0.
	 */
	private String snbid;
	private long commentId;
	private long commentUserId;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared after super.onDestroy, so later scroll or back callbacks see null and skip the
		// keyboard call. The unregister pairs with the register in initView.
		this.replyImpl = null;
		EventBus.getDefault().unregister(this);
	}

	@Override
	public String getTopBarTitle() {
		return getString(R.string.title_commentinfo);
	}

	@Override
	protected void initParams() {
		super.initParams();
		// The comment passed in the intent. Loading and reply matching use its id, so the screen
		// finishes if it is missing.
		this.bo = (CommentInfoBo) getIntent().getSerializableExtra("param_comment");
		this.userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
		if (this.bo == null) {
			finish();
		}
	}

	private void setTopBar() {
	}

	@Override
	protected void initView() {
		super.initView();
		EventBus.getDefault().register(this);
		setTopBar();
		// ReplyImpl takes over the reply bar and gets the root layout's resize callbacks, so a
		// growing window hides the keyboard.
		this.replyImpl = new ReplyImpl(this, this.replyLayout);
		this.replyImpl.setListener(this);
		this.allLayout.setWindowSoftResizeLayoutListener(this.replyImpl);

		// Any touch on the root hides the keyboard. Returning false leaves the touch unconsumed,
		// so child views still receive it.
		this.allLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				replyImpl.dealHideSoftKeyboard();
				return false;
			}

		});

		// The adapter starts with no list and hands row clicks to replyImpl. Setting the current
		// comment up front means a reply typed without tapping a row goes to this comment.
		this.adapter = new BarCommentReplyAdapter(this, null, replyImpl, bo, false);
		this.replyImpl.setCurrentCommentInfoBo(bo);
		this.listView.setAdapter(this.adapter);
		this.listView.setListener(this);

		this.listView.setPullToRefreshOnScrollListener(this);
		// Pages request 50 entries by default.
		this.listView.getPageEntity().setDefaultPageSize(50);
	}

	@Override
	protected void initData() {
		super.initData();
		loadData(0, true);
	}

	/**
	 * The offset travels as the LoadData object and is read back as an Integer in both the
	 * background and completion steps. A value of 0 means the first page.
	 */
	private void loadData(int offset, boolean isShowWaiting) {
		BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOADDATA, offset), isShowWaiting, true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		setTopBar();
	}

	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onReloadData(boolean isShowWaiting) {
		loadData(0, isShowWaiting);
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {
		// Asks for the page after the current one: with pageIndex 2, the request passes 3.
		loadData(pageEntity.getPageIndex() + 1, false);
	}

	@Override
	public boolean isSupportPage() {
		return true;
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
		Object oData = null;
		if (data.what == WHAT_LOADDATA) {
			// Runs off the UI thread and returns the raw ClientHttpResult, which the completion
			// callback then unpacks.
			oData = CommentBus.getReplys(this, this.bo.id, (Integer) data.obj);
		} else {
			oData = super.onGetAsyncLoadData(loadAsyncTask, data);
		}
		return oData;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		// On success, the combined list starts from the adapter's current list, or a new one if
		// there is none, so later pages are appended after earlier ones. On failure, an error
		// event is posted and the screen closes.
		if (data.what == WHAT_LOADDATA) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			JsonCreator.PageList list = null;
			if (ClientHttpResult.isSuccess(result)) {
				CommentReplyBo infoBo = (CommentReplyBo) result.getBo();
				List<BaseCommentReplyBo> listData = (List<BaseCommentReplyBo>) adapter.getList();
				if (listData == null) {
					listData = new ArrayList<BaseCommentReplyBo>();
				}

				// 判断是否是自己的评论
				if (infoBo.comment == null || (this.userBo != null && infoBo.comment.userId == this.userBo.userId0013.longValue())) {
					// 自己的评论不显示举报
					topbarLayout.changeLeftSecondButton("");
				} else {
					// 他人的评论显示举报
					this.topbarLayout.setLeftSecondBtnPadding(0);
					// Other users' comments get the report button, while the own-comment or
					// missing-comment branch above blanks it.
					topbarLayout.changeLeftSecondButton(getString(R.string.report));
				}

				if (infoBo.comment != null) {
					snbid = infoBo.comment.snbid;
					commentId = infoBo.comment.id;
					commentUserId = infoBo.comment.userId;
				}

				// Page 0 restarts the list: the comment goes at index 0 ahead of its replies, and
				// its reply count is shown in the top bar. If the comment is missing on page 0,
				// the old entries stay.
				if ((Integer) data.obj == 0 && infoBo.comment != null) {
					listData.clear();
					listData.add(infoBo.comment);
					this.adapter.setCommentBo(infoBo.comment);
					this.topbarLayout.setSendBtnDrawableLeft(R.drawable.icon_reply_number, String.valueOf(infoBo.comment.replyNum), getResources()
							.getColor(R.color.white));
				}
				if (infoBo.comment != null && ArrayUtils.isNotBlank(infoBo.comment.replys)) {
					listData.addAll(infoBo.comment.replys);
				}
				list = new JsonCreator.PageList(infoBo.total, listData);
			} else {
				EventBus.getDefault().post(new CommentInfoErrorEvent());
				finish();
			}
			// The result's payload is replaced by the PageList, which is null after a failure,
			// before it goes to onLoadPageComplete with the page offset.
			if (result != null) {
				result.setBo(list);
			}
			this.listView.onLoadPageComplete(result, this.adapter, (Integer) data.obj);
		}
	}

	@Override
	public void onOperateClick(int id) {
		super.onOperateClick(id);
		switch (id) {
		case R.id.left_second_btn:
			// Reports the comment from the last successful load. If no load has finished yet, the
			// ids are still 0 and snbid is null.
			new ReportDialog(this, commentId, commentUserId, snbid).show();
			break;
		default:
			break;
		}
	}

	/*************** listview滚动监听 ******************/
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scrolling the list hides the keyboard. The null check covers calls that arrive after
		// onDestroy.
		if (this.replyImpl != null) {
			this.replyImpl.dealHideSoftKeyboard();
		}
	}

	@Override
	public void onReplyChange(CommentInfoBo boId, ReplyInfoBo replyBo) {
		// Only replies to the comment shown here count. The comment row is found by its tag: if it
		// is on screen, its replyNum is bumped and the top bar is updated, otherwise the count
		// stays unchanged.
		if (boId.id == this.bo.id) {
			StatisticsBus.getInstance().count(this, "replyCommentEvent");

			View view = this.listView.findViewWithTag(BabaHelper.getListViewItemCommentTag(boId.id));
			if (view != null && view instanceof BarCommentInfoLayout) {
				BarCommentInfoLayout itemLayout = (BarCommentInfoLayout) view;
				if (itemLayout.getCommentInfoBo() != null) {
					itemLayout.getCommentInfoBo().replyNum++;
					this.topbarLayout.setSendBtnDrawableLeft(R.drawable.icon_reply_number, String.valueOf(itemLayout.getCommentInfoBo().replyNum),
							getResources().getColor(R.color.white));
				}
			}

			List<BaseCommentReplyBo> olds = (List<BaseCommentReplyBo>) adapter.getList();
			// The reply is appended only when the list already holds entries, which is after a
			// load has placed the comment at its head. An empty or missing list is left for the
			// next load to fill.
			if (!ArrayUtils.isEmpty(olds)) {
				olds.add(replyBo);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onPullToRefreshViewScrolling(View view) {
	}

	@Override
	public void onSoftKeyboardStatusChanged(boolean isShow) {

	}

	@Override
	public void onSoftKeyboardAtWhichBoId(CommentInfoBo boId, boolean isShow) {
		// ReplyImpl calls this with true when a row's reply is tapped. Only the show case is acted
		// on here, because hiding is done inside ReplyImpl.
		if (isShow) {
			this.replyImpl.dealShowSoftKeyboard();
		}
	}

	@Override
	public void onBackClick(View v) {
		super.onBackClick(v);
		if (this.replyImpl != null) {
			this.replyImpl.dealHideSoftKeyboard();
		}
	}

	@Override
	public void onCommentChange(CommentInfoBo bo) {

	}

	/**
	 * EventBus delivers any posted event here on the main thread. A successful delete of the
	 * comment, which ReplyImpl posts, closes the screen.
	 */
	public void onEventMainThread(Object event) {
		if(event instanceof DeleteMyCommentSuccessEvent) {
			finish();
		}
	}
}
