/*
 * Lists the user's seat bookings in a pull-to-refresh, paged list and handles actions on a single
 * booking: opening it, ending it, or extending it with a new arrival time. Every network and
 * database call runs through BabaLoadDataAsyncTask. Each call is tagged with a WHAT_ code:
 * onGetAsyncLoadData fetches the result, and onGetAsyncLoadDataCompleted applies it to the UI. The
 * adapter calls back through BookSeatOrderOperation (gono, deleteOrder), which records the booking
 * and its list position in currentInfoBo and currentItem. changeBookSeatUI later writes the
 * updated booking back into that slot.
 */
package com.ralretor.app.baba.ui.bookorder;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.adapter.BookSeatReservationAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bo.BookSeatListBo;
import com.ralretor.app.baba.bo.SeatMapVersionBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.BookSeatBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.db.book.BookSeatDbHelper;
import com.ralretor.app.baba.db.message.MessageDbHelper;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.BabaEmptyView.EMPTY_PAGE_TYPE;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView.PullToRefreshListViewListener;
import com.ralretor.app.baba.ui.widget.BookSeatEndDialog;
import com.ralretor.app.baba.ui.widget.BookSeatEndDialog.BookSeatEndDialogListener;
import com.ralretor.app.baba.ui.widget.BookSeatTimePickDialog;
import com.ralretor.app.baba.ui.widget.BookSeatTimePickDialog.BookSeatTimePickListener;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.AnnotateUtil;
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
 * Acts as the list's paging and refresh listener, the async task callback, the empty-view retry
 * listener, the adapter's operation callback and the time-picker listener, so every flow returns
 * to this instance.
 */
public class BookSeatReservationFragment extends RalretorFragment implements PullToRefreshListViewListener,
		OnItemClickListener, OnItemLongClickListener, AsyncLoadDataListenerEx , BabaEmptyView.ListViewEmptyListener, BookSeatOrderOperation, BookSeatTimePickListener {
	@BindView(id = R.id.my_booseat_list)
	protected RalretorListView listView;
	protected BookSeatReservationAdapter adapter;
	protected UserBo userBo;

	/**
	 * Request codes passed in LoadData.what; both async callbacks branch on them, so each value
	 * must stay distinct.
	 */
	private static final int WHAT_GET_BOOKSEAT_VERSION = 6;
	private static final int WHAT_CANCEL = 1;
	private static final int WHAT_LOAD = 2;
	private static final int WHAT_GOON = 3;
	private static final int WHAT_LOADTIME = 4;
	private static final int WHAT_MESSAGE = 5;
	// 是否加载
	protected boolean hasLoad = false;
	private BookSeatInfoBo currentInfoBo;// 当前操作的预约单信息
	/**
	 * Time of the last accepted or ignored item click, in milliseconds, used by the 300 ms
	 * double-tap guard.
	 */
	private long lastClickTime;
	private int currentItem = 0;// 当前操作的position
	/**
	 * Reassigned to the adapter's list after each successful load, so index writes in
	 * changeBookSeatUI reach the rows shown.
	 */
	private List<BookSeatInfoBo> list = new ArrayList<BookSeatInfoBo>();// 当前预约单列表

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_booseat_order, container, false);
		AnnotateUtil.initBindView(this, rootView);
		Activity activity=getActivity();
		if (activity!=null) {
			initView(activity, rootView);
		}
		return rootView;
	}
	
	@Override
	protected void initView(Activity activity, View rootView) {
		listView.getEmptyView().setEmptyPageType(EMPTY_PAGE_TYPE.COUPON_TYPE);
		listView.setListener(this);
		adapter = new BookSeatReservationAdapter(activity, list, this);
		listView.setAdapter(adapter);
		listView.getListView().setOnItemLongClickListener(this);
		listView.getListView().setOnItemClickListener(this);
		listView.getPageEntity().setDefaultPageSize(20);
		listView.getEmptyView().setListener(this);
	}

	/**
	 * Returns 0 here, so initData loads at once; a subclass returning another value defers the
	 * first load to setUserVisibleHint.
	 */
	protected int getState() {
		return 0;
	};
	
	@Override
	protected void initData(Activity activity) {
		if (getState()==0) {
			loadData(0, true);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// Loads only once on becoming visible; hasLoad is set only when loadData actually had
			// an activity to run with.
			if (!hasLoad) {// 页面显示时加载
				loadData(0, true);
			}
		}
	}

	public void setUserBo(UserBo userBo) {
		this.userBo = userBo;
	}

	// 加载数据
	public void loadData(int pageIndex, boolean showWaiting) {
		// Starts two independent tasks: the booking page, fetched without a waiting indicator, and
		// clearing unread booking messages, which shows the indicator when showWaiting is true.
		Activity activity = getActivity();
		if (activity != null) {
			// 获取预约单数据
			BabaLoadDataAsyncTask.execute(activity, this, new LoadData(WHAT_LOAD, new Object[]{pageIndex}), false, false);
			// 更新预约单消息
			BabaLoadDataAsyncTask.execute(activity, this, new LoadData(WHAT_MESSAGE, new Object[]{pageIndex}), showWaiting, true);
			hasLoad = true;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		long currentClickTime = System.currentTimeMillis();
		// Clicks at 1000 and 1200 ms differ by 200, so the second is ignored; lastClickTime still
		// moves to 1200, so a third at 1450 (250 apart) is ignored too.
		if (currentClickTime - lastClickTime < 300) {
			lastClickTime = currentClickTime;
			return;
		}
		lastClickTime = currentClickTime;
		Activity activity=getActivity();
		if (activity!=null) {
			BookSeatInfoBo bookSeatInfoBo = (BookSeatInfoBo) parent.getItemAtPosition(position);
			// Rows without a snbid are not opened at all.
			if (bookSeatInfoBo != null && StringUtils.isNotEmpty(bookSeatInfoBo.snbid)) {
				if (bookSeatInfoBo.support==1) {//已经有了地图可以用
					ActivityBuilder.toBookSeatSelectInfoView(activity,bookSeatInfoBo.snbid,bookSeatInfoBo.orderId,false,0);					
				}else if (bookSeatInfoBo.support==0) {//已确认不支持选座
					ActivityBuilder.toBookSeatInfoView(activity, bookSeatInfoBo, bookSeatInfoBo.orderId,0,false,false);
				}else {//判断是否支持选座
					BabaLoadDataAsyncTask.execute(activity, this, new LoadData(WHAT_GET_BOOKSEAT_VERSION, bookSeatInfoBo), true, false);
				}
			}
		}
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
		// Requests the page after the current one, with the same size of 20 set in initView and
		// sent in the request.
		loadData(pageEntity.getPageIndex() + 1, false);
	}

	@Override
	public boolean isSupportPage() {
		return true;
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
		Activity activity = getActivity();
		if (activity != null) {
			if (data.what == WHAT_CANCEL) {
				return BookSeatBus.endBookSeat(activity, currentInfoBo.orderId);
			}else if (data.what == WHAT_LOAD) {
				if (activity != null) {
					return BookSeatBus.getBookSeatListNew(activity, (Integer) ((Object[]) data.obj)[0], 20);
				}
			}else if (data.what == WHAT_LOADTIME) {
				return BookSeatBus.getCurrentTime(activity);
			}else if (data.what==WHAT_GOON) {
				// The picker gives milliseconds, but the server call and the stored arriveTime use
				// seconds, so 1,500,000,000,000 ms becomes 1,500,000,000.
				long arriveTime=(Long) data.obj;
				ClientHttpResult clientHttpResult=BookSeatBus.goonBookSeat(activity, currentInfoBo.orderId, arriveTime/1000);
				if (ClientHttpResult.isSuccess(clientHttpResult)) {
					currentInfoBo.expenseMoney=(Double) clientHttpResult.getBo();
					currentInfoBo.arriveTime=arriveTime/1000;
					// On success the extended booking is also saved locally under the current
					// application user, if one is logged in.
					UserBo userBo=(UserBo) ((BabaApplication) activity.getApplication()).getCurrentUser();
					if (userBo!=null) {
						BookSeatDbHelper.getInstance().addBookSeat(activity, currentInfoBo, userBo.appUserId);
					}
				}
				return clientHttpResult;
			}else if (data.what == WHAT_MESSAGE) {
				BabaApplication application = (BabaApplication) activity.getApplication();
				UserBo userBo = (UserBo) application.getCurrentUser();
				if (userBo == null) {
					return null;
				}
				// Deletes unread messages of type 3 for the current user; the deleted-row count is
				// wrapped as a success result so the completion branch can test it.
				int flag = MessageDbHelper.getInstance().deleteUnReadMessageByType(activity, userBo.userId0013, 3);
				ClientHttpResult clientHttpResult = new ClientHttpResult(ResultEnum.SUCCESS, flag);
				return clientHttpResult;
			}else if (data.what==WHAT_GET_BOOKSEAT_VERSION) {
				// data.obj carries the clicked booking itself, not an index.
				BookSeatInfoBo bookSeatInfoBo=(BookSeatInfoBo) data.obj;
				return BookSeatBus.getSeatMapVersion(activity, bookSeatInfoBo.snbid);
			}
		}
		return null;
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadData data) {

	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		Activity activity = getActivity();
		if (activity != null) {
			if (data.what == WHAT_CANCEL) {
				ClientHttpResult clientHttpResult=(ClientHttpResult) resultData;
				if (ClientHttpResult.isSuccess(clientHttpResult)) {
					// The server sends the updated booking back, and it replaces currentInfoBo
					// before being written into the list slot; status 4 or 5 additionally shows
					// the finished toast.
					currentInfoBo=(BookSeatInfoBo) clientHttpResult.getBo();
					if (currentInfoBo.status==4||currentInfoBo.status==5) {
						MessageUtils.showToast(activity, R.string.error_bookseat_finished);
					}					
					changeBookSeatUI();
					ListenerCenter.getInstance().notifyBookSeatLoadChange();
				}else {
					// A failed end request can still carry a booking; if that booking is in status
					// 4 or 5 it is stored locally and shown as finished, otherwise the list is
					// left unchanged.
					BookSeatInfoBo temInfoBo=(BookSeatInfoBo) clientHttpResult.getBo();
					if (temInfoBo!=null) {
						currentInfoBo=temInfoBo;
						if (currentInfoBo.status==4||currentInfoBo.status==5) {
							BookSeatDbHelper.getInstance().addBookSeat(activity, currentInfoBo, userBo.appUserId);
							MessageUtils.showToast(activity, R.string.error_bookseat_finished);
							changeBookSeatUI();
						}						
					}else {
						MessageUtils.showToast(activity, R.string.error_bookseat_cancel);
					}
				}
			}else if (data.what == WHAT_LOAD) {
				// Called before the success check so the refresh indicator stops even when the
				// request fails.
				listView.onRefreshComplete();
				Object[] obj = (Object[]) data.obj;
				ClientHttpResult  httpResult = (ClientHttpResult) resultData;
				if (httpResult.isSuccess()) {
					BookSeatListBo listBo = (BookSeatListBo) httpResult.getBo();
					if (listBo != null && listBo.bookinfos != null) {
						// The page goes to modifyData, then the list field is taken back from
						// the adapter, so changeBookSeatUI writes by position into the list shown.
						listView.modifyData(adapter, listBo.bookinfos, (Integer) obj[0], listBo.remainCount);
						list = adapter.getList();
					}
				}
			}else if (data.what==WHAT_LOADTIME) {
				ClientHttpResult  httpResult = (ClientHttpResult) resultData;
				if (ClientHttpResult.isSuccess(httpResult)) {
					Long serviceTime=(Long) httpResult.getBo();
					// Opens the time picker seeded with the server's current time rather than the
					// device clock.
					new BookSeatTimePickDialog(activity, serviceTime, this, 2).show();
				}
			}else if (data.what==WHAT_GOON) {
				ClientHttpResult  httpResult = (ClientHttpResult) resultData;
				if (ClientHttpResult.isSuccess(httpResult)) {
					// Applies the same cost and seconds conversion as the background step, this
					// time to the shown row, then refreshes it.
					double expenseMoney=(Double) httpResult.getBo();
					long arriveTime=(Long) data.obj;
					currentInfoBo.expenseMoney=expenseMoney;
					currentInfoBo.arriveTime=arriveTime/1000;
					changeBookSeatUI();
					MessageUtils.showToast(activity, R.string.msg_bookseat_goon_success);
				}
			}else if (data.what==WHAT_MESSAGE) {
				ClientHttpResult httpResult = (ClientHttpResult) resultData;
				if (ClientHttpResult.isSuccess(httpResult)) {
					int flag = (Integer) httpResult.getBo();
					// Observers are notified only when at least one unread message was actually
					// deleted.
					if (flag > 0) {
						BabaApplication application = (BabaApplication) activity.getApplication();
						UserBo userBo = (UserBo) application.getCurrentUser();
						if (userBo != null) {
							ListenerCenter.getInstance().notifyMessageChange(null, userBo.userId0013);
						}
					}
				}
			}else if (data.what == WHAT_GET_BOOKSEAT_VERSION) {// 判断支持选座
				ClientHttpResult  httpResult = (ClientHttpResult) resultData;
				if (ClientHttpResult.isSuccess(httpResult)) {
					// On SDK 10 or lower nothing is opened and support is not cached, so the next
					// click asks the server again.
					if (AndroidUtils.getAndroidSDKCode() > 10) {
						SeatMapVersionBo versionBo=(SeatMapVersionBo) httpResult.getBo();
						BookSeatInfoBo bookSeatInfoBo=(BookSeatInfoBo) data.obj;
						if (versionBo!=null) {
							if (versionBo.support==1) {
								ActivityBuilder.toBookSeatSelectInfoView(activity,bookSeatInfoBo.snbid,bookSeatInfoBo.orderId,false,0);
							}else {
								ActivityBuilder.toBookSeatInfoView(activity, bookSeatInfoBo, bookSeatInfoBo.orderId,0,false,false);
							}
							// Caching support on the row object lets the next click take the
							// direct branch in onItemClick without a network call.
							bookSeatInfoBo.support=versionBo.support;
						}
					}
				}
			}
		}
	}

	@Override
	public void onAsyncLoadUpdateDataProcess(LoadData taskdata, Object... values) {

	}

	@Override
	public void onEmptyRetry() {
		loadData(0, true);
	}

	/**
	 * Overwrites the row at currentItem with currentInfoBo; both must have been set together by
	 * gono or deleteOrder, or by a later result that replaced currentInfoBo.
	 */
	public void changeBookSeatUI() {
		list.set(currentItem, currentInfoBo);
		adapter.notifyDataSetChanged();
	}
	
	public void setCurrentInfoBo(BookSeatInfoBo currentInfoBo) {
		this.currentInfoBo = currentInfoBo;
	}

	@Override
	public void gono(BookSeatInfoBo bookSeatInfoBo,int currentItem) {
		Activity activity=getActivity();
		if (activity!=null&&bookSeatInfoBo!=null) {
			this.currentItem=currentItem;
			currentInfoBo=bookSeatInfoBo;
			new BookSeatTimePickDialog(activity, currentInfoBo.arriveTime*1000, this, 2).show();
		}
	}

	@Override
	public void deleteOrder(BookSeatInfoBo bookSeatInfoBo, int currentItem) {
		final Activity activity=getActivity();
		if (activity!=null&&bookSeatInfoBo!=null) {
			this.currentItem=currentItem;
			currentInfoBo=bookSeatInfoBo;
			new BookSeatEndDialog(activity, new BookSeatEndDialogListener() {
				@Override
				public void sureEndBookSeat() {
					// The confirmation starts the end request with a waiting indicator and counts
					// the event for statistics.
					BabaLoadDataAsyncTask.execute(activity, BookSeatReservationFragment.this, new LoadData(WHAT_CANCEL), true, true);
					StatisticsBus.getInstance().count(activity, "bookSeatCancelEvent");
				}
			}).show();
		}
	}

	@Override
	public void onPickTime(long timestamp) {
		Activity activity=getActivity();
		if (activity!=null) {
			BabaLoadDataAsyncTask.execute(activity, BookSeatReservationFragment.this, new LoadData(WHAT_GOON,timestamp), true, true);
		}
	}

}
