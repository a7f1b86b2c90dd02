/*
 * Shows a paged prize list with pull-to-refresh and load-more. Each page request runs as a
 * background task tagged with one request code and carries its page index. The background step
 * fetches that page from UserBus. The completion step hands the result back to the list view with
 * the same index. Refresh always asks for page 0, and load-more asks for the page after the one
 * the list reports.
 */
package com.ralretor.app.baba.ui.user;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.UserPrizeNewAdapter;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;

/**
 * The list fills from the prize-list request, paged through RalretorListView's pull-to-refresh and
 * load-more callbacks.
 */
@BindLayout(layout=R.layout.activity_simplelist)
public class UserPrizeNewActivity extends SimpleTopbarActivity implements RalretorListView.PullToRefreshListViewListener {

	@BindView(id=R.id.simplelist)
	private RalretorListView listView;
	/**
	 * Created in initView with no initial items; it is filled only through onLoadPageComplete as
	 * pages arrive.
	 */
	private UserPrizeNewAdapter adapter;

	@Override
	protected void initView() {
		super.initView();
		//设置空页面样式
		listView.getEmptyView().setEmptyPageType(BabaEmptyView.EMPTY_PAGE_TYPE.USER_PRIZE_TYPE);

		//设置监听事件
		listView.setListener(this);

		//列表适配器
		adapter = new UserPrizeNewAdapter(this, null);
		listView.setBackgroundResource(R.color.bg_layout);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void initData() {
		super.initData();
		// The first load asks for page 0 and shows the waiting indicator, while load-more passes
		// false.
		loadData(0, true);
	}
	@Override
	public String getTopBarTitle() {
		return getString(R.string.title_prizelist);
	}	
	
	private void loadData(int pageIndex, boolean isShowWaiting) {
		// The page index is carried in LoadData.obj, so both the background and the completion
		// callbacks can read back which page was requested.
		BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(123321, pageIndex), isShowWaiting, true);
	}

	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onReloadData(boolean showWaiting) {
		loadData(0, showWaiting);
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {
		// Asks for the page one past the index the list reports; for example, after page 2 it
		// requests page 3.
		loadData(pageEntity.getPageIndex() + 1, false);
	}

	@Override
	public boolean isSupportPage() {
		return true;
	}
	
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
		// Requests with any other code fall through to the parent class.
		return data.what == 123321 ? UserBus.getPrizeList(this, (int)data.obj, 0) : super.onGetAsyncLoadData(loadAsyncTask, data);
	}
	
	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		if (data.what == 123321) {
			ClientHttpResult result = (ClientHttpResult)resultData;
			listView.onLoadPageComplete(result, adapter, (Integer)data.obj);
		}
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}


}
