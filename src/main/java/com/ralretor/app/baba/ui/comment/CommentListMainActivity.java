/*
 * Lists the comments of one bar taken from the "param_bar" intent extra, loading them in pages of
 * 10 through an async task. Pull-to-refresh reloads page 0 and also fetches fresh bar info. Reply,
 * comment and praise change callbacks patch rows already shown, or insert new comments at the top.
 * A reply input at the bottom opens the keyboard, and the list is scrolled so the chosen comment
 * sits just above it. The activity is registered with EventBus from initParams to onDestroy, and
 * an error event reloads the first page.
 */
package com.ralretor.app.baba.ui.comment;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.BarCommentInfoAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.BaseCommentReplyBo;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.CommentReplyEmptyBo;
import com.ralretor.app.baba.bo.ReplyInfoBo;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.bus.BarListHelper;
import com.ralretor.app.baba.bus.CommentBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.events.CommentInfoErrorEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.BarCommentInfoItemLayout;
import com.ralretor.app.baba.ui.view.ReplyEditTextLayout;
import com.ralretor.app.baba.ui.view.WindowSoftResizeLayout;
import com.ralretor.app.baba.ui.view.pulltorefresh.CommentListView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ArrayUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout=R.layout.activity_comment_list_main)
public class CommentListMainActivity extends SimpleTopbarActivity
		implements
			RalretorListView.PullToRefreshListViewListener,
			RalretorListView.PullToRefreshOnScrollListener,
			AsyncLoadDataListenerEx,
			BabaEmptyView.ListViewEmptyListener,
			ReplyImpl.ReplyImplListener,
			ListenerCenter.CommentReplyChangeListener,
			ListenerCenter.CommentPraiseChangeListener {

	/**
	 * These request codes tell the two kinds of task apart inside the shared async callbacks.
	 */
	private static final int WHAT_LOADCOMMENT = 1;
	private static final int WHAT_REFRESH_BAR = 2;

	@BindView(id = R.id.baba_listview)
	private CommentListView mListView;
	private BarCommentInfoAdapter mAdapter;
	/**
	 * Handed to the adapter at creation. loadData checks its size to decide whether to show the
	 * waiting state.
	 */
	private List<BaseCommentReplyBo> mList = new ArrayList<BaseCommentReplyBo>();

	// 底部评论操作
	@BindView(id = R.id.reply_layout)
	private ReplyEditTextLayout replyLayout;
	private ReplyImpl mReplyImpl;
	@BindView(id = R.id.all_layout)
	private WindowSoftResizeLayout mAllLayout;
	/**
	 * -1 means the keyboard height is not yet known. Once it is positive, the measured value is
	 * reused for every later keyboard show.
	 */
	private int mInputBoardHeight = -1;

	private BarBo mBarBo;

	@Override
	protected void initParams() {
		super.initParams();
		// The tasks and the change handlers all read mBarBo, so this extra must be present.
		mBarBo = (BarBo) getIntent().getSerializableExtra("param_bar");
		// Balanced by the unregister in onDestroy. Without it, onEventMainThread is never called.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void initView() {
		super.initView();
		// The top bar's send button opens the compose screen for this bar (see onOperateClick).
		topbarLayout.changeSendButton(getString(R.string.send_ba));
		topbarLayout.changeSendButtonBg(R.drawable.rounded_white_border_button_comment);
		topbarLayout.changeSendButtonTxtColor(R.color.white);

		mReplyImpl = new ReplyImpl(this, replyLayout);
		mReplyImpl.setListener(this);
		mAllLayout.setWindowSoftResizeLayoutListener(mReplyImpl);

		mAdapter = new BarCommentInfoAdapter(this,mList, mReplyImpl, this, true,false,false);
		// 设置上拉和下拉
		mListView.setAdapter(mAdapter);
		mListView.setListener(this);
		mListView.setPullToRefreshOnScrollListener(this);
		// Matches the page size of 10 passed to CommentBus.getComments.
		mListView.getPageEntity().setDefaultPageSize(10);
	}

	@Override
	protected void initData() {
		loadData(0, true, true);
	}

	/**
	 * The waiting view appears only for a first-page load while nothing is listed yet. The page
	 * index and refresh flag are packed into an Object[] that both callbacks read back by
	 * position.
	 */
	private void loadData(int pageindex, boolean showWaiting, boolean isRefresh) {

		if (pageindex == 0 && mList.size() == 0) {
			mListView.showWaiting(mAdapter);
		}
		
		BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOADCOMMENT,
				new Object[]{pageindex, isRefresh}), showWaiting, true);
	}

	@Override
	public void onOperateClick(int id) {
		super.onOperateClick(id);
		if (id == R.id.send_btn) {
			// 去发表评论的页面
			ActivityBuilder.toCommentView(this, 0, 0, mBarBo);
		}
	}

	@Override
	public String getTopBarTitle() {
		return getString(R.string.comment_title);
	}
	// ==================异步加载==============================================================================================================================================

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
		// Builds the result for each request code. An unknown code yields null.
		Object result = null;
		if (data.what == WHAT_LOADCOMMENT) {
			Object[] objs = (Object[]) data.obj;
			result =  CommentBus.getComments(this,2, mBarBo.id, 1, (Integer) objs[0], 10,(Boolean)objs[1]);
		} else if (data.what == WHAT_REFRESH_BAR) {
			// 刷新当前评论的酒吧，获取最新状态
			result = BarBus.getBarSimpleInfo(this, mBarBo.id, mBarBo.name,mBarBo.wx.intValue());
		}
		return result;
	}

	@Override
	public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData taskdata, Object... values) {
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		if (data.what == WHAT_LOADCOMMENT) {
			Object[] objs = (Object[]) data.obj;
			// The list view gets the result together with the requested page index and updates the
			// adapter from it.
			mListView.onLoadPageComplete((ClientHttpResult) resultData, mAdapter, (Integer)objs[0]);
		}else if (data.what == WHAT_REFRESH_BAR) {
			ClientHttpResult httpResult = (ClientHttpResult) resultData;
			// Only a successful result replaces mBarBo. On failure, the previous bar is kept.
			if (ClientHttpResult.isSuccess(httpResult)) {
				mBarBo = (BarBo) httpResult.getBo();
				BarListHelper.getInstance().addBar(mBarBo, false);
			}
		}
	}

	// ------------------PullToRefreshOnScrollListener-------------------------------------------------

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any change in scroll state hides the keyboard.
		if (mReplyImpl != null) {
			mReplyImpl.dealHideSoftKeyboard();
		}
	}

	// ----------评论变化--------------------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onReplyChange(CommentInfoBo commentBo, ReplyInfoBo replyInfoBo) {
		// The row is located by a tag built from the comment id. If the row is not on screen,
		// nothing is updated.
		View view = mListView.getListView().findViewWithTag(BabaHelper.getListViewItemCommentTag(commentBo.id));
		if (view != null && view instanceof BarCommentInfoItemLayout) {
			BarCommentInfoItemLayout layout = (BarCommentInfoItemLayout) view;
			CommentInfoBo infoBo = layout.getCommentInfoBo();
			infoBo.replyNum++;
			List<ReplyInfoBo> replys = infoBo.replys;
			if (ArrayUtils.isEmpty(replys)) {
				replys = new ArrayList<ReplyInfoBo>();
				infoBo.replys = replys;
			}
			// At most three replies are kept for the preview. For example, with three replies
			// already stored, replyNum still goes up but the new reply is not added.
			if (replys.size() < 3)
				replys.add(replyInfoBo);
			layout.fillView(infoBo, null, false);
		}
	}

	@Override
	public void onCommentChange(final CommentInfoBo commentBo) {
		// Only comments with a positive id that belong to this bar are taken. Because the list
		// changes, the work is posted to the UI thread.
		if (commentBo != null && commentBo.id > 0 && commentBo.barId == mBarBo.id) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (commentBo.id >= 0) {
						// 评论
						List<BaseCommentReplyBo> list = mAdapter.getList();
						if (list != null) {
							// The placeholder rows are removed first, so the new comment does not
							// appear beside a "no connection" or "no data" entry.
							if (list.contains(CommentReplyEmptyBo.EMPTY_NOCONNECT)) {
								list.remove(CommentReplyEmptyBo.EMPTY_NOCONNECT);
							}
							if (list.contains(CommentReplyEmptyBo.EMPTY_NODATA)) {
								list.remove(CommentReplyEmptyBo.EMPTY_NODATA);
							}
							// The newest comment goes to the top.
							list.add(0, commentBo);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			});

		}
	}

	@Override
	public void onPraiseChange(CommentInfoBo commentBo) {
		if (commentBo != null && commentBo.id > 0 && commentBo.barId == mBarBo.id) {
			// The visible row is redrawn from the passed comment. Rows that are off screen are
			// left alone.
			View view = mListView.getListView().findViewWithTag(BabaHelper.getListViewItemCommentTag(commentBo.id));
			if (view != null && view instanceof BarCommentInfoItemLayout) {
				BarCommentInfoItemLayout layout = (BarCommentInfoItemLayout) view;
				layout.fillView(commentBo, null, false);
			}
		}
	}

	// -----------软键盘----------------------------------------------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public void onSoftKeyboardStatusChanged(boolean isShow) {}

	@Override
	public void onSoftKeyboardAtWhichBoId(final CommentInfoBo commentInfoBo, boolean isShow) {
		// If the keyboard height is already known, the list is adjusted at once. Otherwise a
		// layout listener measures the height after the window resizes.
		if (isShow) {
			// show
			mReplyImpl.dealShowSoftKeyboard();
			if (mInputBoardHeight > 0) {
				adjustListViewShowHeight(commentInfoBo.id);
			} else {
				mAllLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (mInputBoardHeight <= 0) {
							Rect r = new Rect();
							mAllLayout.getWindowVisibleDisplayFrame(r);
							int screenHeight = mAllLayout.getRootView().getHeight();
							// This is the root height minus the visible frame height. For example,
							// 1920 - (1100 - 0) = 820, which is at least 100, so the keyboard
							// counts as open. Subtracting dip2px(60), which is 180 px at density
							// 3, gives 640.
							int heightDifference = screenHeight - (r.bottom - r.top);
							if (heightDifference >= 100) {
								mInputBoardHeight = heightDifference - AndroidUtils.dip2px(CommentListMainActivity.this, 60);
								adjustListViewShowHeight(commentInfoBo.id);
							}
						}
						// The listener stays attached until a height is found, then removes
						// itself.
						if (mInputBoardHeight > 0) {
							mAllLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					}
				});
			}

		} else {
			// hide
			mListView.getListView().scrollTo(0, 0);
			mListView.getListView().invalidate();
			mAllLayout.invalidate();
		}
	}

	/**
	 * Searches the adapter for the comment by id and measures a freshly built row at its natural
	 * height. It then selects position i + 1 with a top offset equal to the keyboard height minus
	 * that row height. For example, 640 - 200 places that position's top 440 px from the top of
	 * the list.
	 */
	private void adjustListViewShowHeight(long commentInfoBoId) {
		// 计算当前条目的高度并定位到输入框上方
		for (int i = 0; i < mAdapter.getCount(); i++) {
			if (commentInfoBoId == ((CommentInfoBo) mAdapter.getItem(i)).id) {
				View childView = mAdapter.getView(i, null, mListView.getListView());
				childView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				mListView.getListView().setSelectionFromTop(i + 1, mInputBoardHeight - childView.getMeasuredHeight());
				break;
			}
		}
	}
	// -----------------------页面点击和刷新相关方法-------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void onEmptyRetry() {
		// 加载数据
		loadData(0, true, true);
	}

	@Override
	public void onPullToRefreshViewScrolling(View view) {
	}

	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onReloadData(boolean showProgressBar) {
		// 加载数据
		loadData(0, showProgressBar, true);
		// A refresh also refetches the bar's simple info, which is stored by the completion
		// callback.
		BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_REFRESH_BAR));
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {
		// 加载数据
		loadData(pageEntity.getPageIndex() + 1, false, true);
	}

	@Override
	public boolean isSupportPage() {
		return true;
	}

	/**
	 * Receives every object posted to EventBus on the main thread. Only CommentInfoErrorEvent
	 * triggers a reload of the first page.
	 */
	public void onEventMainThread(Object o) {
		if (o instanceof CommentInfoErrorEvent) {
			loadData(0, true, true);
		}
	}

}
