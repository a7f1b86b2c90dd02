/*
 * Lists the slot packages of the bar passed in the intent, with pull-to-refresh but no paging.
 * Choosing a package runs an order check, and only a successful check opens
 * SlotCommitOrderActivity with that bar and package. The screen subscribes to EventBus for its
 * whole lifetime, and it closes itself when a BuySlotSuccessEvent reports that a purchase
 * finished.
 */
package com.ralretor.app.baba.ui.slot;

import android.os.Bundle;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.SlotListAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.SlotBo;
import com.ralretor.app.baba.bo.SlotListBo;
import com.ralretor.app.baba.bus.SlotBus;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.events.BuySlotSuccessEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.activity_slot_list)
public class SlotListActivity extends SimpleTopbarActivity implements
		RalretorListView.PullToRefreshListViewListener, SlotListAdapter.CallBack {
	private static final int WHAT_BAR_SLOT = 1;
	private static final int WHAT_ORDER_CHECK = 2;
	@BindView(id = R.id.listView)
	private RalretorListView listView;

	private List<SlotBo> slotBoList;
	private SlotListAdapter adapter;
	private BarBo mCurrentBarBo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so onEventMainThread receives events only
		// while the activity exists.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initParams() {
		super.initParams();
		// Created before initView so the adapter starts with a non-null list; a successful load
		// later replaces it with the server's list.
		slotBoList = new ArrayList<SlotBo>();
		mCurrentBarBo = (BarBo) getIntent().getSerializableExtra("param_bar_bo");
	}

	@Override
	protected void initView() {
		super.initView();
		listView.getEmptyView()
				.setEmptyPageType(BabaEmptyView.EMPTY_PAGE_TYPE.COUPON_TYPE);
		listView.setListener(this);
		adapter = new SlotListAdapter(this, slotBoList, this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		loadDate(true);
	}
	
	/**
	 * The flag chooses whether a waiting indicator is shown: true for the first load, false for
	 * pull-to-refresh.
	 */
	private void loadDate(boolean isShowWatting) {
		BabaLoadDataAsyncTask.execute(this, this, new LoadData(
				WHAT_BAR_SLOT), isShowWatting, true);
	}

	@Override
	public String getTopBarTitle() {
		return getString(R.string.slot_list_title);
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData data) {
		ClientHttpResult clientHttpResult = null;
		if (data.what == WHAT_BAR_SLOT) {
			clientHttpResult = SlotBus.getSlotList(this,
					mCurrentBarBo.snbid, userBo.idcard);
		} else if (data.what == WHAT_ORDER_CHECK) {
			SlotBo slotBo = (SlotBo) data.obj;
			clientHttpResult = SlotBus.orderCheck(this, mCurrentBarBo.snbid,
					userBo.idcard, slotBo.fixedid, slotBo.areaName);
		}

		return clientHttpResult;
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadData data) {
		super.onGetAsyncLoadDataCanceled(data);
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		if (data.what == WHAT_BAR_SLOT) {
			ClientHttpResult clientHttpResult = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(clientHttpResult)
					&& clientHttpResult.getBo() != null) {
				SlotListBo slotListBo = (SlotListBo) clientHttpResult.getBo();
				// On failure the previous list is kept, so a failed refresh leaves the old rows on
				// screen.
				slotBoList = slotListBo.packages;
			} 
			listView.onRefreshComplete();
			// onRefreshComplete runs on both success and failure so the pull-to-refresh indicator
			// always stops; a null list is passed with a count of 0.
			listView.modifyData(adapter, slotBoList, 0,
					slotBoList == null ? 0 : slotBoList.size());
		} else if (data.what == WHAT_ORDER_CHECK) {
			ClientHttpResult clientHttpResult = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(clientHttpResult)) {
				// Only a successful check moves on to the commit screen; a failed check shows
				// nothing.
				ActivityBuilder.toSlotCommitOrderActivity(this, mCurrentBarBo,
						(SlotBo) data.obj);
			} 
		}
	}

 
	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onReloadData(boolean isShowWatting) {
		// Always reloads without the waiting indicator, whatever flag is passed in.
		loadDate(false);
	}

	@Override
	public void onLoadPage(PageEntity paramPageEntity) {

	}

	@Override
	public boolean isSupportPage() {
		return false;
	}

	@Override
	public void order(SlotBo slotBo) {
		StatisticsBus.getInstance().count(this,  "ReservationBtnClick");
		BabaLoadDataAsyncTask.execute(this, this, new LoadData(
				WHAT_ORDER_CHECK, slotBo), true, true);
	}

	/**
	 * The parameter type is Object, so EventBus delivers every event posted on the default bus;
	 * only BuySlotSuccessEvent closes the list.
	 */
	public void onEventMainThread(Object event) {
		if (event instanceof BuySlotSuccessEvent) {
			// 购买成功
			finish();
		} 
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering on destroy means no event is delivered to a finished activity.
		EventBus.getDefault().unregister(this);
	}

}
