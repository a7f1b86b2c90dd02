package com.ralretor.app.baba.ui.bookorder;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.BookSeatWaitOrderAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bo.SeatMapVersionBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bo.WaitBookSeatListBo;
import com.ralretor.app.baba.bus.BookSeatBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.db.message.MessageDbHelper;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.BabaEmptyView.EMPTY_PAGE_TYPE;
import com.ralretor.app.baba.ui.view.BabaEmptyView.ListViewEmptyListener;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView.PullToRefreshListViewListener;
import com.ralretor.app.baba.ui.widget.BookSeatTimePickDialog;
import com.ralretor.app.baba.ui.widget.BookSeatTimePickDialog.BookSeatTimePickListener;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 排队列表页
 */
@BindLayout(layout = R.layout.activity_queuing_order)
public class QueuingOrderActivity extends SimpleTopbarActivity implements PullToRefreshListViewListener, OnItemClickListener, OnItemLongClickListener,
		AsyncLoadDataListenerEx, ListViewEmptyListener, BookWaitOrderOperation, BookSeatTimePickListener {

	/**
	 * Async task codes. Both callbacks route on data.what, so every code must stay distinct.
	 */
	private static final int WHAT_GET_BOOKSEAT_VERSION = 5;
	private static final int WHAT_GOON = 3;
	private static final int WHAT_LOAD = 1;
	private static final int WHAT_LOADTIME = 2;
	private static final int WHAT_MESSAGE = 4;

	@BindView(id = R.id.my_booseat_list)
	protected RalretorListView listView;

	protected BookSeatWaitOrderAdapter adapter;
	private List<BookSeatInfoBo> list = new ArrayList<BookSeatInfoBo>();
	private long lastClickTime;// 上一次点击时间
	private BookSeatInfoBo currentInfoBo;
	private int currentItem = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getTopBarTitle() {
		return getString(R.string.bookseat_queuing_order);
	}

	@Override
	protected void initParams() {
		super.initParams();
	}

	@Override
	protected void initView() {
		super.initView();
		listView.getEmptyView().setEmptyPageType(EMPTY_PAGE_TYPE.COUPON_TYPE);
		listView.setListener(this);
		int width = AndroidUtils.getScreenWidthByContext(this);
		// The adapter's layout flag is decided by screen width. For example, a 480 px screen
		// passes false and a 720 px screen passes true.
		adapter = new BookSeatWaitOrderAdapter(this, list, this, (width >= 500));
		listView.setAdapter(adapter);
		listView.getListView().setOnItemLongClickListener(this);
		listView.getListView().setOnItemClickListener(this);
		// Must match the page size of 20 sent in the queue list request.
		listView.getPageEntity().setDefaultPageSize(20);
		listView.getEmptyView().setListener(this);
	}

	/** 第一次进入页面获取数据 */
	@Override
	protected void initData() {
		loadData(0, true);
	}

	private void loadData(int pageIndex, boolean showWaiting) {
		// Page index is wrapped in an Object[] and read back as objs[0] in both callbacks.
		BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_LOAD, new Object[] { pageIndex }), showWaiting, true);
		// A second task clears unread type 7 messages. It never shows the waiting dialog.
		BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_MESSAGE, new Object[] { pageIndex }), false, true);
	}

	// listView条目点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		long currentClickTime = System.currentTimeMillis();
		// 限制快速连击操作
		if (currentClickTime - lastClickTime < 300) {
			lastClickTime = currentClickTime;
			return;
		}
		lastClickTime = currentClickTime;
		BookSeatInfoBo bookSeatInfoBo = (BookSeatInfoBo) parent.getItemAtPosition(position);
		// Items without snbid are ignored. support 1 or 0 routes at once; any other value is
		// looked up first.
		if (bookSeatInfoBo != null && StringUtils.isNotEmpty(bookSeatInfoBo.snbid)) {
			if (bookSeatInfoBo.support == 1) { // 支持选位
				ActivityBuilder.toBookSeatSelectInfoView(QueuingOrderActivity.this,
						bookSeatInfoBo.snbid,
						bookSeatInfoBo.orderId, false, 1);
			} else if (bookSeatInfoBo.support == 0) { // 不支持选位
				ActivityBuilder.toBookSeatInfoView(QueuingOrderActivity.this, bookSeatInfoBo, bookSeatInfoBo.orderId, 1,false,false);
			} else { // 没有获取到
				// 是否支持选位
				BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_BOOKSEAT_VERSION, bookSeatInfoBo), true, false);
			}
		}
	}

	// 需要异步更新进度回调事件
	@Override
	public void onAsyncLoadUpdateDataProcess(LoadData taskdata, Object... values) {
		// do nothing
	}

	// 异步数据加载后台线程调用方法
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
		ClientHttpResult result = null;
		if (data.what == WHAT_LOAD) {
			BabaApplication babaApplication = (BabaApplication) getApplication();
			UserBo userBo = (UserBo) babaApplication.getCurrentUser(); // 检查用户是否登陆
			if (userBo != null) {
				Object[] objs = ((Object[]) data.obj);
				result = BookSeatBus.getWaitBookSeatList(this, userBo.idcard, (Integer) objs[0], 20);
			}
		} else if (data.what == WHAT_LOADTIME) {
			result = BookSeatBus.getCurrentTime(this);
		} else if (data.what == WHAT_GOON) {
			// data.obj is the Long picked in onPickTime, in milliseconds. It is sent in seconds,
			// e.g. 1500000000000 ms becomes 1500000000. currentInfoBo was set in gono before the
			// dialog opened.
			long arriveTime = ((Long) data.obj).longValue();
			BabaApplication babaApplication = (BabaApplication) getApplication();
			UserBo userBo = (UserBo) babaApplication.getCurrentUser(); // 检查用户是否登陆
			if (userBo != null) {
				result = BookSeatBus.goonWaitBookSeat(this, userBo.idcard,currentInfoBo.orderId, arriveTime / 1000);
			}
		} else if (data.what == WHAT_MESSAGE) { // 更新消息列表
			BabaApplication babaApplication = (BabaApplication) getApplication();
			UserBo userBo = (UserBo) babaApplication.getCurrentUser();
			if (userBo != null) {
				// 更新消息列表
				int deleteMessageCount = MessageDbHelper.getInstance().deleteUnReadMessageByType(this,userBo.userId0013, 7);
				result = new ClientHttpResult(ResultEnum.SUCCESS, deleteMessageCount);
			}
		} else if (data.what == WHAT_GET_BOOKSEAT_VERSION) { // 查询是否支持选位
			BookSeatInfoBo bookSeatInfoBo = (BookSeatInfoBo) data.obj;
			result = BookSeatBus.getSeatMapVersion(this,bookSeatInfoBo.snbid);
		}
		return result;
	}

	// 异步数据加载完成后UI操作方法
	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		if (data.what == WHAT_LOAD) {
			// Called before the success check so the refresh indicator stops even when the request
			// fails.
			listView.onRefreshComplete();
			Object[] obj = (Object[]) data.obj;
			ClientHttpResult result = (ClientHttpResult) resultData;
			if(ClientHttpResult.isSuccess(result)){
				WaitBookSeatListBo waitBookSeatListBo = (WaitBookSeatListBo)result.getBo();
				if(waitBookSeatListBo!=null&&waitBookSeatListBo.list!=null){
					listView.modifyData(adapter, waitBookSeatListBo.list, (Integer) obj[0],waitBookSeatListBo.total);
					list = adapter.getList();
				}
			}
		} else if (data.what == WHAT_LOADTIME) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				Long serviceTime = (Long) result.getBo();
				// Server time seeds the picker, using the same mode 2 as gono.
				new BookSeatTimePickDialog(this, serviceTime, this, 2).show();
			}
		} else if (data.what == WHAT_GOON) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				// The server's updated item replaces the entry at currentItem.
				currentInfoBo = (BookSeatInfoBo)result.getBo();
				changeBookSeatUI();
				MessageUtils.showToast(this, R.string.msg_bookseat_goon_success);
			}
		} else if (data.what == WHAT_MESSAGE) { // 更新消息列表
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				int deleteMessageCount = (Integer) result.getBo();
				// 如果消息列表有变化则通知
				if (deleteMessageCount > 0) {
					BabaApplication babaApplication = (BabaApplication) getApplication();
					UserBo userBo = (UserBo) babaApplication.getCurrentUser(); // 检查用户是否登陆
					if (userBo != null) {
						ListenerCenter.getInstance().notifyMessageChange(null, userBo.userId0013);
					}
				}
			}
		} else if (data.what == WHAT_GET_BOOKSEAT_VERSION) { // 查询是否支持选位
			ClientHttpResult result = (ClientHttpResult) resultData;
			// On failure or on API 10 and below the click does nothing, and support stays
			// unresolved. The next click queries again.
			if (ClientHttpResult.isSuccess(result) && AndroidUtils.getAndroidSDKCode() > 10) { // 系统版本高于API 10才支持选位
				SeatMapVersionBo seatMapVersionBo = (SeatMapVersionBo) result.getBo();
				BookSeatInfoBo  bookSeatInfoBo = (BookSeatInfoBo) data.obj;
				if(seatMapVersionBo!=null){
					if(seatMapVersionBo.support==1){
						ActivityBuilder.toBookSeatSelectInfoView(QueuingOrderActivity.this,
								bookSeatInfoBo.snbid,
								bookSeatInfoBo.orderId, false, 1);
					}else{
						ActivityBuilder.toBookSeatInfoView(QueuingOrderActivity.this, bookSeatInfoBo, bookSeatInfoBo.orderId, 1,false,false);
					}
					// Caches the answer on the item so later clicks route directly without another
					// request.
					bookSeatInfoBo.support = seatMapVersionBo.support;
				}
			}
		}
	}

	/** listview修改UI */
	public void changeBookSeatUI(){
		// currentItem must still index the current list. It is set in gono before the request
		// starts.
		list.set(currentItem, currentInfoBo);
		adapter.notifyDataSetChanged();
	}

	/** 异步取消事件 */
	@Override
	public void onGetAsyncLoadDataCanceled(LoadData data) {

	}

	/** 列表空白点击重试 */
	@Override
	public void onEmptyRetry() {

	}

	// listview item 长按事件
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object obj = parent.getItemAtPosition(position);
		if (obj != null && obj instanceof BookSeatInfoBo) {
			// Opens details by order id alone; the item object is not passed.
			ActivityBuilder.toBookSeatInfoView(QueuingOrderActivity.this,null, ((BookSeatInfoBo) obj).orderId, 1,false,false);
		}
		// Returning true consumes the long press, so onItemClick is not fired for it as well.
		return true;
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
		// Requests the page after the one last loaded.
		loadData(pageEntity.getPageIndex() + 1, false);
	}
	
	@Override
	public boolean isSupportPage() {
		return true;
	}

	/** 排队订单操作 继续排队 */
	@Override
	public void gono(BookSeatInfoBo bookSeatInfoBo, int currentItem) {
		//继续排队
		if(bookSeatInfoBo!=null){
			this.currentItem = currentItem;
			this.currentInfoBo = bookSeatInfoBo; 
			// arriveTime is in seconds; the picker takes milliseconds.
			new BookSeatTimePickDialog(QueuingOrderActivity.this,currentInfoBo.arriveTime*1000L,  QueuingOrderActivity.this,2).show();
		}
	}
	
	/** 排队订单操作 删除 */
	@Override
	public void deleteOrder(BookSeatInfoBo bookSeatInfoBo, int currentItem) {
		
	}

	public void setCurrentInfoBo(BookSeatInfoBo currentInfoBo) {
		this.currentInfoBo = currentInfoBo;
	}

	@Override
	public void onPickTime(long timestamp) {
		// The timestamp is boxed as a Long and read back in the WHAT_GOON branch.
		BabaLoadDataAsyncTask.execute(QueuingOrderActivity.this, QueuingOrderActivity.this, new LoadData(WHAT_GOON,timestamp), true,true);
	}

}
