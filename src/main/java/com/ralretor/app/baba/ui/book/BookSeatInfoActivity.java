/*
 * Shows the details of one seat booking and lets the user cancel it, extend its arrival time or
 * share it. Intent extras pick the order id and a type: type 0 is a regular booking, and any other
 * value is a wait order with its own load, cancel and extend calls. Each network or database job
 * goes through BabaLoadDataAsyncTask with a WHAT_* code. onGetAsyncLoadData does the work, and
 * onGetAsyncLoadDataCompleted stores the result in currentInfoBo and redraws the one-row list.
 * ListenerCenter carries status changes both ways, into this screen and out to the order list.
 */
package com.ralretor.app.baba.ui.book;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bo.ReserveBookSeatBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.BarStaffBus;
import com.ralretor.app.baba.bus.BookSeatBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.baba.db.book.BookSeatDbHelper;
import com.ralretor.app.baba.db.message.MessageDbHelper;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.bookseat.BookSeatInfoSuccessLayout;
import com.ralretor.app.baba.ui.view.bookseat.BookSeatInfoWaitLayout;
import com.ralretor.app.baba.ui.view.bookseat.BookSeatShareLayout;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.baba.ui.widget.BookSeatEndDialog;
import com.ralretor.app.baba.ui.widget.BookSeatTimePickDialog;
import com.ralretor.app.baba.ui.widget.ShareDialog;
import com.ralretor.app.baba.ui.widget.ShowPrizeDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.bo.PageEntity;
import com.ralretor.app.comment.ShareActionFactory;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.BitmapUtils;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订座详情
 *
 */
@BindLayout(layout = R.layout.activity_bookseat_info_new)
public class BookSeatInfoActivity extends SimpleTopbarActivity implements BookSeatInfoLayoutListener, 
 RalretorListView.PullToRefreshListViewListener, ShareDialog.OnShareListener, BookSeatTimePickDialog.BookSeatTimePickListener, ListenerCenter.BookSeatChangeListener {
	/**
	 * Request codes for BabaLoadDataAsyncTask; each selects one branch in onGetAsyncLoadData and
	 * the matching branch in onGetAsyncLoadDataCompleted.
	 */
	private static final int WHAT_LOADINFO = 1;
	private static final int WHAT_CANCEL = 2;
	private static final int WHAT_GOON = 3;
	private static final int WHAT_SAVEBITMAP = 4;
	private static final int WHAT_LOADWAITDATA = 5;
	private static final int WHAT_CANCELWAITORDER = 6;
	private static final int WHAT_WAIT_GOON = 7;
	private static final int WHAT_MESSAGE = 8;
	private static final int WHAT_GET_SHARE_URL = 9;

	/**
	 * Order id from the "param_id" extra; it keys every load, cancel and message-delete call.
	 */
	private String orderId;
	@BindView(id = R.id.simplelist)
	private RalretorListView listView;
	/**
	 * Backs the list with exactly one item, currentInfoBo, which changeBookSeatUI and
	 * changeWaitBookSeatUI put there.
	 */
	private BookSeatInfoAdapter adapter;
	private List<BookSeatInfoBo> list = new ArrayList<>();
	// 确认信息成功
	private boolean isBookSucess;
	/**
	 * 0 for a regular booking, any other value for a wait order; initParams closes the screen when
	 * the extra is missing and this reads -1.
	 */
	private int type = 0;
	/**
	 * Set when the screen was opened from an unread message; loadData then also deletes that
	 * message.
	 */
	private boolean isNotify;
	/**
	 * Latest booking shown; replaced by each successful load, cancel or wait-order continue, and
	 * edited in place by a regular continue.
	 */
	private BookSeatInfoBo currentInfoBo;
	/**
	 * Cached share link; onDealShare fetches it only while it is null or empty.
	 */
	private String shareUrl;
	private BookSeatShareLayout shareView;
	/**
	 * Image passed to the share call: the share logo path from onShare, or the PNG written by the
	 * WHAT_SAVEBITMAP job.
	 */
	private String shareFilePath;
	/**
	 * Code used only on the Handler below, which is a separate channel from the async request
	 * codes, so it does not clash with WHAT_LOADINFO.
	 */
	private static final int WHAT_BOOK_SEAT_INFO = 1001;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == WHAT_BOOK_SEAT_INFO) {
				// 加载数据
				loadData(false);
			}
		};
	};

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		this.orderId = getIntent().getStringExtra("param_id");
		this.currentInfoBo = (BookSeatInfoBo) getIntent().getSerializableExtra("param_entity");
		this.type = getIntent().getIntExtra("param_bookseat_wait_type", -1);
		this.isNotify = getIntent().getBooleanExtra("param_bookseat_notify", false);
		this.isBookSucess = getIntent().getBooleanExtra("param_bookseat_sucess", false);
		if (StringUtils.isBlank(orderId) && currentInfoBo == null) {
			finish();
		}
		if (currentInfoBo != null && StringUtils.equals(this.currentInfoBo.orderId, this.orderId)) {
			// 修改界面
			changeBookSeatUI();
		} else {
			loadData(true);
		}
	}

	@Override
	protected void initParams() {
		super.initParams();
		this.orderId = getIntent().getStringExtra("param_id");
		this.type = getIntent().getIntExtra("param_bookseat_wait_type", -1);
		this.isBookSucess = getIntent().getBooleanExtra("param_bookseat_sucess", false);
		if (StringUtils.isBlank(orderId) || type == -1) {
			finish();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		adapter = new BookSeatInfoAdapter(this, list, this);
		listView.setAdapter(adapter);
		listView.setListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		if (this.currentInfoBo != null) {
			// 修改界面
			changeBookSeatUI();
		} else {
			loadData(true);
		}
		// 订座成功后打开抽奖
		if (isBookSucess) {
			ShowPrizeDialog.getInstance().initDate(this, 5, isBookSucess);
		}
	}

	/**
	 * 加载数据
	 * 
	 * @param showWaiting
	 */
	private void loadData(boolean showWaiting) {
		// 加载数据
		if (type == 0) {
			BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOADINFO), showWaiting, true);
		} else {
			BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOADWAITDATA), showWaiting, true);
		}

		// 从未读消息进入时删除对应消息
		if (isNotify) {
			BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_MESSAGE), false, true);
		}
	}

	/**
	 * 修改页面
	 */
	private void changeBookSeatUI() {
		// 填充数据
		list.clear();
		list.add(currentInfoBo);
		adapter.notifyDataSetChanged();
		// 修改按钮
		if (BookSeatInfoBo.isFinish(currentInfoBo.status) || BookSeatInfoBo.isQuxiao(currentInfoBo.status)) {
			topbarLayout.changeSendButton(null);
		} else {
			topbarLayout.changeSendButton(getString(R.string.bookseat_cancel));
		}
	}

	/**
	 * 修改页面
	 */
	private void changeWaitBookSeatUI() {
		// 填充数据
		list.clear();
		list.add(currentInfoBo);
		adapter.notifyDataSetChanged();
		// 修改按钮
		topbarLayout.changeSendButton(null);
	}

	@Override
	public void onBookSeatStatusChange(BookSeatInfoBo bookSeatInfoBo) {
		if (currentInfoBo == null || bookSeatInfoBo != null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (currentInfoBo != null) {
				if (type == 0 && currentInfoBo.status != 4
						&& currentInfoBo.status != 5
						&& currentInfoBo.status != 6
						&& currentInfoBo.status != 7) {
					loadData(false);
				} else if (type != 0 && currentInfoBo.status != 3
						&& currentInfoBo.status != 4) {
					loadData(false);
				}
			} else {
				loadData(false);
			}
		} else {
			Message msg = new Message();
			msg.what = WHAT_BOOK_SEAT_INFO;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onBookSeatLoadChange() {
		// do nothing
	}

	@Override
	public void onDealGoon() {
		StatisticsBus.getInstance().count(this, "bookSeatContinueBookClickEvent");
		// 继续预定
		Long minTime = 0L;
		Long maxTime = currentInfoBo.arriveTime * 1000L;
		new BookSeatTimePickDialog(this, maxTime, this, 2).show();
	}

	@Override
	public void onDealShare() {
		// Without a link, the share dialog is opened from the WHAT_GET_SHARE_URL completion once
		// the link has arrived.
		if (shareUrl == null || "".equals(shareUrl)) {
			BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_GET_SHARE_URL), true, false);
		} else {
			new ShareDialog(this, this, 0).show();
		}
	}

	@Override
	public void cancelBookSeat(String bookSeatId) {
		// Cancels one wait-order seat; the id arrives wrapped in data.obj as objs[0].
		BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_CANCELWAITORDER, new Object[]{bookSeatId}), true, true);
	}

	@Override
	public boolean isSupportRefresh() {
		return true;
	}

	@Override
	public void onReloadData(boolean showWaiting) {
		loadData(showWaiting);
	}

	@Override
	public void onLoadPage(PageEntity pageEntity) {
		// do nothing
	}

	@Override
	public boolean isSupportPage() {
		return false;
	}

	@Override
	public String getTopBarTitle() {
		return getString(R.string.title_bookseat_info);
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
		Object reObject = null;
		if (data.what == WHAT_LOADINFO) {
			// 加载订座详情
			reObject = BookSeatBus.getBookSeatInfo(this, this.orderId);
			if (ClientHttpResult.isSuccess((ClientHttpResult) reObject)) {
				// 更新本地数据库
				BookSeatInfoBo bo = (BookSeatInfoBo) ((ClientHttpResult) reObject).getBo();
				// Keeps the local booking table in step with the server copy after a successful
				// fetch.
				BookSeatDbHelper.getInstance().addBookSeat(this, bo, userBo.appUserId);
				if (BookSeatInfoBo.isFinish(bo.status)) {
				}
			}
			return reObject;
		} else if (data.what == WHAT_CANCEL) {
			// 终止订座
			reObject = BookSeatBus.endBookSeat(this, orderId);
			if (ClientHttpResult.isSuccess((ClientHttpResult) reObject)) {
				StatisticsBus.getInstance().count(this, "bookSeatCancelEvent");
				// 更新本地数据库
				BookSeatInfoBo bo = (BookSeatInfoBo) ((ClientHttpResult) reObject).getBo();
				BookSeatDbHelper.getInstance().addBookSeat(this, bo, userBo.appUserId);
			}
			return reObject;
		} else if (data.what == WHAT_GOON) {
			// 继续预订
			long arriveDate = (Long) data.obj;
			reObject = BookSeatBus.goonBookSeat(this, currentInfoBo.orderId, arriveDate / 1000);
			if (ClientHttpResult.isSuccess((ClientHttpResult) reObject)) {
				// On success the result object is the new expected cost, stored as a Double.
				currentInfoBo.expenseMoney = (Double) ((ClientHttpResult) reObject).getBo();
				currentInfoBo.arriveTime = arriveDate / 1000;
				// 更新本地数据库
				UserBo userBo = (UserBo) ((BabaApplication) getApplication()).getCurrentUser();
				if (userBo != null) {
					BookSeatDbHelper.getInstance().addBookSeat(this, currentInfoBo, userBo.appUserId);
				}
			}
			return reObject;
		} else if (data.what == WHAT_SAVEBITMAP) {
			// 保存Bitmap到文件
			Object[] objs = (Object[]) data.obj;
			// Writes the rendered share image to order_<orderId>.png under the app image folder.
			// The completion then shares that path.
			shareFilePath = FileUtils.getAppImagePath(this) + "/order_" + currentInfoBo.orderId + ".png";
			BitmapUtils.saveBitmap(shareFilePath, (Bitmap) objs[0]);
		} else if (data.what == WHAT_LOADWAITDATA) {
			// 漫客页面数据
			UserBo userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
			// Wait-order calls are keyed by the user's idcard rather than appUserId.
			return BookSeatBus.getWaitBookSeatInfo(this, userBo.idcard, this.orderId);
		} else if (data.what == WHAT_CANCELWAITORDER) {
			// 取消漫客订单
			UserBo userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
			Object[] objs = (Object[]) data.obj;
			return BookSeatBus.getWaitBookCancelOrder(this, userBo.idcard, (String) objs[0]);
		} else if (data.what == WHAT_WAIT_GOON) {
			// 漫客页面继续预订数据
			long arriveDate = (Long) data.obj;
			BabaApplication application = (BabaApplication) getApplication();
			UserBo userBo = (UserBo) application.getCurrentUser();
			if (userBo == null) {
				return null;
			}
			return BookSeatBus.goonWaitBookSeat(this, userBo.idcard, currentInfoBo.orderId, arriveDate / 1000);

		} else if (data.what == WHAT_MESSAGE) {
			// 删除消息
			BabaApplication application = (BabaApplication) getApplication();
			UserBo userBo = (UserBo) application.getCurrentUser();
			if (userBo == null) {
				return null;
			}
			// Deletes the unread booking messages for this order from the local database and wraps
			// the deleted count in a success result, so the completion can use the usual isSuccess
			// check.
			int updateCount = MessageDbHelper.getInstance().deleteUnReadMessageBookSeat(this, userBo.appUserId, orderId);
			return new ClientHttpResult(ResultEnum.SUCCESS, updateCount);
		} else if (data.what == WHAT_GET_SHARE_URL) {
			return BarStaffBus.getShareUrl(this, "bar.share.book");
		}
		return super.onGetAsyncLoadData(loadAsyncTask, data);
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {
		super.onGetAsyncLoadDataCanceled(data);
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
		if (data.what == WHAT_LOADINFO) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				currentInfoBo = (BookSeatInfoBo) result.getBo();
				changeBookSeatUI();
			}
			// Ends the pull-to-refresh spinner whether the load succeeded or not.
			listView.onRefreshComplete();
		} else if (data.what == WHAT_CANCEL) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				currentInfoBo = (BookSeatInfoBo) result.getBo();
				// Status 4 or 5 means the booking had already ended, so only a toast is shown.
				// Otherwise ListenerCenter tells the order lists to reload.
				if (currentInfoBo.status == 4
						|| currentInfoBo.status == 5) {
					MessageUtils.showToast(this, R.string.error_bookseat_finished);
				} else {
					// 通知加载重新
					ListenerCenter.getInstance().notifyBookSeatLoadChange();
				}
				changeBookSeatUI();
			} else {
				// A failed cancel can still carry the booking. If that booking is already over
				// (status 4 or 5), it is saved and redrawn; with no booking, a generic
				// cancel-error toast is shown.
				BookSeatInfoBo tempInfoBo = (BookSeatInfoBo) result.getBo();
				if (tempInfoBo != null) {
					currentInfoBo = tempInfoBo;
					if (currentInfoBo.status == 4
							|| currentInfoBo.status == 5) {
						BookSeatDbHelper.getInstance().addBookSeat(this, currentInfoBo, userBo.appUserId);
						MessageUtils.showToast(this, R.string.error_bookseat_finished);
						changeBookSeatUI();
					}
				} else {
					MessageUtils.showToast(this, R.string.error_bookseat_cancel);
				}
			}
		} else if (data.what == WHAT_GOON) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				double expenseMoney = (Double) result.getBo();
				long arriveDate = (Long) data.obj;
				// Sets the same cost and seconds-based arrival time as the work half, so the
				// redrawn row matches the server.
				currentInfoBo.expenseMoney = expenseMoney;
				currentInfoBo.arriveTime = arriveDate / 1000;
				// 通知页面改变
				changeBookSeatUI();
				// 同步修改页面数据
				MessageUtils.showToast(this, R.string.msg_bookseat_goon_success);
				ListenerCenter listenerCenter = ListenerCenter.getInstance();
				// Sends the changed booking to the order list with mode 1; the wait-order branches
				// pass 0.
				listenerCenter.changeOrderList(currentInfoBo, 1);
			}
		} else if (data.what == WHAT_SAVEBITMAP) {
			// 回收Bitmap并分享
			Object[] objs = (Object[]) data.obj;
			Bitmap bitmap = (Bitmap) objs[0];
			if (bitmap != null) {
				// Frees the pixels right after the work half has saved them to shareFilePath.
				bitmap.recycle();
			}
			dealShare((ShareActionFactory.ShareType) objs[1]);
		} else if (data.what == WHAT_LOADWAITDATA) {
			listView.onRefreshComplete();
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				currentInfoBo = (BookSeatInfoBo) result.getBo();
				changeWaitBookSeatUI();
			}
		} else if (data.what == WHAT_CANCELWAITORDER) {
			listView.onRefreshComplete();
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				currentInfoBo = (BookSeatInfoBo) result.getBo();
				changeWaitBookSeatUI();
				// 订座列表修改数据
				ListenerCenter listenerCenter = ListenerCenter.getInstance();
				listenerCenter.changeOrderList(currentInfoBo, 0);
				// After a wait-order seat is cancelled, status 3 or 4 also makes the order lists
				// reload.
				if (currentInfoBo.status == 3 || currentInfoBo.status == 4) {
					ListenerCenter.getInstance().notifyBookSeatLoadChange();
				}
			}
		} else if (data.what == WHAT_WAIT_GOON) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				currentInfoBo = (BookSeatInfoBo) result.getBo();
				changeWaitBookSeatUI();
				// 同步修改页面数据
				MessageUtils.showToast(this, R.string.msg_bookseat_goon_success);
				ListenerCenter listenerCenter = ListenerCenter.getInstance();
				listenerCenter.changeOrderList(currentInfoBo, 0);
			}
		} else if (data.what == WHAT_MESSAGE) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				// 更新未读数据
				int updateCount = (Integer) result.getBo();
				// Refreshes unread counts only when at least one message was actually deleted.
				if (updateCount > 0) {
					BabaApplication application = (BabaApplication) getApplication();
					UserBo userBo = (UserBo) application.getCurrentUser();
					if (userBo == null) {
						return;
					}
					ListenerCenter.getInstance().notifyMessageChange(null, userBo.userId0013);
				}
			}
		} else if (data.what == WHAT_GET_SHARE_URL) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				shareUrl = (String) result.getBo();
				// Even on success, a blank link is treated as a share failure.
				if (shareUrl == null || "".equals(shareUrl)) {
					MessageUtils.showToast(this, R.string.share_result_failure);
				} else {
					new ShareDialog(this, this, 0).show();
				}
			} else {
				MessageUtils.showToast(this, R.string.share_result_failure);
			}
		}
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}

	@Override
	public void onOperateClick(int viewId) {
		// 处理交互点击事件
		if (viewId == R.id.send_btn) {
			if (currentInfoBo != null && currentInfoBo.status != 3) {
				// 终止订单
				new BookSeatEndDialog(this, new BookSeatEndDialog.BookSeatEndDialogListener() {
					@Override
					public void sureEndBookSeat() {
						BabaLoadDataAsyncTask.execute(BookSeatInfoActivity.this, BookSeatInfoActivity.this, new LoadDataAsyncTask.LoadData(WHAT_CANCEL), true, true);
						StatisticsBus.getInstance().count(BookSeatInfoActivity.this, "bookSeatCancelEvent");
					}
				}).show();
			}
		}
	}

	// ============================================================
	// 分享内容操作
	// ============================================================
	@Override
	public void onShare(int resId) {
		// 分享
		ShareActionFactory.ShareType type = null;
		if (resId == R.drawable.img_share_pyq) {
			// 微信朋友圈
			type = ShareActionFactory.ShareType.WX_MOMENTS;
		} else if (resId == R.drawable.img_share_wx) {
			// 微信
			type = ShareActionFactory.ShareType.WX_WECHAT;
		} else if (resId == R.drawable.img_share_qqzone) {
			// qq空间
			type = ShareActionFactory.ShareType.TENCENT_QZONE;
		} else if (resId == R.drawable.img_share_sinawb) {
			// 新浪微博
			type = ShareActionFactory.ShareType.SINA_WEIBO;
		} else if (resId == R.drawable.img_share_qq) {
			// qq好友
			type = ShareActionFactory.ShareType.TENCENT_QQ;
		}
		shareFilePath =  FileUtils.getShareLogoPath(this);
		dealShare(type);
	}

	/**
	 * Builds the share link by turning booking fields into JSON, URL-encoding it and appending it
	 * as ?body=. For example, {"name":"A B"} becomes %7B%22name%22%3A%22A+B%22%7D. For wait orders
	 * the seat name and check code come from the seats list and stay empty when the list is empty.
	 */
	private void dealShare(ShareActionFactory.ShareType type) {

		String seatName = "";
		String cheakCode = "";
		if (this.type == 0) {
			cheakCode = currentInfoBo.checkCode;
			seatName = currentInfoBo.seatName;
		} else {
			for (int i = 0; i < currentInfoBo.seats.size(); i++) {
				ReserveBookSeatBo reserveBookSeatBo  = currentInfoBo.seats.get(0);
				seatName = reserveBookSeatBo.seatName;
				cheakCode = reserveBookSeatBo.checkCode;
			}
		}
		
		// arriveTime is in seconds and Date takes milliseconds.
		String time = DateUtils.convertDateToString(new Date(currentInfoBo.arriveTime * 1000));
		String url = shareUrl;
		
		String contentBody = null;
		
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("status", currentInfoBo.status + "");
		body.put("forecastCost", currentInfoBo.expenseMoney + "");
		// The avatar field is a relative path, so the configured image host is put in front of it.
		body.put("avatar", BabaConfigurationFactory.getSetting(this).getImgHost() + currentInfoBo.barAvatar);
		body.put("name", currentInfoBo.barName);
		body.put("remainTime", time);
		body.put("seatTotalNum", currentInfoBo.seatNum);
		body.put("seatNum", seatName);
		body.put("reward", currentInfoBo.prizeContent);
		contentBody = JSONObject.toJSONString(body);
		try {
			contentBody = URLEncoder.encode(contentBody, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		url = url + "?body=" + contentBody;
		Log.d("BookSeatInfo", "url = " + url);
		ShareActionFactory.createShare(this, type).shareBookSeatOrder(currentInfoBo.barName, cheakCode, seatName, currentInfoBo.barAddress, currentInfoBo.barTel,
				url, shareFilePath, time);
	}

	/**
	 * Draws the share layout off screen at screen width, with a height equal to the sum of two
	 * dimensions; for example, 200 px plus 300 px gives 500 px. It then hands the bitmap and share
	 * type to WHAT_SAVEBITMAP, which saves it and then shares.
	 */
	public void convertViewToBitmap(ShareActionFactory.ShareType type) {
		int width = AndroidUtils.getScreenWidthByContext(this);
		int height = getResources().getDimensionPixelOffset(R.dimen.bookseat_barinfo_height)
				+ getResources().getDimensionPixelOffset(R.dimen.bookseat_success_height);
		// One share layout is kept and refilled on each call.
		if (shareView == null) {
			shareView = new BookSeatShareLayout(this);
		}
		shareView.fillView(currentInfoBo.barAvatar, currentInfoBo.barName, currentInfoBo.expenseMoney);
		shareView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		int mesuredWidth = shareView.getMeasuredWidth();
		int mesuredHeight = shareView.getMeasuredHeight();
		Bitmap bitmap = Bitmap.createBitmap(mesuredWidth, mesuredHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		// layout must come after measure, and draw after layout, or the view paints at zero size.
		shareView.layout(0, 0, mesuredWidth, mesuredHeight);
		shareView.draw(c);
		BabaLoadDataAsyncTask.execute(BookSeatInfoActivity.this, BookSeatInfoActivity.this, new LoadDataAsyncTask.LoadData(WHAT_SAVEBITMAP, new Object[]{bitmap, type}));
	}

	@Override
	public void onPickTime(long timestamp) {
		// 预订时间点击完成
		if (type == 0) {
			// 继续预订
			BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_GOON, Long.valueOf(timestamp)), true, true);
		} else {
			// 漫客继续预订
			BabaLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_WAIT_GOON, Long.valueOf(timestamp)), true, true);
		}
	}

	/**
	 * 适配器
	 * 
	 */
	private class BookSeatInfoAdapter extends RalretorBaseAdapter<BookSeatInfoBo> {
		/**
		 * The activity, which receives the row button callbacks.
		 */
		private BookSeatInfoLayoutListener listener;

		public BookSeatInfoAdapter(Context context, List<BookSeatInfoBo> list, BookSeatInfoLayoutListener listener) {
			super(context, list);
			this.listener = listener;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int viewId = 0;
			if (convertView != null) {
				viewId = convertView.getId();
			}
			// In regular mode the status becomes a display type: 1 success, 2 finished, 3 anything
			// else.
			if (BookSeatInfoActivity.this.type == 0) {
				int type;
				BookSeatInfoBo bo = (BookSeatInfoBo) getItem(position);
				if (bo != null) {
					if (BookSeatInfoBo.isSuccess(bo.status)) {
						type = 1;
					} else if (BookSeatInfoBo.isFinish(bo.status)) {
						type = 2;
					} else {
						type = 3;
					}

					if (convertView == null || viewId != R.layout.layout_bookseat_successinfo) {
						BookSeatInfoSuccessLayout itemLayout = new BookSeatInfoSuccessLayout(context);
						itemLayout.setListener(listener);
						convertView = itemLayout;
					}
					convertView.setId(R.layout.layout_bookseat_successinfo);
					((BookSeatInfoSuccessLayout) convertView).fillView(bo, type);
				}
			} else {
				if (convertView == null || viewId != R.layout.layout_bookseat_wait) {
					BookSeatInfoWaitLayout itemLayout = new BookSeatInfoWaitLayout(context);
					itemLayout.setListener(listener);
					convertView = itemLayout;
				}
				BookSeatInfoBo bo = (BookSeatInfoBo) getItem(position);
				convertView.setId(R.layout.layout_bookseat_wait);
				((BookSeatInfoWaitLayout) convertView).fillView(bo);
			}
			return convertView;
		}
	}
}
