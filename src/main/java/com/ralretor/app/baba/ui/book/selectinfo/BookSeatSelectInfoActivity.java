/*
 * Shows one seat-booking order over a zoomable seat map: the order's status, arrival time, seats,
 * check code, discounts and cost, plus actions to cancel it, extend the arrival time, share it and
 * open the bar on a map. Loading is chained through request codes: initData asks for the map
 * version, which picks a cached or network seat map, and the map's arrival calls loadData for the
 * order (a regular or a waiting order, chosen by type). Background work runs in onGetAsyncLoadData
 * and the UI updates in onGetAsyncLoadDataCompleted, both keyed by the same code. The shared state
 * is mSeatMapBo, currentInfoBo and bookedSeats, plus the zoom and pan values that onTouch clamps
 * and copies into the seat view.
 */
package com.ralretor.app.baba.ui.book.selectinfo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.BookSeatAreaRatesBo;
import com.ralretor.app.baba.bo.BookSeatBo;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bo.BookSeatItemBo;
import com.ralretor.app.baba.bo.ReserveBookSeatBo;
import com.ralretor.app.baba.bo.SeatMapBo;
import com.ralretor.app.baba.bo.SeatMapVersionBo;
import com.ralretor.app.baba.bo.SkinInfoBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.BarStaffBus;
import com.ralretor.app.baba.bus.BookSeatBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.ListenerCenter.BookSeatChangeListener;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.db.BabaDbHelper;
import com.ralretor.app.baba.db.book.BookSeatDbHelper;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.book.gesturedetectors.MoveGestureDetector;
import com.ralretor.app.baba.ui.book.selectseat.SeatTableInfoView;
import com.ralretor.app.baba.ui.book.selectseat.SeatThumbnailView;
import com.ralretor.app.baba.ui.widget.BookSeatCostDetailDialog;
import com.ralretor.app.baba.ui.widget.BookSeatEndNewDialog;
import com.ralretor.app.baba.ui.widget.BookSeatEndNewDialog.BookSeatEndDialogListener;
import com.ralretor.app.baba.ui.widget.BookSeatTimePickDialog;
import com.ralretor.app.baba.ui.widget.BookSeatTimePickDialog.BookSeatTimePickListener;
import com.ralretor.app.baba.ui.widget.BookSeatToast;
import com.ralretor.app.baba.ui.widget.ListViewDialog;
import com.ralretor.app.baba.ui.widget.ShareDialog;
import com.ralretor.app.baba.ui.widget.ShareDialog.OnShareListener;
import com.ralretor.app.baba.ui.widget.ShowPrizeDialog;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baidumap.LocAndNaviActivity;
import com.ralretor.app.comment.ShareActionFactory;
import com.ralretor.app.comment.ShareActionFactory.ShareType;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.DateUtils;
import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The activity is its own touch listener for the seat view, its own time-pick and share callback,
 * its own thumbnail animation listener and a book-seat change listener, so all of these callbacks
 * read and write the same fields.
 */
@BindLayout(layout = R.layout.activity_bookseat_select_info)
public class BookSeatSelectInfoActivity extends SimpleTopbarActivity implements OnTouchListener, BookSeatTimePickListener, SeatThumbnailView.OnAnimationListener, OnShareListener, BookSeatChangeListener {

	@BindView(id = R.id.seat_table_view)
	private SeatTableInfoView mSeatTableView;

	@BindView(id = R.id.content_layout)
	private RelativeLayout mContentLayout;

	@BindView(id = R.id.bar_name)
	private TextView barName;

	@BindView(id = R.id.bar_address)
	private TextView barAddress;

	@BindView(id = R.id.seat_code)
	private TextView seatCode;

	@BindView(id = R.id.goon_time)
	private TextView goonTime;

	@BindView(id = R.id.order_state_img)
	private ImageView orderStateImg;

	@BindView(id = R.id.order_state_text)
	private TextView orderStateText;

	@BindView(id = R.id.buttom_layout)
	private LinearLayout buttomLayout;

	@BindView(id = R.id.cost_text)
	private TextView costText;

	@BindView(id = R.id.loading_layout)
	private LinearLayout loadingImgLayout;

	@BindView(id = R.id.show_error_img)
	private ImageView showErrorImg;

	@BindView(id = R.id.prize_layout)
	private RelativeLayout bookMoneyBar;

	@BindView(id = R.id.yanz_code)
	private TextView yanzCode;

	/**
	 * Each click-enabled binding names a method by string, so the handlers further down must keep
	 * those exact names and their single View parameter.
	 */
	@BindView(click = true, clickEvent = "onGoToMapClick", id = R.id.bar_address_layout)
	private LinearLayout barAddressLayout;

	@BindView(click = true, clickEvent = "onBalanceDetailClick", id = R.id.balance_details_img)
	private ImageView balanceDetailsImg;

	@BindView(id = R.id.prize_img)
	private ImageView prizeImg;

	@BindView(id = R.id.prize_describe_first)
	private TextView prizeDescribeFirst;

	@BindView(id = R.id.prize_describe_second)
	private TextView prizeDescribeSecond;

	@BindView(id = R.id.prize_describe_third)
	private TextView prizeDescribeThird;

	@BindView(click = true, clickEvent = "onShareFriendClick", id = R.id.share_friend)
	private TextView shareFriend;

	@BindView(click = true, clickEvent = "onShareCircleClick", id = R.id.share_circle)
	private TextView shareCircle;

	@BindView(click = true, clickEvent = "dealSeatNameList", id = R.id.selet_seat_layout)
	private RelativeLayout seletSeatLayout;

	@BindView(click = true, clickEvent = "dealGoon", id = R.id.goon_text)
	private TextView goonText;

	/**
	 * A semi-transparent overlay built in code in initView rather than taken from the layout.
	 */
	private RelativeLayout mTransparentLayout;

	/**
	 * Request codes carried by LoadData. Each one is matched in onGetAsyncLoadData for the
	 * background call and in onGetAsyncLoadDataCompleted for the UI step. WHAT_MESSAGE falls
	 * through to the superclass in both methods.
	 */
	private static final int WHAT_SEAT_MAP = 1;
	private static final int WHAT_LOADINFO = 2;
	private static final int WHAT_LOADWAITDATA = 3;
	private static final int WHAT_LOADTIME = 4;
	private static final int WHAT_MESSAGE = 5;
	private static final int WHAT_GOON = 6;
	private static final int WHAT_WAIT_GOON = 7;
	private static final int WHAT_CANCELWAITORDER = 8;
	private static final int WHAT_GET_BOOKSEAT_VERSION = 9;
	private static final int WHAT_GET_SHARE_URL = 10;
	private static final int WHAT_CANCEL = 11;

	/**
	 * These fields are static and are reassigned at run time: initData sets MAX_SEAT_WIDTH, and
	 * loading a seat map can lower MAX_SCALE_FACTOR. Either change carries over to later instances
	 * in the same process.
	 */
	private static float MAX_SCALE_FACTOR = 1.5f;
	private static float MAX_SEAT_WIDTH = 60;

	private SeatMapBo mSeatMapBo;

	private Matrix mMatrix = new Matrix();
	/**
	 * This zoom factor is shared with the seat view. It starts at 0.8, is clamped by
	 * ScaleListener, and is reset to 0.8 when the view is centred on a booked seat.
	 */
	private float mScaleFactor = .8f;
	private float mLastFocusX = 0.f;
	private float mLastFocusY = 0.f;
	/**
	 * mFocusX and mFocusY are the pan offsets in screen pixels. They are zero or negative once
	 * onTouch clamps them, and they are copied into the seat view's mPosX and mPosY.
	 */
	private float mFocusX = 0.f;
	private float mFocusY = 0.f;
	/**
	 * This is the lower zoom bound, computed per seat map in the WHAT_SEAT_MAP completion so the
	 * map cannot shrink below about the screen width.
	 */
	private float mMinScaleFactor;
	private float mMaxScale;
	/**
	 * Holds the seat view height measured while centring. onTouch uses it once, when showBottomBtn
	 * is 1, and then zeroes it.
	 */
	private float tableViewHeight;
	/**
	 * These are the seat width and the map size in pixels at zoom 1, all derived from the seat map
	 * scaled by mMaxScale.
	 */
	private int dfSeatWidth;
	private int dfMapWidth;
	private int dfMapHeight;
	private int minLeft;
	private int screenWidth;
	private int minTop;
	private BookSeatInfoBo currentInfoBo;
	/**
	 * Holds the seats of this order, as entries of mSeatMapBo.seatList matched by name. It is
	 * cleared and refilled by the two UI builders and by the VIP-area case in handleSeatMapData.
	 */
	private ArrayList<BookSeatBo> bookedSeats = new ArrayList<BookSeatBo>();
	/**
	 * True while the current touch must not count as a tap: after a second pointer, a cancel or a
	 * drag. ACTION_DOWN sets it back to false.
	 */
	private boolean eatClick = true;
	private int showBottomBtn = 0;
	/**
	 * The order kind comes from the intent. 0 selects the regular-order requests and branches, and
	 * any other value selects the waiting-order ones. -1 means the extra was missing.
	 */
	private int type = 0;
	private boolean isNotify = false;
	/**
	 * The seat names of the order, joined with the ideographic comma. If an order has no seat
	 * name, the previous value stays.
	 */
	private String bookSeatNameList = "";

	private ScaleGestureDetector mScaleDetector;
	private MoveGestureDetector mMoveDetector;

	private boolean isBookSucess;
	private String snbid;
	private String orderId;
	private String shareFilePath;
	private String shareUrl;
	private int shareType = 0;//0分享朋友圈，1分享好友


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Code 1001 is posted by onBookSeatStatusChange from a background thread. The order is
			// reloaded if the map is already present, otherwise the map is fetched from the
			// network again, and its arrival then reloads the order.
			if (msg.what == 1001) {
				if (mSeatMapBo != null) {
					loadData(false);
				} else {
					loadSeatMap(false, false);
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Each bitmap held by the seat view is recycled and its field set to null, so each later
		// null check skips it and no recycled bitmap stays reachable through the view.
		super.onDestroy();
		if (mSeatTableView.seat_select != null) {
			mSeatTableView.seat_select.recycle();
			mSeatTableView.seat_select = null;
		}
		if (mSeatTableView.seat_selected != null) {
			mSeatTableView.seat_selected.recycle();
			mSeatTableView.seat_selected = null;
		}
		if (mSeatTableView.seat_vip_room != null) {
			mSeatTableView.seat_vip_room.recycle();
			mSeatTableView.seat_vip_room = null;
		}

		if (mSeatTableView.area_seat_select != null) {
			mSeatTableView.area_seat_select.recycle();
			mSeatTableView.area_seat_select = null;
		}
		if (mSeatTableView.area_seat_online != null) {
			mSeatTableView.area_seat_online.recycle();
			mSeatTableView.area_seat_online = null;
		}
		if (mSeatTableView.area_seat_selected != null) {
			mSeatTableView.area_seat_selected.recycle();
			mSeatTableView.area_seat_selected = null;
		}

		if (mSeatTableView.mSeatMapBg != null) {
			mSeatTableView.mSeatMapBg.recycle();
			mSeatTableView.mSeatMapBg = null;
		}
		if (mSeatTableView.mSeatSelect != null) {
			mSeatTableView.mSeatSelect.recycle();
			mSeatTableView.mSeatSelect = null;
		}
		if (mSeatTableView.mSeatOnline != null) {
			mSeatTableView.mSeatOnline.recycle();
			mSeatTableView.mSeatOnline = null;
		}
		if (mSeatTableView.mSeatSelected != null) {
			mSeatTableView.mSeatSelected.recycle();
			mSeatTableView.mSeatSelected = null;
		}
		if (mSeatTableView.mAreaSeatSelect != null) {
			mSeatTableView.mAreaSeatSelect.recycle();
			mSeatTableView.mAreaSeatSelect = null;
		}
		if (mSeatTableView.mAreaSeatOnline != null) {
			mSeatTableView.mAreaSeatOnline.recycle();
			mSeatTableView.mAreaSeatOnline = null;
		}
		if (mSeatTableView.mAreaSeatSelected != null) {
			mSeatTableView.mAreaSeatSelected.recycle();
			mSeatTableView.mAreaSeatSelected = null;
		}
		if (mSeatTableView.mSeatVipRoom != null) {
			mSeatTableView.mSeatVipRoom.recycle();
			mSeatTableView.mSeatVipRoom = null;
		}
		if (mSeatTableView.scaledSeatSelect != null) {
			mSeatTableView.scaledSeatSelect.recycle();
			mSeatTableView.scaledSeatSelect = null;
		}
		if (mSeatTableView.scaledSeatOnline != null) {
			mSeatTableView.scaledSeatOnline.recycle();
			mSeatTableView.scaledSeatOnline = null;
		}
		if (mSeatTableView.scaledSeatSelected != null) {
			mSeatTableView.scaledSeatSelected.recycle();
			mSeatTableView.scaledSeatSelected = null;
		}
		if (mSeatTableView.scaledSeatVipRoom != null) {
			mSeatTableView.scaledSeatVipRoom.recycle();
			mSeatTableView.scaledSeatVipRoom = null;
		}

		// The seat view's map of cached bitmaps is recycled entry by entry and then emptied. Every
		// value must therefore be non-null.
		if (mSeatTableView.cashBitMap != null) {
			Iterator<Map.Entry<String, Bitmap>> iter = mSeatTableView.cashBitMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Bitmap> entry = iter.next();
				entry.getValue().recycle();
			}
			mSeatTableView.cashBitMap.clear();
		}
		// Only requests a collection after the bitmaps are released; the runtime may ignore it.
		System.gc();
	}

	@Override
	protected void initParams() {
		super.initParams();
		// Reads the bar id, the order id, the order kind, whether a notification opened the
		// screen, and whether this follows a successful booking. Without a bar id, an order id or
		// a kind, the activity finishes.
		snbid = getIntent().getStringExtra("param_bar");
		orderId = getIntent().getStringExtra("param_id");
		type = this.getIntent().getIntExtra("param_bookseat_wait_type", -1);
		isNotify = this.getIntent().getBooleanExtra("param_bookseat_notify", false);
		isBookSucess = this.getIntent().getBooleanExtra("param_bookseat_sucess", false);
		if (StringUtils.isEmpty(snbid) || StringUtils.isBlank(orderId) || type == -1) {
			this.finish();
		}
	}

	private SkinInfoBo getSkinTheme(String TBName, int skinTypeId) {
		BabaDbHelper dbHelper = BabaDbHelper.getInstance();
		// Builds a where clause that quotes the id, so skinTypeId 3 gives skin_type_id='3'. The
		// first matching row is read into a SkinInfoBo.
		StringBuffer sb = new StringBuffer("skin_type_id").append("='").append(skinTypeId).append("'");
		SkinInfoBo skinInfoBo = (SkinInfoBo) dbHelper.get(BookSeatSelectInfoActivity.this, TBName, sb.toString(), SkinInfoBo.class);
		return skinInfoBo;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void initView() {
		super.initView();
		// The overlay is added to the content layout first, so the parent supplies RelativeLayout
		// params. The cast on the next step depends on that.
		mTransparentLayout = new RelativeLayout(this);
		mContentLayout.addView((View) mTransparentLayout);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTransparentLayout.getLayoutParams();
		layoutParams.addRule(RelativeLayout.BELOW, R.id.topbar);
		layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		mTransparentLayout.setVisibility(View.GONE);
		mTransparentLayout.setBackgroundResource(R.color.main_bg_more);
		// An alpha of 100 out of 255 leaves the background colour about 40 percent opaque.
		mTransparentLayout.getBackground().setAlpha(100);
		mTransparentLayout.setVisibility(View.GONE);
		// Until an order loads, the topbar action shows the cancel label. The UI builders later
		// set or clear it by order status.
		topbarLayout.changeSendButton(getString(R.string.bookseat_cancel));
		// The detectors must exist before the seat view gets this activity as its touch listener,
		// because onTouch feeds every event to both.
		mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());
		mMoveDetector = new MoveGestureDetector(this, new MoveListener());
	}

	private void loadData(boolean waiting) {
		if (currentInfoBo != null) {
			Log.d("hzm", "currentInfoBo.status = " + currentInfoBo.status);
		}
		// The order is fetched by the request that matches its kind. Both UI builders read
		// mSeatMapBo.seatList, so this must run only after a seat map has loaded.
		if (type == 0) {
			BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_LOADINFO), waiting, true);
		} else {
			BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_LOADWAITDATA), waiting, true);
		}
		// When opened from a notification, a second request with WHAT_MESSAGE goes to the
		// superclass handlers, without the waiting indicator.
		if (isNotify) {
			BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_MESSAGE), false, true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SeatMapSelectPage"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SeatMapSelectPage");
		MobclickAgent.onPause(this);
	}


	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void initData() {
		super.initData();
		// The version check starts the chain: version, then seat map, then order, then drawing.
		// This work is queued and runs after initData returns.
		BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_BOOKSEAT_VERSION), true, false);
		// Sets the largest on-screen seat size from the screen width. For example, 1080 pixels or
		// more gives 100 and 720 to 799 gives 70. Widths of 540 or less keep the value already in
		// the static field.
		this.screenWidth = AndroidUtils.getScreenWidthByContext(this);
		if (screenWidth > 540 && screenWidth < 720) {
			MAX_SEAT_WIDTH = 60.f;
		} else if (screenWidth >= 720 && screenWidth < 800) {
			MAX_SEAT_WIDTH = 70.f;
		} else if (screenWidth >= 800 && screenWidth < 1080) {
			MAX_SEAT_WIDTH = 80.f;
		} else if (screenWidth >= 1080) {
			MAX_SEAT_WIDTH = 100.f;
		}
		// After a successful booking a prize dialog is started. The arguments 5 and true are
		// passed through as given.
		if(isBookSucess){
			 ShowPrizeDialog.getInstance().initDate(this, 5, true);
		}

	}

	@Override
	public String getTopBarTitle() {
		return getString(R.string.bookseat_order);
	}

	private void initSeatMap(final int defBgWidth, final int defBgHeight) {
		//背景图
		ImageLoaderUtils.createImageLoader(this).loadImage(mSeatMapBo.backgroundImage, BabaConstants.SEAT_IMAGE_BG_OPTIONS, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				super.onLoadingStarted(imageUri, view);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				initSeatMapView(defBgWidth, defBgHeight);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				// The bitmap is handed to the view before initSeatMapView, so the first draw
				// already has a background.
				mSeatTableView.setBgImg(loadedImage);
				initSeatMapView(defBgWidth, defBgHeight);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				super.onLoadingCancelled(imageUri, view);
			}
		});
	}

	/**
	 * 处理已预定或者已结算的座位居中 以第一个已预定的座位居中
	 */
	private void handleSeatsCenterShow(List<BookSeatBo> bookSeatBoList, boolean isVip) {
		// Centres on the first booked seat by making its position the middle of the view. For a
		// screen 1000 wide and posX 700, mFocusX = -(700 - 500) = -200. With an empty list nothing
		// changes. isVip is not read.
		if (bookSeatBoList.size() > 0) {
			mSeatTableView.mScaleFactor = mScaleFactor = 0.8f;
			BookSeatBo bookSeatBo = bookSeatBoList.get(0);
			//以第一个已预定的座位居中
			mSeatTableView.mPosX = mFocusX = -(bookSeatBo.posX - screenWidth / 2);
			// The height is saved so the next onTouch can use it for the vertical clamp while
			// showBottomBtn is 1.
			tableViewHeight = mSeatTableView.getMeasuredHeight();
			mSeatTableView.mPosY = mFocusY = -(bookSeatBo.posY - (tableViewHeight / 2));
		}
	}

	/**
	 * 初始化座位图视图
	 */
	private void initSeatMapView(int defBgWidth, int defBgHeight) {
		// Centring runs before the view is shown, so the first draw already uses the booked seat's
		// offsets.
		handleSeatsCenterShow(bookedSeats, false);
		loadingImgLayout.setVisibility(View.GONE);
		// When rate areas exist, the view starts on the area of the first entry.
		if (mSeatMapBo.areaRateList != null && mSeatMapBo.areaRateList.size() > 0)
			mSeatTableView.setCurrentArea(mSeatMapBo.areaRateList.get(0).area); //默认定位相应的区域
		mSeatTableView.setMaxScale(mMaxScale);
		mSeatTableView.setSeatList(mSeatMapBo.seatList);
		mSeatTableView.setDefWidth(dfSeatWidth);
		// The image size is scaled by mMaxScale to the same pixel space as dfMapWidth and
		// dfSeatWidth. The image position is passed unscaled.
		mSeatTableView.setBgImgWidth((int) (mSeatMapBo.imageWidth * mMaxScale));
		mSeatTableView.setBgImgHeight((int) (mSeatMapBo.imageHeight * mMaxScale));
		mSeatTableView.setBgImgPosX(mSeatMapBo.imagePosX);
		mSeatTableView.setBgImgPosY(mSeatMapBo.imagePosY);
		mSeatTableView.setDefBgWidth(defBgWidth);
		mSeatTableView.setDefBgHeight(defBgHeight);
		// Touch handling is attached only here, so gestures do nothing until both the order and
		// the map are ready.
		mSeatTableView.setOnTouchListener(this);
		mSeatTableView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimation(float posX) {
		// While the thumbnail animates, its horizontal position becomes the pan offset, and the
		// next onTouch clamps it.
		mFocusX = posX;
	}

	@Override
	public void onAnimationComplete() {
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
		// Runs off the UI thread. Each branch makes one blocking call and returns its
		// ClientHttpResult, which onGetAsyncLoadDataCompleted receives as resultData.
		Object o = null;
		if (data.what == WHAT_SEAT_MAP) {
			Boolean isUseCache = (Boolean) data.obj;
			BabaApplication babaApplication = (BabaApplication) getApplication();
			UserBo userBo = (UserBo) babaApplication.getCurrentUser();
			// data.obj carries the cache flag set by loadSeatMap. The last argument to getSeatMap
			// is its negation. Without a current user no request is made and the result is null.
			o = (userBo == null ? null : (isUseCache ? BookSeatBus.getSeatMap(this, this.snbid, userBo.idcard, false) : BookSeatBus.getSeatMap(this, this.snbid, userBo.idcard, true)));
		} else if (data.what == WHAT_LOADINFO) {
			o = BookSeatBus.getBookSeatInfo(this, this.orderId);
		} else if (data.what == WHAT_LOADTIME) {
			o = BookSeatBus.getCurrentTime(this);
		} else if (data.what == WHAT_CANCELWAITORDER) {
			UserBo userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
			Object[] objs = (Object[]) data.obj;
			// The order id to cancel comes from the first element of the array that onOperateClick
			// built from the first reserved seat.
			o = BookSeatBus.getWaitBookCancelOrder(this, userBo.idcard, (String) objs[0]);
		} else if (data.what == WHAT_GET_BOOKSEAT_VERSION) {
			o = BookSeatBus.getSeatMapVersion(this, this.snbid);
		} else if (data.what == WHAT_GOON) {
			// The picked time arrives in milliseconds and is sent in seconds. On success the
			// returned value becomes the new expected cost, and the order is written to the local
			// store for the current user.
			long arriveTime = (Long) data.obj;
			o = BookSeatBus.goonBookSeat(this, currentInfoBo.orderId, arriveTime / 1000);//秒为单位
			if (ClientHttpResult.isSuccess((ClientHttpResult) o)) {
				currentInfoBo.expenseMoney = (Double) ((ClientHttpResult) o).getBo();
				currentInfoBo.arriveTime = arriveTime / 1000;
				UserBo userBo = (UserBo) ((BabaApplication) getApplication()).getCurrentUser();
				if (userBo != null) {
					BookSeatDbHelper.getInstance().addBookSeat(this, currentInfoBo, userBo.appUserId);
				}
			}
		} else if (data.what == WHAT_WAIT_GOON) {
			long arriveTime = (Long) data.obj;
			BabaApplication babaApplication = (BabaApplication) getApplication();
			UserBo userBo = (UserBo) babaApplication.getCurrentUser();
			// Extending a waiting order needs the user's id card. Without a user the result is
			// null.
			o = (userBo == null ? null : BookSeatBus.goonWaitBookSeat(this, userBo.idcard, currentInfoBo.orderId, arriveTime / 1000));
		} else if (data.what == WHAT_GET_SHARE_URL) {
			o = BarStaffBus.getShareUrl(this, "bar.share.mapbook");
		} else if (data.what == WHAT_CANCEL) {
			// Ends the order named by the intent. On success a cancel event is counted and the
			// returned order state is written to the local store.
			o = BookSeatBus.endBookSeat(this, orderId);
			if (ClientHttpResult.isSuccess((ClientHttpResult) o)) {
				StatisticsBus.getInstance().count(this, "bookSeatCancelEvent");
				BookSeatInfoBo infoBo = (BookSeatInfoBo) ((ClientHttpResult) o).getBo();
				BookSeatDbHelper.getInstance().addBookSeat(this, infoBo, userBo.appUserId);
			}
		} else if (data.what == WHAT_LOADWAITDATA) {
			UserBo userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
			o = BookSeatBus.getWaitBookSeatInfo(this, userBo.idcard, orderId);
		} else {
			o = super.onGetAsyncLoadData(loadAsyncTask, data);
		}
		return o;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		// Runs on the UI thread with the result of the matching background branch. super is called
		// at the end for every code.
		if (data.what == WHAT_SEAT_MAP) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				mSeatMapBo = (SeatMapBo) result.getBo();
				if (mSeatMapBo != null) {
					// A map with zero background width or height would make every later ratio
					// meaningless, so loading stops with a toast. The order is not requested.
					if (mSeatMapBo.backgroundWidth == 0 || mSeatMapBo.backgroundHeight == 0) {
						MessageUtils.showToast(this, "座位数据异常，请重试");
						return;
					}
					// Example: a seat width of 30, MAX_SEAT_WIDTH 80 and MAX_SCALE_FACTOR 1.5 give
					// mMaxScale = 80 / 45 ≈ 1.78. A background 400 wide then scales to 711. That
					// fits a 1000-pixel screen, so the map is stretched to 1000 and mMaxScale
					// becomes 2.5. MAX_SCALE_FACTOR is then recomputed as 80 / (30 × 2.5) ≈ 1.07,
					// so full zoom still shows seats 80 pixels wide.
					mMaxScale = MAX_SEAT_WIDTH / (mSeatMapBo.seatWidth * MAX_SCALE_FACTOR);
					dfMapWidth = (int) (mMaxScale * mSeatMapBo.backgroundWidth);
					if (dfMapWidth <= screenWidth) {
						dfMapWidth = screenWidth;
						mMaxScale = (float) dfMapWidth / (float) mSeatMapBo.backgroundWidth;
						MAX_SCALE_FACTOR = MAX_SEAT_WIDTH / (mSeatMapBo.seatWidth * mMaxScale);
					}
					// With mMaxScale 2.5, a background 600 high gives dfMapHeight 1500 and the
					// seat width gives dfSeatWidth 75.
					dfMapHeight = (int) (mMaxScale * mSeatMapBo.backgroundHeight);
					dfSeatWidth = (int) (mMaxScale * mSeatMapBo.seatWidth);

					// A background no wider than the screen allows zoom down to screen width over
					// map width, which is 1000 / 1000 = 1.0 in the example. A wider one leaves a
					// 20-pixel margin: (screenWidth - 20) / dfMapWidth.
					if (mSeatMapBo.backgroundWidth <= screenWidth) {
						mMinScaleFactor = (float) screenWidth / (float) dfMapWidth;
					} else {
						mMinScaleFactor = (float) (screenWidth - 20) / (float) dfMapWidth;
					}
					float minRate = 0;
					float maxRate = 0;
					// With more than one rate entry, this scans the rates of areas that have seats
					// on the map and skips any area whose name contains the all-areas string. The
					// first qualifying rate fills minRate, because 0 means unset. A rate that is
					// not a new minimum can raise maxRate.
					if (mSeatMapBo.areaRateList != null && mSeatMapBo.areaRateList.size() > 1) {
						for (BookSeatAreaRatesBo bo : mSeatMapBo.areaRateList) {
							for (BookSeatBo bookSeatBo : mSeatMapBo.seatList) {
								if (bookSeatBo.area.toLowerCase().equals(bo.area.toLowerCase()) && !bo.area.toLowerCase().contains(getString(R.string.bookseat_all_area))) {
									float rate = Float.valueOf(bo.rate);
									if (rate < minRate || minRate == 0) {
										minRate = rate;
									} else if (rate > maxRate) {
										maxRate = rate;
									}
								}
							}
						}
					}
					// The order is requested only now, because changeBookSeatUI and
					// changeWaitBookSeatUI walk mSeatMapBo.seatList.
					loadData(true);
				}
				showErrorImg.setVisibility(View.GONE);
			} else {
				errorShow();
			}
		} else if (data.what == WHAT_LOADINFO) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				currentInfoBo = (BookSeatInfoBo) result.getBo();
				// The UI builder fills bookedSeats, handleSeatMapData marks those seats, and
				// initSeatMap draws them. Changing this order would draw the map without the
				// order's seats.
				changeBookSeatUI();
				handleSeatMapData();
				initSeatMap(dfMapWidth, dfMapHeight);
			}
		} else if (data.what == WHAT_LOADTIME) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
			}
		} else if (data.what == WHAT_CANCELWAITORDER) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				// After a waiting order is cancelled, the returned state replaces the current one,
				// the seat marks are rebuilt and the view is redrawn. The order list is updated
				// with 0. Statuses 3 and 4 also send a load-change notice.
				currentInfoBo = (BookSeatInfoBo) result.getBo();
				changeWaitBookSeatUI();
				handleSeatMapData();
				mSeatTableView.invalidate();
				ListenerCenter listenerCenter = ListenerCenter.getInstance();
				listenerCenter.changeOrderList(currentInfoBo, 0);
				if (currentInfoBo.status == 3 || currentInfoBo.status == 4) {
					ListenerCenter.getInstance().notifyBookSeatLoadChange();
				}
			}
		} else if (data.what == WHAT_GET_BOOKSEAT_VERSION) {
            /*版本号相同就使用本地缓存 否则就重新加载座位图*/
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				SeatMapVersionBo seatMapVersionBo = (SeatMapVersionBo) result.getBo();
				if (seatMapVersionBo != null) {
					// -1 is the default for "no version stored". A missing or different version is
					// saved first and then the map is fetched from the network. An equal version
					// reads the cache. A failed version request starts no map load.
					Integer version = (Integer) RalretorSharedPreferences.getValue(this, "book_seat_map_version", Integer.valueOf(-1));
					if (version == null || version == -1 || version != seatMapVersionBo.version) {//版本号不同则向网络获取数据,更新本地版本号
						RalretorSharedPreferences.setValue(this, "book_seat_map_version", "book_seat_map_version", Integer.valueOf(seatMapVersionBo.version));
						loadSeatMap(false, true);
					} else {//使用缓存
						loadSeatMap(true, true);
					}
				} else {//向网络获取数据
					loadSeatMap(false, true);
				}
			}
		} else if (data.what == WHAT_GOON) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				// The background branch already changed currentInfoBo. This repeats the update on
				// the UI thread, then shows the new time as HH:mm and updates the order list with
				// 1.
				double expenseMoney = (Double) ((ClientHttpResult) result).getBo();
				long arriveTime = (Long) data.obj;
				currentInfoBo.expenseMoney = expenseMoney;
				currentInfoBo.arriveTime = arriveTime / 1000;
				String time = DateUtils.date2String(new Date(currentInfoBo.arriveTime * 1000), "HH:mm");
				goonTime.setText(time);
				MessageUtils.showToast(this, R.string.msg_bookseat_goon_success);
				ListenerCenter listenerCenter = ListenerCenter.getInstance();
				listenerCenter.changeOrderList(currentInfoBo, 1);
			}
		} else if (data.what == WHAT_GET_SHARE_URL) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				// The URL is cached in shareUrl, so later share taps open the dialog without
				// another request. An empty or failed result shows the share-failure toast.
				shareUrl = (String) ((ClientHttpResult) result).getBo();
				Log.d("hzm", "shareUrl = " + shareUrl);
				if (shareUrl != null && !"".equals(shareUrl)) {
					new ShareDialog(BookSeatSelectInfoActivity.this, BookSeatSelectInfoActivity.this, shareType).show();
				} else {
					MessageUtils.showToast(BookSeatSelectInfoActivity.this, R.string.share_result_failure);
				}
			} else {
				MessageUtils.showToast(BookSeatSelectInfoActivity.this, R.string.share_result_failure);
			}
		} else if (data.what == WHAT_WAIT_GOON) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				// The new order state replaces the old, but the bar address is copied over first
				// so the address line keeps its text.
				BookSeatInfoBo tempBo = (BookSeatInfoBo) result.getBo();
				if (currentInfoBo != null && tempBo != null) {
					tempBo.barAddress = currentInfoBo.barAddress;
				}
				currentInfoBo = tempBo;
				changeWaitBookSeatUI();
				MessageUtils.showToast(this, R.string.msg_bookseat_goon_success);
				ListenerCenter listenerCenter = ListenerCenter.getInstance();
				listenerCenter.changeOrderList(currentInfoBo, 0);
			}
		} else if (data.what == WHAT_CANCEL) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				// The VIP flag is read before the response replaces the order and is then restored
				// onto it. handleSeatMapData needs that flag to pick the VIP area seats.
				int tempVip = 0;
				if (currentInfoBo != null)
					tempVip = currentInfoBo.isVip;
				currentInfoBo = (BookSeatInfoBo) result.getBo();
				currentInfoBo.isVip = tempVip;
				// Statuses 4 and 5 mean the order had already ended, so a toast says so. Any other
				// status notifies listeners that bookings changed.
				if (currentInfoBo.status != 4 && currentInfoBo.status != 5) {
					ListenerCenter.getInstance().notifyBookSeatLoadChange();
				} else {
					MessageUtils.showToast(this, R.string.error_bookseat_finished);
				}
				changeBookSeatUI();
				handleSeatMapData();
				mSeatTableView.invalidate();
			} else {
				int tempVip = 0;
				if (currentInfoBo != null)
					tempVip = currentInfoBo.isVip;
				// A failed cancel can still carry the order. If that order has status 4 or 5, it
				// is stored locally and the screen switches to the ended state. Without an order,
				// the cancel-error toast is shown.
				BookSeatInfoBo tempInfoBo = (BookSeatInfoBo) result.getBo();
				if (tempInfoBo != null) {
					tempInfoBo.isVip = tempVip;
					currentInfoBo = tempInfoBo;
					if (currentInfoBo != null && (currentInfoBo.status == 4 || currentInfoBo.status == 5)) {
						BookSeatDbHelper.getInstance().addBookSeat(this, currentInfoBo, userBo.appUserId);
						MessageUtils.showToast(this, R.string.error_bookseat_finished);
						changeBookSeatUI();
						handleSeatMapData();
						mSeatTableView.invalidate();
					}
				} else {
					MessageUtils.showToast(this, R.string.error_bookseat_cancel);
				}
			}
		} else if (data.what == WHAT_LOADWAITDATA) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				// The waiting-order variant of the same chain as WHAT_LOADINFO: build the UI, mark
				// the seats, then draw the map.
				currentInfoBo = (BookSeatInfoBo) result.getBo();
				changeWaitBookSeatUI();
				handleSeatMapData();
				initSeatMap(dfMapWidth, dfMapHeight);
			}
		}
		super.onGetAsyncLoadDataCompleted(data, resultData);
	}

	private void errorShow() {
		// A failed seat-map request hides the loading indicator and shows the error image instead.
		loadingImgLayout.setVisibility(View.GONE);
		showErrorImg.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化预订座位
	 */
	private void changeBookSeatUI() {
		if (this.currentInfoBo != null) {
			// bookedSeats is cleared first so a reload does not add the seats twice.
			bookedSeats.clear();
			barName.setText(this.currentInfoBo.barName);
			barAddress.setText(this.currentInfoBo.barAddress);
			if (this.currentInfoBo.seatName != null && !"".equals(this.currentInfoBo.seatName)) {
				// Example: "a1,B2" shows as "a1、B2". Map seats named A1 or b2 also match, because
				// names are compared in lower case. bookedSeats follows the order of seatList, not
				// the order of the names.
				String temp[] = this.currentInfoBo.seatName.split(",");
				if (temp != null && temp.length > 0) {
					StringBuffer buffer = new StringBuffer(temp[0]);
					for (int i = 1; i < temp.length; i++) {
						buffer.append("、").append(temp[i]);
					}
					bookSeatNameList = buffer.toString().trim();
					for (BookSeatBo bo : mSeatMapBo.seatList) {
						for (int i = 0; i < temp.length; i++) {
							if (bo.name.toLowerCase().equals(temp[i].toLowerCase())) {
								bookedSeats.add(bo);
								break;
							}
						}
					}
				}
			}
			seatCode.setText(bookSeatNameList);
			String time = DateUtils.date2String(new Date(this.currentInfoBo.arriveTime * 1000), "HH:mm");
			goonTime.setText(time);
			if (StringUtils.isNotEmpty(this.currentInfoBo.prizeContent)) {
				prizeDescribeThird.setText(this.currentInfoBo.prizeContent);
				prizeDescribeThird.setVisibility(View.VISIBLE);
				prizeImg.setVisibility(View.VISIBLE);
			}
			if (StringUtils.isNotEmpty(this.currentInfoBo.bookDiscountDes)) {
				prizeDescribeFirst.setText(this.currentInfoBo.bookDiscountDes);
				prizeDescribeFirst.setVisibility(View.VISIBLE);

				prizeImg.setVisibility(View.VISIBLE);
			}
			if (StringUtils.isNotEmpty(this.currentInfoBo.bookOnlineDiscountDes)) {
				prizeDescribeSecond.setText(this.currentInfoBo.bookOnlineDiscountDes);
				prizeDescribeSecond.setVisibility(View.VISIBLE);
				prizeImg.setVisibility(View.VISIBLE);
			}
			if (StringUtils.isNotEmpty(this.currentInfoBo.checkCode)) {
				String checkInfo = getString(R.string.bookseat_selected_seat_code, this.currentInfoBo.checkCode);
				SpannableString sp = new SpannableString(checkInfo);
				// The highlight starts at the first place the check code appears and runs to the
				// end of the formatted text. Any text after the code is coloured too.
				int start = checkInfo.indexOf(this.currentInfoBo.checkCode);
				int end = checkInfo.length();
				sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.coupon_orange)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				yanzCode.setText(sp);
			}
			String moneyInfo = "";
			String costInfo = "";
			int start, end;
			// Finished orders show the final cost and remove the cancel action. Cancelled ones
			// also hide the bottom bar. setGoonText disables extending in both cases. Open orders
			// show the expected cost and allow sharing only for more than one seat.
			if (BookSeatInfoBo.isFinish(this.currentInfoBo.status)) {
				topbarLayout.changeSendButton(null);
				orderStateImg.setVisibility(View.VISIBLE);
				orderStateText.setText(getString(R.string.bookseat_result_finished));
				orderStateText.setTextColor(getResources().getColor(R.color.book_result_btn));
				buttomLayout.setVisibility(View.VISIBLE);
				moneyInfo = BabaHelper.getMoneyStr(currentInfoBo.costMoney);
				calculationCostMoney = currentInfoBo.costMoney;
				costInfo = getString(R.string.bookseat_actual_cost, moneyInfo);
				setGoonText();
				shareFriend.setVisibility(View.GONE);
			} else if (BookSeatInfoBo.isQuxiao(this.currentInfoBo.status)) {
				topbarLayout.changeSendButton(null);
				orderStateImg.setVisibility(View.GONE);
				orderStateText.setText(getString(R.string.bookseat_result_canceled));
				orderStateText.setTextColor(getResources().getColor(R.color.bookseat_text_gray));
				buttomLayout.setVisibility(View.GONE);
				moneyInfo = BabaHelper.getMoneyStr(currentInfoBo.costMoney);
				calculationCostMoney = currentInfoBo.costMoney;
				costInfo = getString(R.string.bookseat_actual_cost, moneyInfo);
				setGoonText();
				shareFriend.setVisibility(View.GONE);
			} else {
				topbarLayout.changeSendButton(getString(R.string.bookseat_cancel));
				orderStateImg.setVisibility(View.VISIBLE);
				orderStateText.setText(getString(R.string.bookseat_status_success_title));
				orderStateText.setTextColor(getResources().getColor(R.color.book_result_btn));
				buttomLayout.setVisibility(View.VISIBLE);
				moneyInfo = BabaHelper.getMoneyStr(currentInfoBo.expenseMoney);
				calculationCostMoney = currentInfoBo.expenseMoney;
				costInfo = getString(R.string.bookseat_moust_cost, moneyInfo);
				shareFriend.setVisibility(currentInfoBo.seatNum > 1 ? View.VISIBLE : View.GONE);
			}
			SpannableString sp = new SpannableString(costInfo);
			// The amount is coloured from its first position in the formatted text to the end. The
			// same rule is used in changeWaitBookSeatUI.
			start = costInfo.indexOf(moneyInfo);
			end = costInfo.length();
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.coupon_orange)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			costText.setText(sp);
		}
	}

	/**
	 * 初始化等待预订座位
	 */
	private void changeWaitBookSeatUI() {
		if (currentInfoBo != null) {
			bookedSeats.clear();
			barName.setText(currentInfoBo.barName);
			barAddress.setText(currentInfoBo.barAddress);
			ReserveBookSeatBo reserveBookSeatBo = null;
			// Shows the share-with-friend action for more than one seat; the status branches below
			// may override it.
			shareFriend.setVisibility(currentInfoBo.seatNum > 1 ? View.VISIBLE : View.GONE);
			if (currentInfoBo.seats != null && currentInfoBo.seats.size() > 0) {
				// Only the first reserved seat entry is read. It supplies the seat names and the
				// check code.
				reserveBookSeatBo = currentInfoBo.seats.get(0);
				if (reserveBookSeatBo.seatName != null && !"".equals(reserveBookSeatBo.seatName)) {
					String temp[] = reserveBookSeatBo.seatName.split(",");
					if (temp != null && temp.length > 0) {
						StringBuffer buffer = new StringBuffer(temp[0]);
						for (int i = 1; i < temp.length; i++) {
							buffer.append("、").append(temp[i]);
						}
						bookSeatNameList = buffer.toString().trim();
						for (BookSeatBo bo : mSeatMapBo.seatList) {
							for (int i = 0; i < temp.length; i++) {
								if (bo.name.toLowerCase().equals(temp[i].toLowerCase())) {
									bookedSeats.add(bo);
									break;
								}
							}
						}
					}
					seatCode.setText(bookSeatNameList);
					// The balance-detail icon is fully opaque once seats are assigned and
					// transparent while they are still pending. Its click handler still returns
					// early when bookedSeats is empty.
					balanceDetailsImg.getBackground().setAlpha(255);
				} else {
					seatCode.setText(getString(R.string.bookseat_selected_wait_process));
					balanceDetailsImg.getBackground().setAlpha(0);
				}

			}
			String time = DateUtils.date2String(new Date(currentInfoBo.arriveTime * 1000), "HH:mm");
			goonTime.setText(time);
			if (StringUtils.isNotEmpty(currentInfoBo.prizeContent)) {
				prizeDescribeThird.setText(currentInfoBo.prizeContent);
				prizeDescribeThird.setVisibility(View.VISIBLE);

				prizeImg.setVisibility(View.VISIBLE);
			}
			if (StringUtils.isNotEmpty(currentInfoBo.bookDiscountDes)) {
				prizeDescribeFirst.setText(currentInfoBo.bookDiscountDes);
				prizeDescribeFirst.setVisibility(View.VISIBLE);
				prizeImg.setVisibility(View.VISIBLE);
			}
			if (StringUtils.isNotEmpty(currentInfoBo.bookOnlineDiscountDes)) {
				prizeDescribeSecond.setText(currentInfoBo.bookOnlineDiscountDes);
				prizeDescribeSecond.setVisibility(View.VISIBLE);
				prizeImg.setVisibility(View.VISIBLE);
			}
			if (reserveBookSeatBo != null && StringUtils.isNotEmpty(reserveBookSeatBo.checkCode)) {
				String checkInfo = getString(R.string.bookseat_selected_seat_code, reserveBookSeatBo.checkCode);
				SpannableString sp = new SpannableString(checkInfo);
				int start = checkInfo.indexOf(reserveBookSeatBo.checkCode);
				int end = checkInfo.length();
				sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.coupon_orange)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				yanzCode.setText(sp);
			}
			String moneyInfo = "";
			String costInfo = "";
			// Waiting-order statuses: 1 is still waiting for a seat, 2 is seated, 3 is cancelled
			// and 4 is finished. Every case uses expectedCost. Any other status leaves both
			// strings empty, and the span then covers an empty text.
			if (currentInfoBo.status == 1) {
				topbarLayout.changeSendButton(getString(R.string.bookseat_cancel));
				orderStateImg.setVisibility(View.GONE);
				orderStateText.setText(getString(R.string.bookseat_status_waiting_select_new));
				orderStateText.setTextColor(getResources().getColor(R.color.text_info));
				buttomLayout.setVisibility(View.GONE);
				moneyInfo = BabaHelper.getMoneyStr(currentInfoBo.expectedCost);
				calculationCostMoney = currentInfoBo.expectedCost;
				costInfo = getString(R.string.bookseat_moust_cost, moneyInfo);
				shareFriend.setVisibility(View.GONE);
			} else if (currentInfoBo.status == 2) {
				topbarLayout.changeSendButton(getString(R.string.bookseat_cancel));
				orderStateImg.setVisibility(View.VISIBLE);
				orderStateText.setText(getString(R.string.bookseat_status_success_title));
				orderStateText.setTextColor(getResources().getColor(R.color.book_result_btn));
				buttomLayout.setVisibility(View.VISIBLE);
				moneyInfo = BabaHelper.getMoneyStr(currentInfoBo.expectedCost);
				calculationCostMoney = currentInfoBo.expectedCost;
				costInfo = getString(R.string.bookseat_moust_cost, moneyInfo);
				shareFriend.setVisibility(currentInfoBo.seatNum > 1 ? View.VISIBLE : View.GONE);
			} else if (currentInfoBo.status == 3) {
				topbarLayout.changeSendButton(null);
				orderStateImg.setVisibility(View.GONE);
				orderStateText.setText(getString(R.string.bookseat_result_canceled));
				orderStateText.setTextColor(getResources().getColor(R.color.bookseat_text_gray));
				buttomLayout.setVisibility(View.GONE);
				moneyInfo = BabaHelper.getMoneyStr(currentInfoBo.expectedCost);
				calculationCostMoney = currentInfoBo.expectedCost;
				costInfo = getString(R.string.bookseat_actual_cost, moneyInfo);
				setGoonText();
				shareFriend.setVisibility(View.GONE);
			} else if (currentInfoBo.status == 4) {
				topbarLayout.changeSendButton(null);
				orderStateImg.setVisibility(View.VISIBLE);
				orderStateText.setText(getString(R.string.bookseat_result_finished));
				orderStateText.setTextColor(getResources().getColor(R.color.book_result_btn));
				buttomLayout.setVisibility(View.VISIBLE);
				moneyInfo = BabaHelper.getMoneyStr(currentInfoBo.expectedCost);
				calculationCostMoney = currentInfoBo.expectedCost;
				costInfo = getString(R.string.bookseat_actual_cost, moneyInfo);
				setGoonText();
				shareFriend.setVisibility(View.GONE);
			}
			SpannableString sp = new SpannableString(costInfo);
			int start = costInfo.indexOf(moneyInfo);
			int end = costInfo.length();
			sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.coupon_orange)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			costText.setText(sp);
		}
	}

	private void setGoonText() {
		// Clears the label, greys its background and makes it non-clickable, so an ended order
		// cannot be extended.
		goonText.setText("");
		goonText.setBackgroundColor(getResources().getColor(R.color.listitem_bg_pressed));
		goonText.setClickable(false);
	}

	private int handleSeatMapData() {
		// Runs only with a loaded seat list, a current order and a list instance. It returns 1
		// when it ran and 0 otherwise. It writes status into the seat objects of mSeatMapBo, which
		// the seat view draws from.
		if (mSeatMapBo != null && mSeatMapBo.seatList != null && mSeatMapBo.seatList.size() >= 1 && currentInfoBo != null && bookedSeats != null) {
			// For a VIP order with an area name, the booked seats are replaced by the first
			// seatNum seats of that area, in seatList order. Each is marked with status 2. For
			// example, seatNum 2 over an area with seats V1, V2 and V3 picks V1 and V2.
			if (currentInfoBo.isVip == 1 && StringUtils.isNotEmpty(currentInfoBo.areaName)) {
				bookedSeats.clear();
				for (int i = 0; i < mSeatMapBo.seatList.size(); i++) {
					BookSeatBo bookSeatBo = mSeatMapBo.seatList.get(i);
					if (bookSeatBo.area.toLowerCase().equals(currentInfoBo.areaName.toLowerCase())) {//如果区域VIP，则默认选定相应的座位
						if (bookedSeats.size() == currentInfoBo.seatNum)
							break;
						bookedSeats.add(bookSeatBo);
						bookSeatBo.status = 2;
					}
				}
			}
			boolean isShowSeat = false;
			// A regular order shows its seats unless it is finished or cancelled. A waiting order
			// shows them only at status 2.
			if (type == 0) {
				if (!BookSeatInfoBo.isFinish(currentInfoBo.status) && !BookSeatInfoBo.isQuxiao(currentInfoBo.status)) {
					isShowSeat = true;
				}
			} else {
				if (currentInfoBo.status == 2) {
					isShowSeat = true;
				}
			}
			if (isShowSeat) {
				for (BookSeatBo bookSeatBo : mSeatMapBo.seatList) {
					for (int i = 0; i < bookedSeats.size(); i++) {
						if (bookSeatBo.name.toLowerCase().equals(bookedSeats.get(i).name.toLowerCase())) {
							bookSeatBo.status = 2;
						}
					}
				}
			} else {
				// If seats are not shown, every seat on the map goes back to status 0. This also
				// clears marks set by the VIP step above.
				for (BookSeatBo bookSeatBo : mSeatMapBo.seatList) {
					bookSeatBo.status = 0;
				}
			}
			return 1;
		}
		return 0;
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadData data) {
		super.onGetAsyncLoadDataCanceled(data);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadSystemTime() {
		// The trailing false is a third flag passed only by this call and loadSeatMap. The
		// WHAT_LOADTIME completion does nothing with the result.
		BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_LOADTIME), true, true, false);
	}

	private void openBookSeatTimePickDialog() {
	}

	@Override
	public void onPickTime(long timestamp) {
		// The picked timestamp is in milliseconds. The background branches divide it by 1000, and
		// the regular or waiting request is chosen by type.
		if (type == 0) {
			BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GOON, timestamp), true, true);
		} else {
			BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_WAIT_GOON, timestamp), true, true);
		}
	}

	/**
	 * The seats under the pointer at ACTION_DOWN and ACTION_UP. A tap counts only when both name
	 * the same seat.
	 */
	BookSeatBo newClick;
	BookSeatBo oldClick;

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
			// A new touch starts as a possible tap. A second pointer, a cancel, or a drag over one
			// pixel in MoveListener sets eatClick.
			case MotionEvent.ACTION_DOWN:
				oldClick = getClickPoint(motionEvent);
				eatClick = false;
				break;
			case MotionEvent.ACTION_UP:
				newClick = getClickPoint(motionEvent);
				// On a clean tap, the first map seat with the tapped name decides. A VIP seat
				// shows its area toast when booked (status 2). A non-VIP seat shows the toast only
				// when booked and the tapped seat is not VIP.
				if (!eatClick && oldClick != null && newClick != null && newClick.name.toLowerCase().equals(oldClick.name.toLowerCase())) {
					for (BookSeatBo bo : mSeatMapBo.seatList) {
						if (bo.name.toLowerCase().equals(newClick.name.toLowerCase()) && bo.vip == 1) {
							if (bo.status == 2) {
								new BookSeatToast(this, bo.area, bo.name, "").show();
							}
							break;
						} else if (newClick.name.toLowerCase().equals(bo.name.toLowerCase())) {
							if (bo.status == 2 && newClick.vip != 1) {
								new BookSeatToast(this, bo.area, bo.name, "").show();
							}
							break;
						}
					}

				}
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_DOWN:
				eatClick = true;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				eatClick = true;
				break;
		}
		// Both detectors see every event, including the ones used for taps. ScaleListener and
		// MoveListener update the zoom and the pan before the clamp below.
		mScaleDetector.onTouchEvent(motionEvent);
		mMoveDetector.onTouchEvent(motionEvent);
		mMatrix.reset();
		mMatrix.postScale(mScaleFactor, mScaleFactor);
		// minLeft is how far the scaled map is wider than the screen. For example, a 1000-pixel
		// map at 1.2 on a 1000-pixel screen gives 200, so mFocusX is held in [-200, 0]. A map no
		// wider than the screen pins mFocusX to 0.
		minLeft = (int) (dfMapWidth * mScaleFactor) - screenWidth;
		mFocusX = minLeft > 0 ? Math.max(-minLeft, Math.min(mFocusX, 0.f)) : Math.max(0, Math.min(mFocusX, 0.f));
		Log.d("Lird", "---------------mScaleFactor:" + mScaleFactor);
		// With showBottomBtn at 1, the height stored while centring is used once and then zeroed.
		// Otherwise the live measured height of the view is used.
		if (showBottomBtn == 1 && tableViewHeight > 0) {
			minTop = (int) (dfMapHeight * mScaleFactor) - (int) tableViewHeight;
			tableViewHeight = 0;
		} else {
			minTop = (int) (dfMapHeight * mScaleFactor) - mSeatTableView.getMeasuredHeight();
		}
		// The vertical clamp works the same way: [-minTop, 0] when the map is taller than the
		// view, else 0.
		mFocusY = minTop > 0 ? Math.max(-minTop, Math.min(mFocusY, 0.f)) : 0;
		Log.d("Lird", "------------onTouch tableViewHeight:" + mSeatTableView.getMeasuredHeight());
		Log.d("Lird", "---------------mFocusX:" + mFocusX + "----mFocusY:" + mFocusY);
		// The clamped values go to the view before invalidate, so the redraw uses them. The method
		// returns true to receive the rest of the gesture.
		mSeatTableView.mScaleFactor = mScaleFactor;
		mSeatTableView.mPosX = mFocusX;
		mSeatTableView.mPosY = mFocusY;
		mSeatTableView.invalidate();
		return true;
	}

	@Override
	public void onShare(int resId) {
		// The tapped icon is mapped to a share channel. An unknown icon leaves the type null, and
		// dealShare passes that on unchanged.
		ShareType type = null;
		if (resId == R.drawable.img_share_pyq) {
			type = ShareType.WX_MOMENTS;
		} else if (resId == R.drawable.img_share_wx) {
			type = ShareType.WX_WECHAT;
		} else if (resId == R.drawable.img_share_qqzone) {
			type = ShareType.TENCENT_QZONE;
		} else if (resId == R.drawable.img_share_sinawb) {
			type = ShareType.SINA_WEIBO;
		} else if (resId == R.drawable.img_share_qq) {
			type = ShareType.TENCENT_QQ;
		}
		shareFilePath = FileUtils.getShareLogoPath(this);
		dealShare(type);
	}

	private void dealShare(ShareType type) {
		String seatName = "";
		String cheakCode = "";
		// this.type is the order kind; the parameter type is the share channel. For waiting
		// orders, each pass reads the first seat entry, so the seat name and check code come from
		// seats.get(0) whenever the list is not empty.
		if (this.type == 0) {
			cheakCode = currentInfoBo.checkCode;
			seatName = currentInfoBo.seatName;
		} else {
			for (int i = 0; i < currentInfoBo.seats.size(); i++) {
				ReserveBookSeatBo reserveBookSeatBo = currentInfoBo.seats.get(0);
				seatName = reserveBookSeatBo.seatName;
				cheakCode = reserveBookSeatBo.checkCode;
			}
		}
		String time = DateUtils.date2String(new Date(currentInfoBo.arriveTime * 1000), "HH:mm");
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("reward", currentInfoBo.prizeContent);
		body.put("name", currentInfoBo.barName);
		body.put("address", currentInfoBo.barAddress);
		body.put("bookDiscountDes", currentInfoBo.bookDiscountDes);
		body.put("bookOnlineDiscountDes", currentInfoBo.bookOnlineDiscountDes);
		// The check code goes into the body only when sharing with a friend (shareType 1), not
		// when posting to moments.
		if (shareType == 1) {
            /*好友分享才有此字段值*/
			body.put("checkCode", cheakCode);
		}
		body.put("remainTime", time);
		body.put("seats", getSeatStr());
		// The map is serialized to JSON, URL-encoded as UTF-8 and appended to the cached share URL
		// as the body query parameter. UTF-8 is always supported, so the catch is not expected to
		// run.
		String contentBody = JSONObject.toJSONString(body);
		Log.d("hzm", "contentBody = " + contentBody);
		try {
			contentBody = URLEncoder.encode(contentBody, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = shareUrl + "?" + "body=" + contentBody;
		ShareActionFactory.createShare(this, type).shareBookSeatOrder(currentInfoBo.barName, cheakCode, seatName, currentInfoBo.barAddress, currentInfoBo.barTel, url, shareFilePath, time);
	}

	private String getSeatStr() {
		// Groups the booked seats by area into a JSON-like array. For example, A1 and A2 in Hall
		// and V1 in VIP give [{"zone":"Hall","seatNum":"A1、A2"},{"zone":"VIP","seatNum":"V1"}].
		// Area order follows HashMap iteration, so it is not fixed. No booked seats gives an empty
		// string.
		if (bookedSeats == null || bookedSeats.size() == 0)
			return "";
		HashMap<String, String> map = new HashMap<String, String>();
		for (BookSeatBo bookSeatBo : bookedSeats) {
			if (map.containsKey(bookSeatBo.area)) {
				String value = map.get(bookSeatBo.area);
				StringBuffer buffer = new StringBuffer();
				buffer.append(value).append("、").append(bookSeatBo.name);
				map.put(bookSeatBo.area, buffer.toString());
			} else {
				map.put(bookSeatBo.area, bookSeatBo.name);
			}
		}
		Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
		StringBuffer buffer = new StringBuffer();
		if (map.size() > 0) {
			buffer.append("[");
			boolean isFirst = true;
			while (iter.hasNext()) {
				Map.Entry<String, String> entry = iter.next();
				Object area = entry.getKey();
				Object name = entry.getValue();
				if (!isFirst)
					buffer.append(",");
				isFirst = false;
				buffer.append("{\"zone\":\"").append(area).append("\",\"seatNum\":\"").append(name).append("\"}");
			}
			buffer.append("]");
		}
		return buffer.toString();
	}

	private int randInt(int min, int max) {
		Random rand = new Random();
		// Returns a value in [min, max], both inclusive. Min 1 and max 3 give nextInt(3) + 1,
		// which is 1, 2 or 3. max must not be below min, or nextInt throws.
		int randomNum = rand.nextInt((max - min) + 1) + min;
		return randomNum;
	}

	private BookSeatBo getClickPoint(MotionEvent event) {
		if (mSeatMapBo.seatList != null) {
			// Subtracting the pan offset turns screen coordinates into coordinates on the scaled
			// map. Seat positions are scaled by mMaxScale × mScaleFactor to match. The first seat
			// whose box contains the point wins.
			float currentXPosition = event.getX() - mFocusX;
			float currentYPosition = event.getY() - mFocusY;
			float area = mSeatTableView.getSeatWidth();
			for (BookSeatBo bo : mSeatMapBo.seatList) {
				if (bo == null)
					continue;
				// Seats at a multiple of 90 degrees use a square hit box as wide as the view's
				// seat width. Other angles widen it by 10 / mScaleFactor, which is 12.5 pixels at
				// zoom 0.8.
				if (bo.angle % 90 == 0) {
					if ((bo.posX * mMaxScale * mScaleFactor < currentXPosition) && (bo.posX * mMaxScale * mScaleFactor + area > currentXPosition) && (bo.posY * mMaxScale * mScaleFactor < currentYPosition) && (bo.posY * mMaxScale * mScaleFactor + area > currentYPosition)) {
						return bo;
					}
				} else {
					if ((bo.posX * mMaxScale * mScaleFactor < currentXPosition) && (bo.posX * mMaxScale * mScaleFactor + (10 / mScaleFactor + area) > currentXPosition) && (bo.posY * mMaxScale * mScaleFactor < currentYPosition) && (bo.posY * mMaxScale * mScaleFactor + area + 10 / mScaleFactor > currentYPosition)) {
						return bo;
					}
				}
			}
		}
		return null;
	}

	private void loadSeatMap(boolean isUseCache, boolean waiting) {
		// The cache flag travels in data.obj to the background branch. waiting controls the
		// loading indicator, and the trailing false matches loadSystemTime.
		if (isUseCache) {
			BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_SEAT_MAP, true), waiting, true, false);
		} else {
			BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_SEAT_MAP, false), waiting, true, false);
		}
	}

	@Override
	public void onOperateClick(int tag) {
		// The topbar button carries the cancel label while an order is open. Status 3 orders skip
		// the confirmation dialog entirely.
		if (tag == R.id.send_btn) {
			if (currentInfoBo != null && currentInfoBo.status != 3) {
				new BookSeatEndNewDialog(this, new BookSeatEndDialogListener() {
					@Override
					public void sureEndBookSeat() {
						// Regular orders are cancelled by the intent's order id. Waiting orders
						// use the first reserved seat's order id, and nothing is sent when there
						// are no seats. The waiting path counts its cancel event here; the regular
						// path counts it in the background branch only on success.
						if (type == 0) {
							BabaLoadDataAsyncTask.execute(BookSeatSelectInfoActivity.this, BookSeatSelectInfoActivity.this, new LoadData(WHAT_CANCEL), true, true);
						} else {
							List<ReserveBookSeatBo> seats = currentInfoBo.seats;
							if (seats != null && seats.size() > 0) {
								BabaLoadDataAsyncTask.execute(BookSeatSelectInfoActivity.this, BookSeatSelectInfoActivity.this, new LoadData(WHAT_CANCELWAITORDER, new Object[]{seats.get(0).orderId}), true, true);
							}
							StatisticsBus.getInstance().count(BookSeatSelectInfoActivity.this, "bookSeatCancelEvent");
						}
					}
				}).show();
			}
		}
	}

	/**
	 * The amount shown as the total in the cost detail dialog. It is set by the status branches of
	 * the two UI builders.
	 */
	private double calculationCostMoney;

	protected void onGoToMapClick(View v) {
		if (currentInfoBo != null) {
			// The map screen receives a BarBo built from the order's bar name, address and
			// coordinates, and is asked to target that location.
			BarBo mBarBo = new BarBo();
			mBarBo.address = currentInfoBo.barAddress;
			mBarBo.name = currentInfoBo.barName;
			mBarBo.longitude = currentInfoBo.longitude;
			mBarBo.latitude = currentInfoBo.latitude;
			Intent intent = new Intent(this, LocAndNaviActivity.class);
			intent.putExtra("RequestTargetLocation", true);
			intent.putExtra("BaiduBarbo", mBarBo);
			this.startActivity(intent);
		}
	}

	protected void onShareFriendClick(View v) {
		MobclickAgent.onEvent(this, "seatSuccessShareFriendEvent");
		StatisticsBus.getInstance().count(this, "seatSuccessShareFriendEvent");
		// shareType must be set before the dialog opens or before the URL fetch, because both
		// dealShare and the completion branch read it.
		shareType = 1;
		if (currentInfoBo != null) {
			// A cached share URL opens the dialog at once. Otherwise the URL is fetched, and the
			// WHAT_GET_SHARE_URL completion opens the dialog.
			if (shareUrl != null && !"".equals(shareUrl)) {
				new ShareDialog(BookSeatSelectInfoActivity.this, BookSeatSelectInfoActivity.this, shareType).show();
			} else {
				BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_SHARE_URL), true, false);
			}
		}
	}

	protected void onShareCircleClick(View v) {
		MobclickAgent.onEvent(this, "seatSuccessShareCricleEvent");
		StatisticsBus.getInstance().count(this, "seatSuccessShareCricleEvent");
		shareType = 0;
		if (currentInfoBo != null) {

			if (shareUrl != null && !"".equals(shareUrl)) {
				new ShareDialog(this, this, shareType).show();
			} else {
				BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_SHARE_URL), true, false);
			}
		}
	}

	protected void dealSeatNameList(View view) {
		if (bookSeatNameList != null && !"".equals(bookSeatNameList)) {
			ListViewDialog dialog = new ListViewDialog(BookSeatSelectInfoActivity.this);
			// The list shows the joined seat names with full-width characters changed to
			// half-width by ToDBC.
			dialog.initBarNames(ToDBC(bookSeatNameList));
			dialog.show();
		}
	}

	public String ToDBC(String input) {
		// Converts full-width characters to ASCII. U+3000 (12288) becomes a space, and U+FF01 to
		// U+FF5E move down by 65248, so the full-width comma 65292 becomes 44. The ideographic
		// comma used in joins, U+3001, is outside the range and stays.
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	protected void dealGoon(View view) {
		StatisticsBus.getInstance().count(BookSeatSelectInfoActivity.this, "bookSeatContinueBookClickEvent");
		Long tempTime = 0L;
		Long minTime = 0L;
		// The dialog's earliest time is the current arrival time in milliseconds, so the arrival
		// can only move later. The pick comes back through onPickTime.
		tempTime = currentInfoBo.arriveTime * 1000;
		minTime = currentInfoBo.arriveTime * 1000;
		new BookSeatTimePickDialog(this, minTime, this, 2).show();
	}


	@Override
	public void onBookSeatStatusChange(BookSeatInfoBo seatInfoBo) {
		if(currentInfoBo!=null) {
			// Reloads only for open orders. Regular orders skip statuses 3 to 7, and waiting
			// orders skip 3 and 4. A non-null seatInfoBo is ignored.
			if (type == 0 ? currentInfoBo.status != 3
					&& currentInfoBo.status != 4 && currentInfoBo.status != 5 && currentInfoBo.status != 6 && currentInfoBo.status != 7 : currentInfoBo.status != 3 && currentInfoBo.status != 4) {
				if (seatInfoBo == null) {
					// Off the main thread, reloading goes through the handler with code 1001. The
					// handler was built with no looper argument while the activity was created, so
					// it runs on that thread's looper.
					if (Looper.myLooper() == Looper.getMainLooper()) {
						loadData(false);
					} else {
						Message msg = new Message();
						msg.what = 1001;
						handler.sendMessage(msg);
					}
				}
			}
		}
	}

	@Override
	public void onBookSeatLoadChange() {

	}

	protected void onBalanceDetailClick(View v) {
		StatisticsBus.getInstance().count(this, "seatMapDetailEvent");
		// The dialog needs booked seats, an order and rate entries. Missing rates stop the method
		// with a toast before any row is added.
		if (bookedSeats == null || bookedSeats.size() == 0 || currentInfoBo == null)
			return;
		List<BookSeatItemBo> list = new ArrayList<BookSeatItemBo>();
		for (BookSeatBo bookSeatBo : bookedSeats) {
			if (mSeatMapBo.areaRateList == null || mSeatMapBo.areaRateList.size() == 0) {
				MessageUtils.showToast(BookSeatSelectInfoActivity.this, "区域费率信息异常");
				return;
			}
			for (BookSeatAreaRatesBo bookSeatAreaRatesBo : mSeatMapBo.areaRateList) {
				// Each seat takes the unit and rate of the first entry for its area (compared in
				// lower case) whose vip is not -1. When no entry matches, the seat keeps the
				// values it already had.
				if (bookSeatAreaRatesBo.area.toLowerCase().equals(bookSeatBo.area.toLowerCase()) && bookSeatAreaRatesBo.vip != -1) {
					bookSeatBo.unit = bookSeatAreaRatesBo.unit;
					bookSeatBo.rate = bookSeatAreaRatesBo.rate;
					break;
				}
			}
			// A VIP seat adds one row and ends the loop, so later seats add no rows. The header
			// still counts every booked seat and shows calculationCostMoney as the total.
			if (bookSeatBo.vip == 1) {
				list.add(new BookSeatItemBo(bookSeatBo.name.toLowerCase(), bookSeatBo.area.toLowerCase(), bookSeatBo.rate + bookSeatBo.unit));
				break;
			} else
				list.add(new BookSeatItemBo(bookSeatBo.name.toLowerCase(), bookSeatBo.area.toLowerCase(), bookSeatBo.rate + bookSeatBo.unit));
		}
		new BookSeatCostDetailDialog(this, list, bookedSeats.size() + "个", "", BabaHelper.getMoneyStr(calculationCostMoney) + "元", 1).show();
	}


	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The gesture's step ratio multiplies the zoom, which is then held between
			// mMinScaleFactor and MAX_SCALE_FACTOR. For example, 1.0 × 1.2 = 1.2 is cut to 1.07
			// when MAX_SCALE_FACTOR is about 1.07.
			mScaleFactor *= detector.getScaleFactor();
			mScaleFactor = Math.max(mMinScaleFactor, Math.min(mScaleFactor, MAX_SCALE_FACTOR));
			return true;
		}
	}

	private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
		@Override
		public boolean onMove(MoveGestureDetector detector) {
			PointF d = detector.getFocusDelta();
			// A delta above one pixel in any direction marks the gesture as a drag. That drag
			// suppresses the toast on ACTION_UP.
			eatClick = eatClick || Math.abs(d.x) > 1 || Math.abs(d.y) > 1;
			// The focus delta is added to the pan without limits. onTouch clamps the result after
			// both detectors have run.
			mFocusX += d.x;
			mFocusY += d.y;
			mLastFocusX = mFocusX;
			mLastFocusY = mFocusY;
			return true;
		}
	}

	/**
	 * Pairs a seat's name and index with a distance. Instances sort by ascending distance.
	 */
	private class DistanceSeat implements Comparable<Object> {
		public Double distance;
		public String name;
		public int index;

		public DistanceSeat(double distance, int index, String name) {
			this.distance = distance;
			this.index = index;
			this.name = name;
		}

		@Override
		public int compareTo(Object o) {
			// Casts to DistanceSeat, so comparing with any other type throws ClassCastException. A
			// null distance on this side throws NullPointerException.
			DistanceSeat distanceSeat = (DistanceSeat) o;
			double distance = distanceSeat.distance;
			return this.distance.compareTo(distance);
		}
	}
}
