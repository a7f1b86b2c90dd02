/*
 * Staff member home page: a pull-to-refresh list whose header shows the staff profile and whose
 * rows are that member's comments. Every load runs in two stages. loadData fetches the profile,
 * its completion posts LoadBarStaffInfoSuccessEvent whether or not the fetch succeeded, and
 * onEventMainThread then starts the comment fetch for the same page. The page index and the
 * refresh and waiting flags travel through the LoadData object array and then the event. Replies
 * to comments go through a ReplyImpl shared with the adapter, which also drives the soft keyboard.
 */
package com.ralretor.app.baba.ui.barstaff;

import android.view.View;
import android.widget.AbsListView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.BarStaffCommentInfoAdapter;
import com.ralretor.app.baba.bo.BaseCommentReplyBo;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.CommentReplyEmptyBo;
import com.ralretor.app.baba.bo.StaffBo;
import com.ralretor.app.baba.bus.BarStaffBus;
import com.ralretor.app.baba.events.LoadBarStaffInfoSuccessEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.comment.ReplyImpl;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户员工首页
 * 
 */
@BindLayout(layout = R.layout.activity_bar_staff_centerpager)
public class BarStaffCenterPagerActivity extends SimpleTopbarActivity implements RalretorListView.PullToRefreshListViewListener,
		RalretorListView.PullToRefreshOnScrollListener, BabaEmptyView.ListViewEmptyListener,ReplyImpl.ReplyImplListener{

	/**
	 * Request codes that onGetAsyncLoadData and onGetAsyncLoadDataCompleted switch on.
	 */
	private static final int WHAT_LOAD_STAFF_INFO = 1; //加载商户员工资料+点评
	private static final int WHAT_LOAD_COMMENT = 2; //加载商户员工点评

	@BindView(id = R.id.baba_listview)
	private RalretorListView listView;
	private BarStaffCommentInfoAdapter adapter;
	/**
	 * Backing list handed to the adapter; the empty-state branches swap in a fresh one-item list
	 * through setList instead.
	 */
	private List<BaseCommentReplyBo> mList = new ArrayList<BaseCommentReplyBo>();
	private StaffBo staffBo;//商户员工资料
	private BarStaffCenterHeaderLayout headerLayout;
	private ReplyImpl replyImpl;

	@Override
	public String getTopBarTitle() {
		return getString(R.string.bar_staffs_title);
	}

	@Override
	protected void initParams() {
		super.initParams();
		// Registered here and unregistered in onDestroy, so onEventMainThread receives events only
		// while the activity is alive.
		EventBus.getDefault().register(this);
		staffBo = (StaffBo) getIntent().getSerializableExtra("param_staff_bo");
		// finish() does not end the remaining setup calls, so initData checks for null again
		// before loading.
		if (staffBo == null) {//商户员工信息为空，结束该页面
			finish();
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		replyImpl = new ReplyImpl(this);
		replyImpl.setListener(this);
		adapter = new BarStaffCommentInfoAdapter(this, mList,replyImpl, this);
		headerLayout = new BarStaffCenterHeaderLayout(this);
		listView.setPullToRefreshOnScrollListener(this);
		listView.setListener(this);
		listView.setAdapter(adapter); 
	}

	@Override
	protected void initData() {
		super.initData();
		if (staffBo == null) {
			return;
		}
		//加载商户员工资料数据
		loadData(0/** 第一页，*/, true/** showWaiting */, true);

	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void loadData(int pageIndex, boolean showWaiting, boolean isRefresh) {
        // Always starts with the profile request, even for later pages. The array order is
        // pageIndex, isRefresh, showWaiting, which the completion handler relies on when building
        // the event. showWaiting is only carried along here and later passed to the comment
        // request's execute call.
        BabaLoadDataAsyncTask.execute(BarStaffCenterPagerActivity.this,  this,
                new LoadDataAsyncTask.LoadData(WHAT_LOAD_STAFF_INFO, new Object[] { pageIndex, isRefresh, showWaiting }),
                false, true);
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
		Object obj = null;
		if (data.what == WHAT_LOAD_STAFF_INFO) {
			// On the first call this uses the ids from the intent's StaffBo; after a successful
			// profile load, staffBo is the freshly parsed one.
			obj = BarStaffBus.getBarStaffInfo(this, staffBo.snbid, staffBo.suser,staffBo.suserId);
			return obj;
		} else if (data.what == WHAT_LOAD_COMMENT) {
			Object[] objs = (Object[]) data.obj;
			int pageIndex = (Integer) objs[0];
			obj = BarStaffBus.getBarStaffCommentList(this, 3, staffBo.snbid,staffBo.suser, 
					staffBo.suserId, pageIndex);
			return obj;
		}
		return super.onGetAsyncLoadData(loadAsyncTask, data);
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		if (data.what == WHAT_LOAD_STAFF_INFO) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			Object[] objs = (Object[]) data.obj;
			// On success the header is removed and added again, so repeated refreshes never leave
			// more than one copy of it in the list.
			if (ClientHttpResult.isSuccess(result)) {
				//填充商户员工引导页信息
				listView.getListView().removeHeaderView(headerLayout);
				staffBo = (StaffBo) result.getBo();
				headerLayout.fillUserPhoto(staffBo.List);
				headerLayout.fillStaffInfo(staffBo);
				listView.getListView().addHeaderView(headerLayout);//要在这里加，否则不显示。
			}
			// Posted even when the profile request fails, so the comment list still loads. The
			// casts follow the pageIndex, isRefresh, showWaiting order from loadData.
			EventBus.getDefault().post(new LoadBarStaffInfoSuccessEvent((Integer) objs[0], (Boolean) objs[1], (Boolean) objs[2]));
		} else if (data.what == WHAT_LOAD_COMMENT) {
			Object[] objs = (Object[]) data.obj;
			ClientHttpResult result = (ClientHttpResult) resultData;
			int pageIndex = (Integer) objs[0];
			// Ends the pull-to-refresh indicator before any branch, including the early returns
			// below.
			listView.onRefreshComplete();
			if (ClientHttpResult.isSuccess(result)) {
				// Only the first page can turn into the empty state, and either a null body or an
				// empty page list leads to showNoComments. Later pages go straight to
				// onLoadPageComplete.
				if (pageIndex == 0) {//第一页
					if (result.getBo() == null) {
						showNoComments();
						return;
					}
					JsonCreator.PageList pageList = (JsonCreator.PageList) result.getBo();
					List<? extends Entity> list = pageList.getList();
					if (list == null || list.size() == 0) {
						showNoComments();
						return;
					}
				}
				listView.onLoadPageComplete(result, adapter, pageIndex);
			} else if (pageIndex == 0) {//不成功的话，插入一个empty实体
				List<Entity> list = new ArrayList<Entity>(1);
				list.add(new CommentReplyEmptyBo(2, 2));
				adapter.setList(list);
				adapter.notifyDataSetChanged();//通知更新界面
			} else {
				listView.onLoadPageComplete(result, adapter, pageIndex);
			}
		}
		// Reached for both request codes except the first-page empty returns above, which skip it.
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}
	
	/**
	 * 显示无数据页面
	 */
	private void showNoComments() {
		List<Entity> list = new ArrayList<Entity>(1);
		list.add(new CommentReplyEmptyBo(2, 1));
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onReloadData(boolean showWaiting) {
		loadData(0, showWaiting, true);
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {
		// Requests the page after the last one loaded; this reloads the profile header before
		// fetching the comments.
		loadData(pageEntity.getPageIndex() + 1, false, true);
	}

	@Override
	public boolean isSupportPage() {
		return true;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	/**
	 * 隐藏软键盘
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any change in scroll state hides the reply keyboard.
		replyImpl.dealHideSoftKeyboard();
	}
	
	@Override
	public void onEmptyRetry() {
		// Retry from the empty view reloads the first page with the waiting indicator.
		loadData(0, true, true);
	}

	@Override
	public void onPullToRefreshViewScrolling(View view) {
		
	}
//  &&&&&&&&&&&&&&&&&&&&&&&&&&以下是回复评论实现功能&&&&&&&&&&&&&&&&&&&&&&
	@Override
	public void onSoftKeyboardStatusChanged(boolean isShow) {
		
	}

	@Override
	public void onSoftKeyboardAtWhichBoId(CommentInfoBo commentInfoBo, boolean isShow) {
		// Nothing is done when isShow is false.
		if (isShow) {//弹出软键盘
			replyImpl.dealShowSoftKeyboard();
		}
	}

	/** 加载商户员工资料成功事件 */
	public void onEventMainThread(Object o) {
		// EventBus delivers every posted event to this method on the main thread, so it filters
		// with instanceof. The comment fetch starts only once the profile stage has finished.
		if (o instanceof LoadBarStaffInfoSuccessEvent) {
			LoadBarStaffInfoSuccessEvent event = (LoadBarStaffInfoSuccessEvent) o;
			//加载员工评论之前先加载其他数据：头部引导页面
			BabaLoadDataAsyncTask.execute(this, this,
					new LoadDataAsyncTask.LoadData(WHAT_LOAD_COMMENT, new Object[] { event.pageIndex, event.isRefresh }),
					event.showWaiting,true);
        }
	}
}
