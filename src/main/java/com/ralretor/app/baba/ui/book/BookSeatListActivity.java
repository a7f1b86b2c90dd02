/*
 * Lists the current user's seat bookings. Each load starts a BookSeatListBus load for the user
 * and, in a background task, reads bookings from BookSeatDbHelper, wrapping them in a success
 * result for the pull-to-refresh list. Tapping a row opens its details. Long-pressing a finished
 * booking opens a delete dialog; the delete runs through BookSeatBus in the background and removes
 * the row on success. The BookSeatChangeListener callbacks either change the adapter's list in
 * place or reload everything.
 */
package com.ralretor.app.baba.ui.book;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.BookSeatAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bus.BookSeatBus;
import com.ralretor.app.baba.bus.BookSeatListBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.db.book.BookSeatDbHelper;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.ui.widget.BaseDeleteDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.NetworkUtils;
import com.ralretor.app.utils.ThreadHelper;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.activity_simplelist)
public class BookSeatListActivity extends SimpleTopbarActivity implements
		RalretorListView.PullToRefreshListViewListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, BaseDeleteDialog.BaseDeleteDialogListener,ListenerCenter.BookSeatChangeListener {

	private static final int WHAT_DELETE = 1;
	private static final int WHAT_LOAD = 2;

	@BindView(id = R.id.simplelist)
	private RalretorListView listView;

	private BookSeatAdapter adapter;

	@Override
	protected void initParams() {
		super.initParams();
		// userBo comes from the superclass; with no user, the screen closes.
		if(userBo == null){
			finish();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		listView.getEmptyView().setEmptyPageType(BabaEmptyView.EMPTY_PAGE_TYPE.ORDER_PAGE_TYPE);
		listView.setListener(this);
		listView.getListView().setOnItemClickListener(this);
		listView.getListView().setOnItemLongClickListener(this);
		// The adapter starts with no list; rows arrive through listView.onLoadDataComplete.
		adapter = new BookSeatAdapter(this, null);
		listView.getListView().setAdapter(adapter);
		listView.getListView().setDivider(new ColorDrawable(Color.BLACK));
		listView.setBackgroundResource(R.color.bg_layout);
	}

	@Override
	protected void initData() {
		super.initData();
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public String getTopBarTitle() {
		return getString(R.string.title_bookseat_list);
	}

	private void loadData() {
		// The bus load is started but not awaited; the list shows whatever rows the database holds
		// when the background task runs.
		BookSeatListBus.getInstance().startLoad(userBo.appUserId);
		BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD), false, false);
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
		Object returnData = null;
		if (data.what == WHAT_DELETE) {
			BookSeatInfoBo itemBo = (BookSeatInfoBo) data.obj;
			returnData = BookSeatBus.deleteBookSeat(this,itemBo.orderId);
		}else if(data.what == WHAT_LOAD){
			List<BookSeatInfoBo> list = BookSeatDbHelper.getInstance().listBookSeat(this, userBo.appUserId);
			// Database rows are wrapped as a SUCCESS result so that loads use the same
			// onLoadDataComplete path as other results.
			returnData = new ClientHttpResult(ResultEnum.SUCCESS,list);
		}
		else {
			returnData = super.onGetAsyncLoadData(loadAsyncTask, data);
		}
		return returnData;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		if (data.what == WHAT_DELETE) {
			BookSeatInfoBo itemBo = (BookSeatInfoBo) data.obj;
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				// Removal uses equals on the item passed with the task; when the adapter list is
				// empty nothing is removed, but the success toast still shows.
				List<BookSeatInfoBo> list = (List<BookSeatInfoBo>) adapter.getList();
				if (ArrayUtils.isNotEmpty(list)) {
					list.remove(itemBo);
					adapter.notifyDataSetChanged();
				}
				MessageUtils.showToast(this, R.string.msg_bookseat_delete_success);
			}
		}else if(data.what == WHAT_LOAD){
			ClientHttpResult result = (ClientHttpResult) resultData;
			listView.onLoadDataComplete(result, adapter);
			
			// The rows come from the database even when offline; this toast only reports that
			// there is no network.
			if(!NetworkUtils.isConnecting(this)){
				MessageUtils.showToast(this, R.string.http_error_no_network);
			}
			
		}
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
		super.onGetAsyncLoadDataCanceled(data);
	}

	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onReloadData(boolean showWaiting) {
		loadData();
	}

	/**
	 * Paging is off (isSupportPage returns false), so this stays empty.
	 */
	@Override
	public void onLoadPage(PageEntity pageEntity) {
	}

	@Override
	public boolean isSupportPage() {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if (obj != null && obj instanceof BookSeatInfoBo) {
			BookSeatInfoBo itemBo = (BookSeatInfoBo) obj;
			// Finished bookings pass the row object to the detail screen; other bookings pass null
			// and only the order id.
			if (BookSeatInfoBo.isFinish(itemBo.status)) {
				ActivityBuilder.toBookSeatInfoView(this, itemBo, itemBo.orderId, 0, false, false);
			}else{
				ActivityBuilder.toBookSeatInfoView(this, null, itemBo.orderId, 0, false, false);
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if (obj != null && obj instanceof BookSeatInfoBo) {
			BookSeatInfoBo itemBo = (BookSeatInfoBo) obj;
			// Only finished bookings can be deleted; returning false for the rest leaves the long
			// press unhandled.
			if (BookSeatInfoBo.isFinish(itemBo.status)) {
				new BaseDeleteDialog(this, this, itemBo, 0, getString(R.string.bookseat_delete)).show();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onBookSeatStatusChange(BookSeatInfoBo seatInfoBo) {
		if(seatInfoBo != null){
			List<BookSeatInfoBo> list = (List<BookSeatInfoBo>) adapter.getList();
			if(ArrayUtils.isEmpty(list)){
				// With no rows yet, a new one-item list is loaded through onLoadDataComplete
				// instead of only notifying the adapter.
				final List<BookSeatInfoBo> newList = new ArrayList<BookSeatInfoBo>();
				newList.add(seatInfoBo);
				new ThreadHelper().runOnUiThread(this, new ThreadHelper.ThreadCallBack() {

					@Override
					public void dealBusiness() {
						listView.onLoadDataComplete(new ClientHttpResult(ResultEnum.SUCCESS, newList), adapter);
					}
				});
				return;
			}else{
				// Matching relies on BookSeatInfoBo.equals: a match found at index 2 is replaced
				// by the new object at index 2, while an unknown booking is inserted at the top.
				if(list.contains(seatInfoBo)){
					int index = list.indexOf(seatInfoBo);
					list.remove(seatInfoBo);
					list.add(index, seatInfoBo);
				}else{
					list.add(0,seatInfoBo);
				}
			}
			new ThreadHelper().runOnUiThread(this, new ThreadHelper.ThreadCallBack() {

				@Override
				public void dealBusiness() {
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void onBookSeatLoadChange() {
		// Reloads on the UI thread, the same way as initData and pull-to-refresh.
		new ThreadHelper().runOnUiThread(this, new ThreadHelper.ThreadCallBack() {

			@Override
			public void dealBusiness() {
				loadData();
			}
		});
	}

	@Override
	public void onDelectItem(Object itemBo, int type) {
		// Called back by the delete dialog with the row object given at long press; that row is
		// carried in LoadData.obj to the background delete.
		BabaLoadDataAsyncTask.execute(this, this,new LoadDataAsyncTask.LoadData(WHAT_DELETE, itemBo));
	}
}
