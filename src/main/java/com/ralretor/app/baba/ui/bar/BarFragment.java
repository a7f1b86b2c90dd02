/*
 * Drives the bar home page. It loads the user's followed bars, picks a current bar and fills
 * BarContentLayout with that bar's details. When there is nothing to show, it falls back to a
 * nearby-bar default page or an error view. Every server call goes through BabaLoadDataAsyncTask
 * with a LoadData what code: onGetAsyncLoadData builds the call for that code, and
 * onGetAsyncLoadDataCompleted applies the ClientHttpResult, often starting follow-up requests. A
 * successful main-info result becomes mCurrentBarBo, which most later requests read, and it fans
 * out into permission, module status, shark content, game, label, album and online-status
 * requests. EventBus events, push messages and the internal Handler feed back into the same
 * request codes, while a bind-status check gates the booking, sign-in, prize and slot actions.
 */
package com.ralretor.app.baba.ui.bar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.BabaEntityJsonCreator;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.BarModuleInfoBo;
import com.ralretor.app.baba.bo.BaseCommentReplyBo;
import com.ralretor.app.baba.bo.BindingQRBo;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bo.CheckoutInfoBo;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.CouponBo;
import com.ralretor.app.baba.bo.FindBarModuleStatusBo;
import com.ralretor.app.baba.bo.FollowPrizeBo;
import com.ralretor.app.baba.bo.GameConfigBo;
import com.ralretor.app.baba.bo.HomeLabelBo;
import com.ralretor.app.baba.bo.ImageBo;
import com.ralretor.app.baba.bo.IndexBarActivity;
import com.ralretor.app.baba.bo.MessageBaseBo;
import com.ralretor.app.baba.bo.MessageFromBookSeatBo;
import com.ralretor.app.baba.bo.MessageFromOnlineBo;
import com.ralretor.app.baba.bo.MessageFromWaitBookSeatBo;
import com.ralretor.app.baba.bo.OnlineStatusBo;
import com.ralretor.app.baba.bo.PermCodeBo;
import com.ralretor.app.baba.bo.PermCodeListBo;
import com.ralretor.app.baba.bo.QrCodeBarBo;
import com.ralretor.app.baba.bo.QrCodeComputerBo;
import com.ralretor.app.baba.bo.SharkRedEnvelopeBo;
import com.ralretor.app.baba.bo.SimpleFollowBarBo;
import com.ralretor.app.baba.bo.SkinInfoBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bo.WanXiangBo;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.bus.BarListHelper;
import com.ralretor.app.baba.bus.BookSeatBus;
import com.ralretor.app.baba.bus.CommentBus;
import com.ralretor.app.baba.bus.CurrentBarContainer;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.OtherBus;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.bus.UnbindBus;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.baba.events.BarDefaultTitleEvent;
import com.ralretor.app.baba.events.BindStatusChangeEvent;
import com.ralretor.app.baba.events.BookseatOrderStatusChangeEvent;
import com.ralretor.app.baba.events.DeleteMyCommentSuccessEvent;
import com.ralretor.app.baba.events.LogOutEvent;
import com.ralretor.app.baba.events.MainBarNewMsgEvent;
import com.ralretor.app.baba.events.RefreshForumAdEvent;
import com.ralretor.app.baba.events.RequestOverEvent;
import com.ralretor.app.baba.events.ScanFollowBarSuccessEvent;
import com.ralretor.app.baba.events.SendCommentEvent;
import com.ralretor.app.baba.events.SetTitleBarNameEvent;
import com.ralretor.app.baba.events.ShowTitleBarListEvent;
import com.ralretor.app.baba.events.SignPushEvent;
import com.ralretor.app.baba.events.ToBarActivitypAGEEvent;
import com.ralretor.app.baba.events.UnFollowSuccessEvent;
import com.ralretor.app.baba.events.UpdateBarListEvent;
import com.ralretor.app.baba.events.UserChangeEvent;
import com.ralretor.app.baba.events.getMainPageFollowBarSimpleInfoSuccess;
import com.ralretor.app.baba.ui.main.MainDefaultLayout;
import com.ralretor.app.baba.ui.main.MainViewListener;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.BarNameListPopupWindow;
import com.ralretor.app.baba.ui.widget.AdShowDialog;
import com.ralretor.app.baba.ui.widget.BookSeatEnterDialog;
import com.ralretor.app.baba.ui.widget.CommonAlertDialog;
import com.ralretor.app.baba.ui.widget.CommonWarningDialog;
import com.ralretor.app.baba.ui.widget.MainPageHintDialog;
import com.ralretor.app.baba.ui.widget.ShowPrizeDialog;
import com.ralretor.app.baba.ui.widget.UnBindDialog;
import com.ralretor.app.baba.ui.widget.UserBinderDialog;
import com.ralretor.app.baba.ui.widget.WanXiangPrizeDialog;
import com.ralretor.app.baba.ui.widget.WifiInfoDialog;
import com.ralretor.app.baba.utils.AppGuideUpgrade;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.BaiduLocationHelper;
import com.ralretor.app.baidumap.LocAndNaviActivity;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.log.Logger;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.upgrade.AppDownload;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.NetworkUtils;
import com.ralretor.app.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The three views annotated with BindView below are used from initView on without being looked up,
 * so they are expected to be filled before that runs.
 */
@BindLayout(layout = R.layout.main_bar_fragment)
public class BarFragment extends RalretorFragment implements BaiduLocationHelper.BaiduLocationListener,
		AsyncLoadDataListenerEx, BarListHelper.BarListChangeListener,	BabaEmptyView.ListViewEmptyListener,
		MainViewListener, BarContentLayout.OnLoadCommentListener {
	/**
	 * Request codes carried by LoadData; each selects a branch in both onGetAsyncLoadData and
	 * onGetAsyncLoadDataCompleted. They form a separate space from the Handler message codes
	 * further down, although WHAT_BOOK_SEAT_INFO is also reused as a Handler message that
	 * re-queries the module status.
	 */
	private static final int WHAT_NEAR_BAR_LOAD = 1;
	private static final int WHAT_LOADDATA = 2;
	private static final int WHAT_BAR_MAIN_INFO = 3;
	private static final int WHAT_GET_PERM_VERSION = 4;
	private static final int WHAT_ONLINE_STATUS = 6;
	private static final int WHAT_GET_SHARK_CONTENT = 7;
	private static final int WHAT_GET_GAME_CONFIG = 8;
	private static final int WAHT_GET_BAR_MODULE_STATUS = 9;
	private static final int WHAT_BOOK_SEAT_INFO = 10;
	private static final int WHAT_BAR_COMMENT = 11;
	private static final int WHAT_BAR_ACTIVITIES = 12;
	private static final int WHAT_FOLLOW_BAR = 13;
	private static final int WHAT_UNFOLLOW_BAR = 14;
	private static final int WHAT_GET_COMMENT_CAUTION = 15;
	private static final int WHAT_QUERY_BIND_STATUS = 16;
	private static final int WHAT_QUERY_MY_BALANCE = 17;
	private static final int WHAT_GET_HOME_LABEL = 18;
	private static final int WHAT_GET_WANXIANG_RESULT = 19;
	private static final int WHAT_GET_BAR_ALBUM = 20;
	
	/**
	 * Static, so the call-staff state is shared by every instance of this fragment;
	 * startCallStaffCountDown sets it and its loop stops once it is false.
	 */
	public static boolean mIsCalled;
	public static final int CALL_STAFF_COUNT_DOWN = 10; // 呼叫间隔时间

	/**
	 * Remaining countdown seconds, static and shared by all instances; the countdown thread
	 * decrements it once per second.
	 */
	private static int mCount = CALL_STAFF_COUNT_DOWN;

	/**
	 * Handler message codes. WHAT_GET_PRIZE_WANXIANG has the same value as WHAT_NEAR_BAR_LOAD, but
	 * one goes to the Handler and the other to LoadData, so they never meet.
	 */
	public static final int WHAT_GET_PRIZE_WANXIANG = 1;
	private static final int MSG_COUNTDOWN = 100;
	public static final int MSG_ONLINE_OPERATE = 102;
	public static final int MSG_SHARKPRIZE = 103;
	public static final int MSG_WANXIANGDIALOG = 104;
	private static final int MSG_FILL_BAR_ACTIVITIES = 106;

	/**
	 * Request codes for activities started for a result and matched in onActivityResult;
	 * RESULT_CODE_ONLINE_VIEW has the same value as the literal 6 checked there.
	 */
	private static final int RESULT_CODE_SCANHINT = 2;
	public static final int RESULT_CODE_SCAN = 3;
	public static final int RESULT_OPENCOMPUTER = 4;
	public static final int RESULT_CODE_NEARBAR = 5;
	public static final int RESULT_CODE_ONLINE_VIEW = 6;
	public static final int RESULT_CODE_RECHARGE = 7;

	/**
	 * Created lazily by loadLocation and reused; its fixes arrive in onLoaded.
	 */
	private BaiduLocationHelper locationHelper;

	@BindView(id = R.id.empty_layout)
	private BabaEmptyView babaEmptyView;

	@BindView(id = R.id.main_content_layout)
	private BarContentLayout mainContentLayout;

	@BindView(id = R.id.main_default_layout)
	private MainDefaultLayout mainDefaultLayout;

	/**
	 * Current signed-in user, or null after logout; many requests are skipped while it is null,
	 * and onUserChangeEvent replaces it.
	 */
	protected UserBo userBo;

	// 为true时首次加载不显示loading
	private boolean isFromNearBar;

	/**
	 * Skin held back when changeSkin runs before mainContentLayout exists; initData applies it.
	 */
	private HashMap<Integer, SkinInfoBo> skinMap;
	private BarBo mCurrentBarBo;
	/**
	 * Followed-bar entries for the title list. Rebuilt on each follow-list result, appended on
	 * follow and trimmed on unfollow, then broadcast in an UpdateBarListEvent.
	 */
	private List<BarNameListPopupWindow.MoreMenuBarNameBo> menuList;
	/**
	 * Set true when the error view replaces the content, reset by a successful follow-list result.
	 */
	public boolean mIsShowErrorPage;
	
	private WanXiangPrizeDialog sharkPrizeDialog;
	private WanXiangPrizeDialog wanxiangDialog;
	/**
	 * 是否可以加载数据
	 */
	private boolean mIsAllowLoadData;
	private boolean isFirstLoginApp;  //是否第一次登录app

	/**
	 * Both flags are set together from the follow-list result. mIsNotFollowBar also decides
	 * whether a location fix starts a nearby search, while follow and unfollow results adjust only
	 * mHasFollowedBar.
	 */
	public boolean mHasFollowedBar;
	private boolean mIsNotFollowBar;
	
	/**
	 * Counts RequestOverEvent arrivals; comments load when it reaches 2, and then it resets to 0.
	 */
	private int mRequestOverTime;
	/**
	 * -1 until the first location fix; the coordinates are only read by the nearby-bar request
	 * that a fix itself starts.
	 */
	private double appLatitude = -1;
	private double appLongitude = -1;
	
	/**
	 * Shared bar list singleton; this fragment registers as its change listener in initParams and
	 * unregisters in onDestroy.
	 */
	private BarListHelper helper;
	/**
	 * Booking the user already holds, possibly at another bar. Null when there is none, after
	 * switching bars, or when a push says the order finished.
	 */
	private BookSeatInfoBo currentBookSeatInfoBo;
	/**
	 * Whether the last user change was a registration; decides the binder dialog's in-status in
	 * onResume.
	 */
	private boolean isRegister;

	private String lastPermVersion; //上次请求权限列表时的权限版本号
	private boolean isShowWomenSeats;  //女士包坐
	/**
	 * Remembers whether the last fetched permission list contained code 100, so a later bar with
	 * the same permission version can hide women's seats without a new request.
	 */
	private boolean permHideWomenSeats;  //权限列表含100时不显示女士包坐
	/**
	 * Set only when the game config reports open; toGameH5Page does nothing while it is blank.
	 */
	private String gameUrl; 
	private UnBindDialog mUnBindDialog;
	/**
	 * Module entry with mcode 2 from the last module-status result; isHaveBookSeatInfo reads its
	 * mstatus.
	 */
	private BarModuleInfoBo bookSeatModeleBo;
	/**
	 * Bar where the online-status call says the user is online, with its name below. Both are
	 * cleared when offline, and both must be non-blank for toOnlineView to act.
	 */
	private String mCurrentOnlineSnbid;
	private String mCurrentOnlineBarName;
	/**
	 * Built lazily in several places; handleUserBind and showAdDialog check whether it is showing
	 * before opening other dialogs.
	 */
	private UserBinderDialog mUserBinderDialog;
	/**
	 * Last shark content for the current bar, with snbid stamped in after the request; null when
	 * the request fails or returns nothing.
	 */
	SharkRedEnvelopeBo mSharkRedEnvelopeBo = null;

	/**
	 * Raised while the booking flow waits for the online-status result; dealOnlineStatus then
	 * opens the booking page or a dialog and clears it.
	 */
	private boolean mIsToBookSeat;
	private int gotoBookseatStatus = 0; // 0 默认 1跳转订位信息页面 2订位处理流程
    private boolean isFromLogin = false;

    /**
     * Bound to the Looper of the thread that creates the fragment. The countdown thread and the
     * download callback post here, so their UI work runs on that thread.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_COUNTDOWN:
				break;
				// 接受摇一摇获取的数据，显示红包领取Dialog,判断是否需要显示
			case MSG_SHARKPRIZE:
				// 已经有店面信息和用户信息才能弹出红包
				if (mSharkRedEnvelopeBo != null && userBo != null) {

					// The key joins a fixed prefix with appUserId, snbid and startTime, and that
					// same string is stored as its value. For user 42, snbid A1 and start S, the
					// key is sharkPrizeDialog42A1S. A later message with the same three parts
					// finds the stored value equal and skips the dialog. A new start time or bar
					// makes a new key, so each envelope round shows once per user.
					StringBuffer valueBuffer = new StringBuffer();
					valueBuffer.append("sharkPrizeDialog")
							.append(userBo.appUserId)
							.append(mSharkRedEnvelopeBo.snbid)
							.append(mSharkRedEnvelopeBo.startTime);
					String value = valueBuffer.toString();
					String lastValue = (String) RalretorSharedPreferences.get(
							getActivity(), value, "");
					// 满足用户ID+snbid+startTime，三个条件一致，才能证明这个用户两次打开dialog一致，不显示
					// 否则就显示Dialog。
					if ("".equals(lastValue) || !value.equals(lastValue)) {
						sharkPrizeDialog = new WanXiangPrizeDialog(
								getActivity(), "", 1002, handler);// 摇一摇1002
						sharkPrizeDialog.show();
						RalretorSharedPreferences.setValue(getActivity(), value,
								value);
					}
				}
				break;
			// Reached by sending MSG_WANXIANGDIALOG to this handler, a reference to which is given
			// to both prize dialogs; it starts the prize-result query.
			case MSG_WANXIANGDIALOG:
				BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
						new LoadData(WHAT_GET_WANXIANG_RESULT), true, true);
				break;
			// Sent by the download callback in showWanXiangprizeDialog with the image URL. The
			// dialog shows only if its image reports downloaded, and the URL is saved only in that
			// case.
			case WHAT_GET_PRIZE_WANXIANG:
				String photoUrl = (String) msg.obj;
				if (StringUtils.isNotEmpty(photoUrl)) {
					wanxiangDialog = new WanXiangPrizeDialog(getActivity(),
							photoUrl, 1001, handler);// 万象1001;
					boolean isFinish = wanxiangDialog.getIsDowned();
					if( isFinish){
						wanxiangDialog.show();
						// 保存已显示图片的地址
						RalretorSharedPreferences.setValue(getActivity(),
								"prize_photo_lasturl", "prize_photo_lasturl", photoUrl);
					}
				}
				break;
			// A push about online state arrives here from onMessageReceive and re-queries online
			// status with the hint flag false.
			case MSG_ONLINE_OPERATE:
				BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
						new LoadData(WHAT_ONLINE_STATUS, false), false, false);
				break;
				// 订位状态变化，重新查询店家模块状态
				case WHAT_BOOK_SEAT_INFO:
					// A booking change can change the bar's booking module, so module status is
					// fetched again for the current bar; with no current bar the message is
					// dropped.
					if (mCurrentBarBo != null)
						BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
								new LoadData(WAHT_GET_BAR_MODULE_STATUS, mCurrentBarBo.snbid), false, false);
					break;
				// Activities are filled through the handler instead of directly inside the result
				// callback.
				case MSG_FILL_BAR_ACTIVITIES:
					mainContentLayout.fillHotActivityBar((List) msg.obj);
					break;
				default:
					break;
			}
		}

	};

	/**
	 * Registers for EventBus only once even if called again, and joins the bar-list listeners.
	 * userBo is read from the application here, and checkLoadData later depends on it.
	 */
	protected void initParams() {
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		helper = BarListHelper.getInstance();
		helper.addBarListChangeListener(this);
		isFirstLoginApp = getActivity().getIntent().getBooleanExtra("param_is_first_login_app", false);
		userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
	}

	/**
	 * Applies any skin stashed by changeSkin, starts locating, then loads the follow list.
	 * checkLoadData must run before loadInitData, because loadData sends nothing while
	 * mIsAllowLoadData is false.
	 */
	@Override
	protected void initData(Activity activity) {
		if (skinMap != null)
			mainContentLayout.changeSkin(skinMap);
		
		loadLocation();
		menuList = new ArrayList<>();
		checkLoadData();
		if (isFromNearBar) {
			//不加载loading
			loadInitData(false);
		} else {
			//加载loading
			loadInitData(true);
		}
	}

	/**
	 * 根据传入的SNBID刷新界面，店面变化时重新加载店面主页信息
	 * 
	 * @param intent
	 */
	public void refreshView(Intent intent) {
		// Reloads only when the intent carries a non-blank snbid that differs from the current bar
		// and a positive bar id. The old booking is cleared first because it belongs to the bar
		// being left.
		String snbid = intent.getStringExtra("param_snbid");
		long barId = intent.getLongExtra("param_bar_id", 0);
		if (StringUtils.isNotBlank(snbid)
				&& (mCurrentBarBo == null || !snbid.equals(mCurrentBarBo.snbid))) {
			if (barId > 0) {
				currentBookSeatInfoBo = null;// 切换店铺清空订位信息
				BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
						new LoadData(WHAT_BAR_MAIN_INFO, new Object[] { snbid,
								barId, false }), true, true);
			}
		}
	}

	/**
	 * The helper is built once; each call asks for a new fix, whose result arrives in onLoaded.
	 */
	private void loadLocation() {
		if (locationHelper == null)
			locationHelper = new BaiduLocationHelper(getActivity(),this);
		locationHelper.location();
	}

	@Override
	protected void initView(Activity activity, View sourceView) {
		// initParams runs first, so userBo is known before it is handed to the content layout and
		// before the first-login bind check.
		initParams();
		RalretorSharedPreferences.removeKey(getActivity(), "param_bar_staff_info");
		babaEmptyView.setVisibility(View.GONE);

		babaEmptyView.showEmptyView();
		babaEmptyView.setListener(this);
		mainContentLayout.setVisibility(View.VISIBLE);
		mainContentLayout.onRefreshStart();
		mainContentLayout.setListener(this);
		mainContentLayout.setHandler(handler);
		mainContentLayout.setOnLoadCommentListener(this);
		if(userBo != null)
			mainContentLayout.updateCurrentUserBo(userBo);
		mainDefaultLayout.setVisibility(View.GONE);
		mainDefaultLayout.setListener(this);

		if (isFirstLoginApp)
			handleUserBind(true);
	}

	/**
	 * The page index is always 0 here; the flag is passed to loadData unchanged.
	 */
	private void loadInitData(boolean isNotRefresh) {
		loadData(0, isNotRefresh);
	}
	/**
	 * 用户已登录才允许加载数据
	 */
	private void checkLoadData(){
		// Allowed exactly when a user is signed in; onResume re-evaluates it.
		mIsAllowLoadData = false;
		if(userBo != null)
			mIsAllowLoadData = true;
	}
	
	/**
	 * Coordinates are always stored, but a nearby search starts only once the follow list has come
	 * back empty. A fix that arrives earlier is kept, and setMainBarInfoSuccessView asks for a new
	 * fix when there is also no current bar.
	 */
	@Override
	public void onLoaded(String address, double latitude, double longitude) {
		appLatitude = latitude;
		appLongitude = longitude;
		if(mIsNotFollowBar){
			loadNearBarData(0);
		}
	}

	/**
	 * Always asks for the given page using the last stored coordinates.
	 */
	private void loadNearBarData(int pageIndex){
		BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
				new LoadData(WHAT_NEAR_BAR_LOAD, pageIndex), true, true);
	}
	
	@Override
	public void onAsyncLoadUpdateDataProcess(LoadData taskdata, Object... values) {
	}

	/**
	 * Builds the server call for each request code and returns its result. It pairs with
	 * onGetAsyncLoadDataCompleted, which casts that result to ClientHttpResult. Codes that need a
	 * current bar or user skip the call when it is missing and fall through to return null.
	 */
	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
			LoadData data) {
		switch (data.what) {
		// obj[0] is the comment page index; five comments are requested per page.
		case WHAT_BAR_COMMENT:
			if (mCurrentBarBo != null) {
				Object[] obj = (Object[]) data.obj;
				Integer pageIndex = (Integer) obj[0];
				return CommentBus.getCommentsNew(getActivity(),
						mCurrentBarBo.id, mCurrentBarBo.snbid, pageIndex,
						5, true);
			}
			break;
		case WHAT_BAR_ACTIVITIES:
			// Activities are requested with the user's idcard when signed in, and with null
			// otherwise.
			if (mCurrentBarBo != null) {
				//加载店面活动
				if(userBo == null){
					return BarBus.getIndexBarActivityNew(getActivity(),
							mCurrentBarBo.snbid, mCurrentBarBo.id, null);
				}else{
					return BarBus.getIndexBarActivityNew(getActivity(),
							mCurrentBarBo.snbid, mCurrentBarBo.id, userBo.idcard);
				}
			}
			break;
		case WHAT_NEAR_BAR_LOAD:
			// Coordinates are sent as degrees times one million, truncated to long, so latitude
			// 31.2304 becomes 31230400.
			return BarBus.getBarsByLoaction(getActivity(),
					(long) (appLatitude * 1E06),
					(long) (appLongitude * 1E06),
					(Integer) data.obj,1);
		case WHAT_UNFOLLOW_BAR:
		case WHAT_FOLLOW_BAR:
			BarBo barBo = (BarBo)data.obj;
			// Follow and unfollow share this call and differ only in the second argument: 0 to
			// follow, 1 to unfollow.
			return BarBus.followBar(getActivity(), barBo.id,
									data.what == WHAT_FOLLOW_BAR ? 0 : 1,
									0L,0L,
									2
						   );
		case WHAT_LOADDATA:
			// obj[0] is the page index; obj[1] is read later in setMainBarInfoSuccessView to
			// decide whether to open the title bar list.
			Object[] obj = (Object[])data.obj;
			return BarBus.getFollowBarsSimpleList(getActivity(),(Integer)obj[0]);
		case WHAT_BAR_MAIN_INFO:
			obj = (Object[])data.obj;
			return BarBus.getIndexBarInfo(getActivity(), (String)obj[0]);
		case WHAT_ONLINE_STATUS:
			// Online status is per user, not per bar; dealOnlineStatus compares the returned snbid
			// with the current bar.
			if (userBo != null)
				return  BarBus.getOnlineStatus(
						getActivity(), userBo.idcard,
						new BabaEntityJsonCreator(OnlineStatusBo.class));
			break;
			case WHAT_GET_PERM_VERSION:
				//判断当前版本，获取权限
				if(mCurrentBarBo !=null)
					return BarBus.getPermCodeList(getActivity(),mCurrentBarBo.snbid);
				break;
		case WHAT_GET_SHARK_CONTENT:
			if(mCurrentBarBo != null){
				// Shark content is requested for the current bar, with the user's idcard when
				// signed in and null otherwise.
				return userBo == null ? 
					OtherBus.getH5BarSharkPrize(getActivity(), mCurrentBarBo.snbid,
							null) : 
						OtherBus.getH5BarSharkPrize(getActivity(), mCurrentBarBo.snbid,
							userBo.idcard);
			}
			break;
		case WHAT_GET_GAME_CONFIG:
			// Game config needs both a signed-in user and a current bar.
			if(userBo != null && mCurrentBarBo!= null)
				return OtherBus.getGameConfig(getActivity(), userBo.appUserId, userBo.idcard, mCurrentBarBo.snbid);
			break;
		case WAHT_GET_BAR_MODULE_STATUS:
			if (mCurrentBarBo != null)
				return BarBus.findBarModuleStatus(getActivity(),
						mCurrentBarBo.snbid);
			break;
		case WHAT_BOOK_SEAT_INFO:
			if (userBo != null)
				return BookSeatBus.getIsHaveBookSeat(getActivity(),
						userBo.idcard);
			break;
		case WHAT_GET_COMMENT_CAUTION:
			if(mCurrentBarBo != null)
				return CommentBus.getCommentCaution(getActivity(), mCurrentBarBo.snbid);
			break;
			case WHAT_QUERY_BIND_STATUS:  //查询绑定状态
				// Runs without any precondition. The Object[] describing the follow-up action
				// rides on the LoadData and is only used when the result comes back.
				return UserBus.queryUserBindStatus(getActivity());
			case WHAT_QUERY_MY_BALANCE:  //查询我的余额
				if(mCurrentBarBo != null)
					return BarBus.myBalance(getActivity(), mCurrentBarBo.id, true);
				break;	
			case WHAT_GET_HOME_LABEL:  //查询首页插图
				if(mCurrentBarBo != null){
					return BookSeatBus.getHomeLabel(getActivity(), mCurrentBarBo.snbid);
				}
				break;
			case WHAT_GET_WANXIANG_RESULT:  //查询万象接口
				if(userBo != null)
					return OtherBus.getWanXiangPrize(getActivity(), userBo.idcard);
				break;
			case WHAT_GET_BAR_ALBUM:
				if(mCurrentBarBo != null)
					return BarBus.barAlbum(getActivity(), mCurrentBarBo.id);
				break;
		}
		return null;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
		// Every completion branch reads the result as a ClientHttpResult, so each code's request
		// must return one.
		ClientHttpResult result = (ClientHttpResult) resultData;
		switch (data.what) {
		case WHAT_NEAR_BAR_LOAD:
			dealNearBarsList(result);
			break;
		case WHAT_LOADDATA:
			//关注店列表
			if (ClientHttpResult.isSuccess(result)) {
				setMainBarInfoSuccessView(data, result);
			} else {
				mainContentLayout.onRefreshComplete();
				mainBarInfoErrorView(result);
			}
			break;
		case WHAT_BAR_MAIN_INFO:
			dealBarMainInfo(result);
			break;
		case WHAT_GET_PERM_VERSION:
			if(ClientHttpResult.isSuccess(result)){
				PermCodeListBo listBo = (PermCodeListBo) result.getBo();
				// Reset before scanning, so a list without code 100 clears the flag left by a
				// previous bar; a failed request leaves the flag as it was.
				permHideWomenSeats = false;
				if( listBo != null &&  listBo.permCodeList != null && listBo.permCodeList.size()>0){
					for (PermCodeBo codeBo : listBo.permCodeList) {
						if(codeBo != null && codeBo.code ==100){  //100代表订位显示判断 男女
							isShowWomenSeats = false;
							permHideWomenSeats = true;
						}
					}
				}
			}
			break;
		case WHAT_ONLINE_STATUS:
			dealOnlineStatus(result ,  (Boolean)data.obj);
			break;
		case WHAT_GET_SHARK_CONTENT:
			// Cleared first, so a failed or empty response does not leave the previous bar's
			// envelope in place.
			mSharkRedEnvelopeBo = null;
			if(ClientHttpResult.isSuccess(result)){
				mSharkRedEnvelopeBo = (SharkRedEnvelopeBo) result.getBo();
				// The snbid is set from the current bar because the MSG_SHARKPRIZE key in the
				// handler is built from it.
				if( mSharkRedEnvelopeBo != null && mCurrentBarBo !=null && StringUtils.isNotBlank(mCurrentBarBo.snbid)){
					mSharkRedEnvelopeBo.snbid =  mCurrentBarBo.snbid;
				}
			}
			//设置摇一摇图标闪烁
			if(mainContentLayout !=null)
				mainContentLayout.showSharkPrizeView(mSharkRedEnvelopeBo);
			//请求完当前店面红包信息，然后查询活动显示
			EventBus.getDefault().post(new LoadBarActivity());	
			// Posting LoadBarActivity starts the activities request. This RequestOverEvent is the
			// first of the two that onEventMainThread counts before loading comments; the
			// activities result posts the second.
			EventBus.getDefault().post(new RequestOverEvent());
			break;
		case WHAT_GET_GAME_CONFIG:
			// This null check guards the whole if/else below. The game button shows only when the
			// request succeeds, returns a config and isOpen is set, and gameUrl is updated only in
			// that case.
			if(mainContentLayout !=null)
			if(ClientHttpResult.isSuccess(result) ){
				GameConfigBo gameConfigBo = (GameConfigBo) result.getBo();
				if( gameConfigBo !=null){
					if(gameConfigBo.isOpen){
						mainContentLayout.setGameBtnVisible();
						gameUrl = gameConfigBo.url;
					}else{
						mainContentLayout.setGameBtnGone();
					}
				}else{
					mainContentLayout.setGameBtnGone();
				}
			} else{
				mainContentLayout.setGameBtnGone();
			}
			break;
		case WAHT_GET_BAR_MODULE_STATUS:
			dealBarServiceState(result);
			break;
		case WHAT_BOOK_SEAT_INFO:
			dealBookSeatInfo(result);
			break;
		case WHAT_BAR_COMMENT:
			// The page index from the request tells fillBarComment which page this is. The
			// refreshing state and the loading footer are cleared whatever the outcome.
			if(ClientHttpResult.isSuccess(result)){
				Object[] obj = (Object[]) data.obj;
				Integer pageIndex = (Integer) obj[0];
				mainContentLayout.fillBarComment((ClientHttpResult) resultData, pageIndex);
				mainContentLayout.onRefreshComplete();
			}else{
				mainContentLayout.setBabaTitle(8);
			}
			mainContentLayout.setIsMainRefreshing(false);
			mainContentLayout.removeLoadingFooter();
			break;
			case WHAT_BAR_ACTIVITIES:
				// The list goes to the handler as MSG_FILL_BAR_ACTIVITIES. RequestOverEvent is
				// posted even on failure, so the comment load is not held back.
				if(ClientHttpResult.isSuccess(result) && result.getBo() !=null){
					Message msg = new Message();
					msg.what = MSG_FILL_BAR_ACTIVITIES;
					msg.obj = ((JsonCreator.PageList) result.getBo()).getList();
					handler.sendMessage(msg);
				}
				EventBus.getDefault().post(new RequestOverEvent());
				break;
		case WHAT_FOLLOW_BAR:
			dealFollowBar(result,data);
			break;
		case WHAT_UNFOLLOW_BAR:
			dealUnFollowBar(result, data);
			break;
		case WHAT_GET_COMMENT_CAUTION:
			dealGetCommentCaution(result);
			break;
		case WHAT_QUERY_BIND_STATUS:  //查询绑定状态 (只 0 1)状态  0代表未绑定  1代表已绑定
			// data.obj holds the action array given by the caller; its first element picks the
			// follow-up once binding is confirmed.
			dealQueryBindStatus(result, (Object[]) data.obj);
			break;
		case WHAT_QUERY_MY_BALANCE:
			if(ClientHttpResult.isSuccess(result)){
				Float myBalance = (Float) result.getBo();
				if(myBalance !=null && userBo != null)
					mainContentLayout.fillRestMoney(myBalance, userBo);  //填充余额数据
			}
			break;
		case WHAT_GET_HOME_LABEL:
			if(ClientHttpResult.isSuccess(result) && mainContentLayout != null){
				// The labels come as a JSON string parsed with fastjson. The snbid stored with the
				// request is passed on, so the layout gets the bar the labels were fetched for; an
				// empty list clears the labels with an empty snbid.
				String listData = (String)result.getBo();
				if(StringUtils.isNotEmpty(listData)){
					List<HomeLabelBo> labelList = JSON.parseArray(listData, HomeLabelBo.class);
					if(labelList != null && labelList.size() > 0){
						String postSnbid = (String) data.obj;
						mainContentLayout.showHomeLabel(postSnbid, labelList);
					}else{
						mainContentLayout.showHomeLabel("", null);
					}
					// Only posted when the response carried text.
					EventBus.getDefault().post(new RefreshForumAdEvent());
				}
			}
			break;
		case WHAT_GET_WANXIANG_RESULT:
			//先关闭已显示的万象弹窗
			if(wanxiangDialog != null){
				// Any prize dialog still open is closed before the result is handled, whether it
				// succeeded or not.
				wanxiangDialog.dismiss();
				wanxiangDialog = null;
			}
			if(ClientHttpResult.isSuccess(result)){
				WanXiangBo wanXiangBo = (WanXiangBo)result.getBo();
				if(wanXiangBo != null && StringUtils.isNotEmpty(wanXiangBo.url)){
					ActivityBuilder.toWanxiangPrizeWebView(getActivity(), wanXiangBo, wanXiangBo.url);
				}
			}
			break;
			case WHAT_GET_BAR_ALBUM:
				// Shows the first album image, or an empty string when the request fails or the
				// album is empty.
				if(ClientHttpResult.isSuccess(result)){
					ArrayList<ImageBo> imgs = (ArrayList<ImageBo>)result.getBo();
					if(imgs != null && imgs.size() > 0){
						mainContentLayout.fillBarAlbum(imgs.get(0).url);
					}else{
						mainContentLayout.fillBarAlbum("");
					}
				}else{
					mainContentLayout.fillBarAlbum("");
				}
		}
	}

	@Override
	public void onGetAsyncLoadDataCanceled(LoadData data) {
	}

	/**
	 * 附近店铺列表
	 * 
	 * @param result
	 */
	private void dealNearBarsList(ClientHttpResult result) {
		// The default title is requested before the outcome is known, so it also shows over the
		// error view.
		EventBus.getDefault().post(new BarDefaultTitleEvent(true));
		if (ClientHttpResult.isSuccess(result)) {
			showDefaultPage();
			mainContentLayout.setVisibility(View.GONE);
			babaEmptyView.setVisibility(View.GONE);
			// Shows the default page, then defers to changeUIInfo. With followed bars in the
			// helper, the content shows and the default page hides again; without them, the
			// default page stays.
			changeUIInfo(helper == null || !ArrayUtils.isNotEmpty(helper
					.getBarList()) ? false : true);
		    JsonCreator.PageList pageList = (JsonCreator.PageList) result.getBo();
		   
		   // Only the first nearby bar is shown; otherwise null goes to the default layout.
		   List<BarBo> barList = (List<BarBo>) pageList.getList();
		   if (ArrayUtils.isNotBlank(barList))
			 mainDefaultLayout.fillNearBar(barList.get(0));
		   else
			   mainDefaultLayout.fillNearBar(null);
			   
		} else {
			mainDefaultLayout.setVisibility(View.GONE);
			mainContentLayout.setVisibility(View.GONE);    //请求数据错误  不显示主页面，但是标题需要显示
			babaEmptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 查询用户在线状态 在线显示在线动画，不在线显示 当前用户是否在线
	 * 
	 * @param result
	 */
	private void dealOnlineStatus(ClientHttpResult result,Boolean obj) {
		// On success with a body, stores where the user is online and shows the online view as
		// current only when that bar is the current bar; a success without a body changes nothing.
		if(ClientHttpResult.isSuccess(result)){
			if(result.getBo() != null){
				mCurrentOnlineSnbid = ((OnlineStatusBo)result.getBo()).snbid;
				mCurrentOnlineBarName = ((OnlineStatusBo)result.getBo()).barName;
				// When the booking flow is waiting, being online sends the user to a dialog
				// instead of the booking page.
				if(mIsToBookSeat){
					new BookSeatEnterDialog(getActivity(), 2).show();
					mIsToBookSeat = false;	
				}
				if( mCurrentBarBo!= null && StringUtils.isNotBlank(mCurrentOnlineSnbid) &&
					mCurrentBarBo.snbid.equals(mCurrentOnlineSnbid)){
					mainContentLayout.showOnlineView(true, (OnlineStatusBo)result.getBo());
				}else{
					mainContentLayout.showOnlineView(false, (OnlineStatusBo)result.getBo());
				}
			}
		}else{
			// Any failed status call is treated as offline.
			handleOffline(); //处理下线
			if(mIsToBookSeat){
				// The seat-map page needs seat-map support on the bar and an SDK level above 10;
				// otherwise the plain booking page opens. Both receive whether an existing booking
				// belongs to another bar, plus its description.
				if(mCurrentBarBo !=null && mCurrentBarBo.seatMapSupported == 1 && AndroidUtils.getAndroidSDKCode() > 10 )
					ActivityBuilder.toBookSeatSelectView(
							getActivity(),
							mCurrentBarBo,
							isShowWomenSeats,
							isOtherBar(),getOrderDesc());
				else
					ActivityBuilder.toBookSeatAddView(
						getActivity(),
						mCurrentBarBo,
						isShowWomenSeats,
						isOtherBar(),getOrderDesc());
				mIsToBookSeat = false;
			}
			// The Boolean carried by the LoadData decides whether a failed status check also shows
			// the page hint dialog.
			if(obj){
				new MainPageHintDialog(getActivity(), 1).show();
			}
		}
	}

	/**
	 * 判断店家服务状态
	 * @param result
	 */
	private void dealBarServiceState(ClientHttpResult result){
		// Hands the status to the content layout first, then copies the relevant switches onto
		// mCurrentBarBo.
		if(ClientHttpResult.isSuccess(result) ){
			FindBarModuleStatusBo moduleStatusBo = (FindBarModuleStatusBo) result.getBo();
			//设置店面模块状态
			mainContentLayout.setFindBarModuleStatusBo(moduleStatusBo);
			dealModule(moduleStatusBo);
		}
	}
	
	private void dealModule(FindBarModuleStatusBo moduleStatusBo) {
		if(mCurrentBarBo ==null ||  moduleStatusBo ==null || moduleStatusBo.list ==null )
			return;
		// Flags are only raised here, never cleared, so they keep their values until the next
		// main-info result replaces mCurrentBarBo.
		for (BarModuleInfoBo bo : moduleStatusBo.list) {
			// Recharge is switched on only for module 1 with status 1.
			if(bo.mcode == 1 && bo.mstatus==1){  //充值
				mCurrentBarBo.rechargeSwitch = 1;
			}else if(bo.mcode == 2 ){
				//判断订位
				if(bo.mstatus != 0){
					// Any non-zero status on module 2 counts as booking available.
					mCurrentBarBo.bookSeat = 1;
				}
				//在判断android 版本大于10之后
				if(AndroidUtils.getAndroidSDKCode() > 10 ){
					if(bo.mstatus == 3  || bo.mstatus == 5 || bo.mstatus == 6)
						mCurrentBarBo.seatMapSupported = 1;
				}
				// Hides women's seats for this bar; dealBarMainInfo sets the flag back to true on
				// the next main-info result.
				if(bo.bookGirlSeat == 1){
					isShowWomenSeats = false;
				}
				//保存订位模块信息
				bookSeatModeleBo = bo;
			}
		}
	}

	/**
	 * 处理订位信息
	 * @param result
	 */
	private void dealBookSeatInfo(ClientHttpResult result){
		// What this result triggers depends on gotoBookseatStatus, set by toBookSeatProcess; with
		// 0 it only refreshes state.
		if (ClientHttpResult.isSuccess(result) && (result.getBo() != null)){
			BookSeatInfoBo bookSeatInfoBo = (BookSeatInfoBo) result.getBo();
			// An order counts only with a non-zero orderType, a non-empty orderId and a non-zero
			// barId.
			if (isHaveOrderBookseat(bookSeatInfoBo)){
				currentBookSeatInfoBo = bookSeatInfoBo;
				if (gotoBookseatStatus == 1){   //跳转订位详情页面
					int type = 0;
					// orderType 2 maps to detail page type 1, and any other value maps to 0.
					if(currentBookSeatInfoBo.orderType == 2)
						type =1;
					// Seat-map bars open the seat-map detail page; others open the plain detail
					// page.
					if(mCurrentBarBo.seatMapSupported == 1)
						ActivityBuilder.toBookSeatSelectInfoView(getActivity(), bookSeatInfoBo.snbid, bookSeatInfoBo.orderId, false ,type);
					else
						ActivityBuilder.toBookSeatInfoView(getActivity(), currentBookSeatInfoBo, currentBookSeatInfoBo.orderId, type,true,false);
				}
			}else{
				currentBookSeatInfoBo = null;
				// The user asked to see an order that no longer exists. A toast explains this, and
				// module status is fetched again so the booking state on the page follows.
				if(gotoBookseatStatus == 1){
					MessageUtils.showToast(getActivity(), R.string.bookseat_have_finished);
					//然后再刷新一下服务状态
					BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
							new LoadData(WAHT_GET_BAR_MODULE_STATUS, mCurrentBarBo.snbid), false, false);
				}
			}
		} else {
			currentBookSeatInfoBo = null;
			if(gotoBookseatStatus == 1){
				MessageUtils.showToast(getActivity(), R.string.bookseat_have_finished);
				BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
						new LoadData(WAHT_GET_BAR_MODULE_STATUS, mCurrentBarBo.snbid), false, false);
			}
		}
		// For a new booking, the online check decides where to go next, so mIsToBookSeat is raised
		// and the flow continues in dealOnlineStatus.
		if(gotoBookseatStatus == 2){
			mIsToBookSeat = true;
			BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
					new LoadData(WHAT_ONLINE_STATUS, false), true, false);
		}
		// Reset here so later booking queries, such as those from loadData or events, do not
		// navigate.
		gotoBookseatStatus = 0;
	}
	
	//关注店收藏处理
	private void dealFollowBar(ClientHttpResult result , LoadData data){
		// On success the bar joins the title menu and the helper list, and the follow button
		// flips. The prize returned by the server gets the bar id before listeners are told. A
		// failure does nothing here.
		if(ClientHttpResult.isSuccess(result) ){
				BarBo barBo = (BarBo) data.obj;
				EventBus.getDefault().post(new BarDefaultTitleEvent(false));
				if(barBo != null){
					menuList.add(new BarNameListPopupWindow.MoreMenuBarNameBo(barBo.name, barBo.snbid,barBo.id));
				}
				EventBus.getDefault().post(new UpdateBarListEvent(menuList));
    			mainContentLayout.fillFollowBarBtn(true);
    			helper.addBar(barBo, true);
    			FollowPrizeBo prizeBo =(FollowPrizeBo) result.getBo();
    			// The prize may be null; listeners are notified either way.
    			if(prizeBo !=null) prizeBo.barId = barBo.id;
    			mHasFollowedBar = true;
    			ListenerCenter.getInstance().notifyFollowBarSuccess(prizeBo);
				StatisticsBus.getInstance().count(getActivity(), "followBarEvent");
			}
	}
	
	/**
	 * 处理取消关注
	 * @param result
	 * @param data
	 */
	private void dealUnFollowBar(ClientHttpResult result ,LoadData data){
		if(ClientHttpResult.isSuccess(result)){
			// Removes the first menu entry that matches the current bar, while the helper entry is
			// removed by the snbid of the bar carried in the request.
			for(int i = 0;  i < menuList.size(); i++){
				if(menuList.get(i).snbid.equals(mCurrentBarBo.snbid)){
					menuList.remove(i);
					break;
				}
			}
			EventBus.getDefault().post(new UpdateBarListEvent(menuList));
			MessageUtils.showToast(getActivity(), R.string.unfollow_success);
			mainContentLayout.fillFollowBarBtn(false);
			BarBo barBo = (BarBo)data.obj;
			helper.removeBar(barBo.snbid);  
			// mHasFollowedBar drops only when the helper list is empty or missing.
			if(helper.getBarList() == null || helper.getBarList().size() == 0 ){
				mHasFollowedBar = false;
			}
			StatisticsBus.getInstance().count(getActivity(), "unfollowBarEvent");
		}
	}
	//查询是否可以发表评论
	private void dealGetCommentCaution(ClientHttpResult result){
		// On a warning result, pressing OK still opens the comment page. A ban or honour code only
		// shows its message and data string.
		if(ClientHttpResult.isSuccess(result)){
			ActivityBuilder.toCommentView(getActivity(), 0, 0, mCurrentBarBo);
		}else{
			 if(result.getCode() == ResultEnum.COMMENT_WARMING){
				new CommonWarningDialog(getActivity(), result.getMessage(), "", new CommonWarningDialog.AlertDialogClickListener() {
					
					@Override
					public void onOkBtnClick() {
						ActivityBuilder.toCommentView(getActivity(), 0, 0, mCurrentBarBo);
					}

					@Override
					public void onCloseBtnClick() {
					}
				}).show();
			}else if(result.getCode() == ResultEnum.COMMENT_BANNED){
				new CommonWarningDialog(getActivity(), result.getMessage(), result.getDataStr()).show();
			}else if(result.getCode() == ResultEnum.USER_SETHONOR){
				new CommonWarningDialog(getActivity(), result.getMessage(), result.getDataStr()).show();
			}else{
				// Falls back to the enum's message resource when the server sends no text.
				String messageStr = result.getMessage();
				if(StringUtils.isNotBlank(messageStr)){
					MessageUtils.showToast(getActivity(), messageStr);
				}else{
					ResultEnum code = result.getCode();
					MessageUtils.showToast(getActivity(), ResultEnum.message(code));
				}
			}
		}
	}
	
	/**
	 * 查询绑定状态   
	 * @param result
	 * @param data data[0]为类型 0 进行绑定  1 跳转到抽奖页面  2 签到  3 订位  4老虎机
	 */
	private void dealQueryBindStatus(ClientHttpResult result ,Object[] data){
		// A bind code of 1 runs the requested action; 0 or any other value, including null, opens
		// the bind dialog instead.
		if(ClientHttpResult.isSuccess(result)){
			Integer bindType = (Integer)result.getBo();
			if(bindType != null && bindType == 0)
				handleBindLogic();
			else if(bindType != null && bindType == 1){
				// data[1] holds the URL for the prize and sign-in actions. Type 0 lands in default
				// and does nothing once the user is bound.
				Integer type = (Integer)data[0];
				switch (type) {
				case 1:
					String prizeUrl = (String)data[1];
					if(StringUtils.isNotBlank(prizeUrl))
						ActivityBuilder.toWebView(getActivity(),prizeUrl,3);
					break;
				case 2:
					String signUrl = (String)data[1];
					if(StringUtils.isNotBlank(signUrl))
						ActivityBuilder.toWebView(getActivity(),signUrl,4);
					break;
				case 3:
					// Booking only proceeds with a current bar.
					if(mCurrentBarBo != null)
						toBookSeatProcess();
					break;
				case 4:
					ActivityBuilder.toSlotActivity(getActivity(), mCurrentBarBo);
					break;
				default:
					break;
				}
			}else{
				handleBindLogic();//绑定状态不正确默认为去处理各自的绑定逻辑
			}
		}else{
			// Failures show an alert with the server text, or with the enum's message string when
			// there is none.
			if(StringUtils.isNotBlank(result.getMessage())){
				new CommonAlertDialog(getActivity(), result.getMessage(), true).show();
			}else{
				ResultEnum code = result.getCode();
				new CommonAlertDialog(getActivity(), getString(ResultEnum.message(code)), true).show();
			}
		}
	}
	//处理绑定逻辑
	private void handleBindLogic(){
		// Only shows a dialog that already exists; mUserBinderDialog is built in onResume,
		// onUserChangeEvent or handleUserBind. The dialog's user is refreshed before it shows.
		if(mUserBinderDialog != null){
			Logger.d("show bind dialog!");
			mUserBinderDialog.updateUserBo();
			mUserBinderDialog.show();
		}
	}
	
	//处理进入订位流程
	private void toBookSeatProcess(){
		AndroidUtils.getAndroidSDKCode();
		// Three outcomes. Booking switched off shows dialog 3. A non-member at a bar without seat
		// map, or below SDK 10, gets dialog 4. Otherwise the booking query runs, with
		// gotoBookseatStatus saying whether to open the existing order or start a new one.
		if(mCurrentBarBo.bookSeat != 1){
			new BookSeatEnterDialog(getActivity(), 3).show();
		}else if( !isVIPForUser()  &&  ( mCurrentBarBo.seatMapSupported != 1 || AndroidUtils.getAndroidSDKCode() < 10) ){ 
			//不是VIP并且不支持选座图模式走这里
			new BookSeatEnterDialog(getActivity(), 4).show();
		}else{
			//判断是否有正在处理中订位，如果有直接查询
			if(!isHaveBookSeatInfo()){
				// With no booking in progress on the module, a new booking starts.
				gotoBookseatStatus = 2; // 处理订位信息
			}else{
				gotoBookseatStatus = 1; // 跳转订位信息页面
			}
			// The result of this query lands in dealBookSeatInfo.
			BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
					new LoadData(WHAT_BOOK_SEAT_INFO), true, false);
		}
	}
	
	
	/**
	 * mstatus 1, 2, 5 or 6 on the saved booking module counts as a booking in progress; with no
	 * saved module the answer is false.
	 */
	private boolean isHaveBookSeatInfo(){
		return  bookSeatModeleBo != null && (bookSeatModeleBo.mstatus == 1 || bookSeatModeleBo.mstatus == 2
				|| bookSeatModeleBo.mstatus == 5 || bookSeatModeleBo.mstatus == 6);
		
	}
	
	//判断已有订位是否不在当前店面
	private boolean isOtherBar(){
		// True only when an existing booking's snbid differs from the current bar's.
		return currentBookSeatInfoBo != null && !currentBookSeatInfoBo.snbid.equals(mCurrentBarBo.snbid);
	}
	
	
	//已有订位的描述，没有订位时为空
	private String getOrderDesc(){
		// Empty string when there is no booking.
		return currentBookSeatInfoBo != null ? currentBookSeatInfoBo.describe : "";
	}
	
	
	/**
	 * False when there is no current bar.
	 */
	private boolean isVIPForUser(){
		return mCurrentBarBo !=null ? mCurrentBarBo.isMember == 1 : false;
	}

	/**
	 * Clears both online fields, so toOnlineView stops acting.
	 */
	private void handleOffline() {
		mainContentLayout.hidOnlineView();
		mCurrentOnlineSnbid = null;
		mCurrentOnlineBarName = null;
	}

	public boolean isHaveOrderBookseat(BookSeatInfoBo bookSeatInfoBo) {
		return bookSeatInfoBo != null && bookSeatInfoBo.orderType != 0 && bookSeatInfoBo.orderId != null
				&& !"".equals(bookSeatInfoBo.orderId) && bookSeatInfoBo.barId != 0L;
	}

	/**
	 * 处理关注店列表数据，然后设置该显示的页面
	 * 
	 * @param data
	 * @param resultData
	 */
	private void setMainBarInfoSuccessView(LoadData data,
			ClientHttpResult resultData) {
		// obj is the caller's Object[]: the page index, then the show-list flag.
		mIsShowErrorPage = false;
		Object[] obj = (Object[]) data.obj;
		JsonCreator.PageList pageList = (JsonCreator.PageList) resultData
				.getBo();
		// An empty follow list marks the user as following nothing, which lets the next location
		// fix search nearby. A new fix is requested only when no bar is already shown.
		if(pageList == null || pageList.getList().size() == 0){
			//如果当前没有店面信息，重新定位以显示附近店面
			if(mCurrentBarBo == null){
				EventBus.getDefault().post(new BarDefaultTitleEvent(true));
				loadLocation();
			}	
			mHasFollowedBar = false;
			mIsNotFollowBar = true;
			mainContentLayout.onRefreshComplete();
		}else{
			EventBus.getDefault().post(new BarDefaultTitleEvent(false));
			mHasFollowedBar = true;
			mIsNotFollowBar = false;
			changeUIInfo(true);
			List<SimpleFollowBarBo> list = (List<SimpleFollowBarBo>) pageList.getList();
			// SimpleFollowBarBo entries are copied into BarBo objects, keeping id, snbid, name and
			// avatar in the same order, so menuList indexes match the helper list.
			List<BarBo> barBoList = new ArrayList<>(list.size());
				for (int i = 0; i < list.size(); i++) {
					SimpleFollowBarBo bo = list.get(i);
					barBoList.add(new BarBo(bo.barId, bo.snbid, bo.name,
							bo.avatar));// 添加名字 snbid
			}
			if(helper == null) helper = BarListHelper.getInstance(); 
			helper.fillBarList(barBoList, list.size(), (Integer)obj[0]);
			// The menu is rebuilt from scratch on each result rather than merged.
			menuList.clear();
			 for(int i = 0;i<list.size(); i ++){
				 menuList.add(new BarNameListPopupWindow.MoreMenuBarNameBo(barBoList.get(i).name, barBoList.get(i).snbid,barBoList.get(i).id));
			 }
			 // With the flag from onClickBarList the title list opens. Otherwise, with no bar
			 // shown yet, the posted event makes onEventMainThread load the helper's first bar.
			 EventBus.getDefault().post(new UpdateBarListEvent(menuList));
				//是否展示列表
			if((Boolean)obj[1])
				EventBus.getDefault().post(new ShowTitleBarListEvent());
			else{
				//当前没有店面的时候，发送通知，加载第一个关注店
				if(mCurrentBarBo ==null)
					EventBus.getDefault().post(new getMainPageFollowBarSimpleInfoSuccess());
			}
		}
	}

	/**
	 * 请求主页面信息错误的时候显示错误页面
	 * 
	 * @param result
	 */
	private void mainBarInfoErrorView(ClientHttpResult result) {
		// The error view replaces the content and adapts its look to the failed result.
		mIsShowErrorPage = true;
		babaEmptyView.setVisibility(View.VISIBLE);
		mainContentLayout.setVisibility(View.GONE);
		babaEmptyView.changeEmptyType(result);
	}

	/**
	 * 显示没有关注店时的默认页面
	 */
	private void showDefaultPage() {
		mainContentLayout.onRefreshComplete();
		mainDefaultLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * true hides the default page and shows the content; false shows the default page, ends any
	 * refresh and hides the content.
	 */
	private void changeUIInfo(boolean hasFollow) {
		if (hasFollow) {
			mainDefaultLayout.setVisibility(View.GONE);
		} else {
			showDefaultPage();
		}
		mainContentLayout.setVisibility(hasFollow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 处理获取店面主页信息
	 * @param result
	 */
	private void dealBarMainInfo(ClientHttpResult result) {
		if (ClientHttpResult.isSuccess(result)) {
		    	// Starts true for every new bar; code 100 in the permission list, or bookGirlSeat
		    	// on the booking module, can then turn it off.
		    	isShowWomenSeats = true;
				mCurrentBarBo = ((BarBo) result.getBo());
				// A success that carries no bar is handled like an error.
				if (mCurrentBarBo == null) {
					mainContentLayout.onRefreshComplete();
					mainBarInfoErrorView(result);
				}else{
					RalretorSharedPreferences.setValue(getActivity(), "param_snbid",
						mCurrentBarBo.snbid);
					//权限版本变化时重新获取权限列表
					if(StringUtils.isBlank(lastPermVersion)){
						// The first bar since start fetches permissions. lastPermVersion changes
						// only when a fetch starts, so for bars A then B with the same version, B
						// reuses permHideWomenSeats instead of fetching.
						BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
								new LoadData(WHAT_GET_PERM_VERSION), true, false);
						lastPermVersion = mCurrentBarBo.permVersion;
					}else{
						// A changed version fetches again; WHAT_GET_PERM_VERSION reads the current
						// bar's snbid when it runs, so the fetch is for this bar.
						if(!lastPermVersion.equals(mCurrentBarBo.permVersion)){
							BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
									new LoadData(WHAT_GET_PERM_VERSION), true, false);
							lastPermVersion = mCurrentBarBo.permVersion;
						}else if(permHideWomenSeats){
							isShowWomenSeats = false;  //权限未变，沿用上次权限列表的100
						}
					}
					//保存当前店面
					CurrentBarContainer.getInstance().setBarBo(mCurrentBarBo);
					// The title events go out before the layout fills, so the title shows this
					// bar's name.
					EventBus.getDefault().post(new BarDefaultTitleEvent(false));
					EventBus.getDefault().post(new SetTitleBarNameEvent(mCurrentBarBo.name));
					// Follow state comes from scanning the helper list for this snbid; a bar not
					// in the list gets an unfollowed button.
					boolean isFollowed = false;
					if (helper == null)
						helper = BarListHelper.getInstance();
					if (helper.getBarList() != null
							&& helper.getBarList().size() > 0) {
						for (int i = 0; i < helper.getBarList().size(); i++) {
							if (mCurrentBarBo.snbid.equals(
								helper.getBarBoByIndex(i).snbid)) {
								isFollowed = true;
								break;
							}
						}
					}
					mainDefaultLayout.setVisibility(View.GONE);
					mainContentLayout.setFirstLoadComment(0);
					mainContentLayout.fillFollowBarBtn(isFollowed);
					// The logo shows as background until the album request returns its first
					// image.
					mainContentLayout.fillBarAlbum(mCurrentBarBo.logoImg);  //显示背景
					mainContentLayout.updateCurrentBarBo(mCurrentBarBo);// 首先设置好当前的店家的信息
					mainContentLayout.setVisibility(View.VISIBLE);
					// The balance from main info shows until WHAT_QUERY_MY_BALANCE returns a fresh
					// one.
					mainContentLayout.fillRestMoney(mCurrentBarBo.balance, userBo);  //先设置一个默认的余额
					mainContentLayout.scrollToTop();
					babaEmptyView.setVisibility(View.GONE);
					
					// A prize image URL on the bar starts a download; the dialog appears only
					// after it finishes.
					if(StringUtils.isNotEmpty(mCurrentBarBo.wxPrizeImgUrl)){
						showWanXiangprizeDialog(mCurrentBarBo.wxPrizeImgUrl);
					}
					// Shark content only loads for a signed-in user. Its completion chains to
					// activities and, through the second RequestOverEvent, to comments.
					if(userBo != null)
						BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
								new LoadData(WHAT_GET_SHARK_CONTENT), false, false);
					// These requests start one after another without waiting for each other's
					// results; each has its own completion branch.
					BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
							new LoadData(WHAT_GET_GAME_CONFIG), false, false);
					if(mCurrentBarBo != null){
						BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
								new LoadData(WHAT_GET_HOME_LABEL, mCurrentBarBo.snbid), false, false);
						BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
								new LoadData(WAHT_GET_BAR_MODULE_STATUS,mCurrentBarBo.snbid), false, false); 
						BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
								new LoadData(WHAT_GET_BAR_ALBUM), false, false); 
					}
					// Online status is checked only for a bound user who is not marked unbound.
					if (userBo != null && userBo.isUnBind!=1
							&& userBo.bind == 1) {
						BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
								new LoadData(WHAT_ONLINE_STATUS, false), false, false);
					}
				}
		} else {
			// A failure that arrives after the activity has gone away is ignored.
			if (getActivity() == null || getActivity().isFinishing()) return;
			mainContentLayout.onRefreshComplete();
			mainContentLayout.setIsMainRefreshing(true); //設置刷新
			mainBarInfoErrorView(result);
		}
	}
	
	/**
	 * Empty URLs are ignored.
	 */
	private void showWanXiangprizeDialog(final String photoUrl){
		if(StringUtils.isNotEmpty(photoUrl)){
			AppGuideUpgrade.startDownPrizeDialogPhoto(getActivity(), photoUrl, new AppDownload.DownloadListener() {
				@Override
				public void downloading(int progress) {
				}
				
				@Override
				public void downloaded() {
					// The saved file name is the text after the last '=' plus .png, so a URL
					// ending in id=abc gives abc.png; a URL without '=' is used whole.
					String photoName = photoUrl.substring(
							photoUrl.lastIndexOf("=")+1, photoUrl.length()) +".png";
					RalretorSharedPreferences.setValue(getActivity(), "prize_photo_name", 
							"prize_photo_name", photoName);
					// The callback hands the URL to the handler, which builds and shows the
					// dialog.
					Message msg = new Message();
					msg.what = WHAT_GET_PRIZE_WANXIANG;
					msg.obj = photoUrl;
					handler.sendMessage(msg);
				}
			});
		}
	}

	@Override
	public void onBarListChange(int location) {
				// When the list is non-empty, the helper reference is taken from the singleton
				// again.
				if ((helper.getBarList().size() > 0 ? true : false) == true) {
					helper = BarListHelper.getInstance();
				} 
	}

	@Override
	public void onEmptyRetry() {
		// A retry from the error view refetches the follow list when a user is signed in.
		loadData(0, true);
	}
	
	/**
	 * With no followed bar, no current bar, a refresh call and not coming from the nearby page,
	 * this only asks for a location so the nearby page can load. Otherwise, for a signed-in user:
	 * isNotRefresh refetches the follow list, a current bar refetches its main info, and a bound
	 * user refetches booking info. For example, onMainDefaultRefresh with nothing followed only
	 * relocates.
	 */
	private void loadData(int pageIndex,boolean isNotRefresh) {
		//未关注店且没有当前店面时重新定位
		if(!mHasFollowedBar   && ! isNotRefresh && ! isFromNearBar && mCurrentBarBo == null)  
			loadLocation();
		else{
			if (mIsAllowLoadData) {
				if(isNotRefresh){
					BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
						new LoadData(WHAT_LOADDATA, new Object[] { pageIndex,false}), isNotRefresh, true);
				}
				if (mCurrentBarBo != null) {
					mainContentLayout.setIsMainRefreshing(true);
					BabaLoadDataAsyncTask.execute(
							getActivity(),
							BarFragment.this,
							new LoadData(WHAT_BAR_MAIN_INFO, new Object[] {
									mCurrentBarBo.snbid, mCurrentBarBo.id,true }),
							isNotRefresh, true);	
				} 
				if(userBo != null && userBo.isUnBind != 1
						&& userBo.bind == 1) 
				{
					BabaLoadDataAsyncTask.execute(
							getActivity(),
							BarFragment.this,
							new LoadData(WHAT_BOOK_SEAT_INFO), isNotRefresh, false);
				}
				// Cleared once a load has gone out, so later calls take the normal paths in
				// loadData.
				isFromNearBar = false;
			} 
		}
	}

	/**
	 * With Object as its parameter, this method receives every event posted to the default bus,
	 * including those this fragment posts itself, and dispatches with instanceof; types not listed
	 * are ignored. A getMainPageFollowBarSimpleInfoSuccess loads main info for the helper's first
	 * bar.
	 */
	@SuppressWarnings("unchecked")
	public void onEventMainThread(Object o) {
		if(o instanceof RequestOverEvent){
			// Once both the shark-content and activities results have reported, page 0 of the
			// comments loads and the count resets.
			synchronized (this) {
				mRequestOverTime++;
				if(mRequestOverTime == 2){
					if(mainContentLayout != null){
						mRequestOverTime = 0;
						//红包和活动请求都结束后再加载评论
						mainContentLayout.setIsCommentLoaded(false);
						BabaLoadDataAsyncTask.execute(
								getActivity(),
								BarFragment.this,
								new LoadData(WHAT_BAR_COMMENT, new Object[] { 0 }),
								false, true);
					}
				}
			}
		}else if(o instanceof getMainPageFollowBarSimpleInfoSuccess ){
			//加载第一个关注店的主页信息
			BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
					new LoadData(WHAT_BAR_MAIN_INFO, new Object[] { helper.getBarBoByIndex(0).snbid,
							helper.getBarBoByIndex(0).id,false }),
					false, true);
		}else if(o instanceof LoadBarActivity){
			// Posted by the shark-content result, so activities load after it.
			BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
					new LoadData(WHAT_BAR_ACTIVITIES), false, true);
		}else if(o instanceof UserChangeEvent){
			// The event carries the new user, the registration flag and whether to show the bind
			// dialog.
			onUserChangeEvent(((UserChangeEvent)o).userBo, ((UserChangeEvent)o).isRegister,((UserChangeEvent)o).isShowBindDialog);
		}else if(o instanceof MainBarNewMsgEvent){
			onMessageReceive(((MainBarNewMsgEvent)o).message,
					((MainBarNewMsgEvent)o).userId);
		}else if (o instanceof BookseatOrderStatusChangeEvent) {
			// Without an order in the event the booking is fetched again; otherwise the event's
			// order is taken as it is. Either way, the handler then refreshes module status.
			if (((BookseatOrderStatusChangeEvent) o).seatInfoBo == null){
				BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
						new LoadData(WHAT_BOOK_SEAT_INFO), false, true);
			}else{
				currentBookSeatInfoBo = ((BookseatOrderStatusChangeEvent) o).seatInfoBo;
			}
			Message msg = new Message();
			msg.what = WHAT_BOOK_SEAT_INFO;
			handler.sendMessage(msg);
		}else if(o instanceof ScanFollowBarSuccessEvent){
			// A scanned follow opens that bar's main info.
			ScanFollowBarSuccessEvent obj = (ScanFollowBarSuccessEvent)o;
			BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
					new LoadData(WHAT_BAR_MAIN_INFO, new Object[] { obj.snbid,
							obj.barId,false }),
					true, true);
		}else if(o instanceof SendCommentEvent){
			// A newly sent comment reloads page 0.
			BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
					new LoadData(WHAT_BAR_COMMENT, new Object[] { 0 }),
					false, true);	
		}else if(o instanceof DeleteMyCommentSuccessEvent){
			mainContentLayout.delBarComment(((DeleteMyCommentSuccessEvent) o).commentId);
		}else if(o instanceof UnFollowSuccessEvent){
			//取消关注成功
			BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
					new LoadData(WHAT_LOADDATA, new Object[] { 0,false}), false, true);
		}else if(o instanceof ToBarActivitypAGEEvent){
			// Shares the same routing as taps from the content layout.
			toBarActivityPage(((ToBarActivitypAGEEvent)o).indexBarActivity);
		}else if(o instanceof BindStatusChangeEvent){
			//通知关闭绑定框
			if(mUserBinderDialog != null){
				// Any bind type other than 0 closes the open binder dialog.
				int bindType = ((BindStatusChangeEvent)o).bindType;
				if(bindType != 0)
					mUserBinderDialog.dismiss();
			}
		}
	}
	
	/**
	 * Booking pushes only matter when they match the booking held here. A match updates or clears
	 * currentBookSeatInfoBo and asks the handler to refresh module status.
	 */
	public void onMessageReceive(MessageBaseBo message ,long tagId) {
		if (message != null) {
			if (message instanceof MessageFromBookSeatBo) {
				MessageFromBookSeatBo bookseatMsg = (MessageFromBookSeatBo) message;
				// 确认是当前订单的状态变化
				if (StringUtils.isNotBlank(bookseatMsg.orderId)
						&& currentBookSeatInfoBo != null
						&& (currentBookSeatInfoBo.orderId).equals(bookseatMsg.orderId)) {
					// A finished order clears the booking; any other state marks it with orderType
					// 1.
					if (BookSeatInfoBo.isFinish(bookseatMsg.orderState)) {
						currentBookSeatInfoBo = null;
					} else {
						currentBookSeatInfoBo.orderType = (byte) 1;
					}
					Message msg = new Message();
					msg.what = WHAT_BOOK_SEAT_INFO;
					handler.sendMessage(msg);
				}
			} else if (message instanceof MessageFromWaitBookSeatBo) {
				MessageFromWaitBookSeatBo waitBookSeatBo = (MessageFromWaitBookSeatBo) message;
				if (StringUtils.isNotBlank(waitBookSeatBo.orderId)
						&& currentBookSeatInfoBo != null
						&& (currentBookSeatInfoBo.orderId).equals(waitBookSeatBo.orderId)) {
					// Wait-list states 3 and 4 clear the booking; other states mark it with
					// orderType 2.
					if (waitBookSeatBo.orderState == 3 || waitBookSeatBo.orderState == 4)
						currentBookSeatInfoBo = null;
					else
						currentBookSeatInfoBo.orderType = (byte) 2;
					Message msg = new Message();
					msg.what = WHAT_BOOK_SEAT_INFO;
					handler.sendMessage(msg);
				}
			} else if (message instanceof MessageFromOnlineBo) {
				// An online push only triggers a fresh status query through the handler.
				Message msg = new Message();
				msg.what = MSG_ONLINE_OPERATE;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Replaces userBo even with null, and null logs out. A registration makes sure the binder
	 * dialog exists, may show it, reloads and sets its in-status to 1. A plain login enables
	 * loading, reloads, may show the bind dialog and posts SignPushEvent. Both hide the content
	 * until a main-info result shows it again.
	 */
	public void onUserChangeEvent(UserBo userBo ,boolean isRegister,boolean isShowBindDialog) {
		this.userBo = userBo;
		if (userBo == null) {
			//清空
			logout();
		} else {
			this.isRegister = isRegister;
			if (isRegister == true) {
				if(mUserBinderDialog == null){
					mUserBinderDialog = new UserBinderDialog(getActivity(), userBo,
						0L, null);
				}
				//处理是否需要立刻显示绑定dialog
				handleUserBind(isShowBindDialog);
				loadInitData(true);
				mUserBinderDialog.setInStatus(1);
			} 
			if(userBo != null) mainContentLayout.updateCurrentUserBo(userBo);
			mainContentLayout.setVisibility(View.GONE);
			if (isRegister == false && this.userBo != null) {
					mIsAllowLoadData = true;
					loadInitData(true);
					handleUserBind(isShowBindDialog);
					EventBus.getDefault().post(new SignPushEvent());
				
			}
		}
	}
	
	/**
	 * 登出
	 */
	private void logout(){
		// Clears the bar list and the current bar, resets the stored user, then clears the shared
		// current-bar container; LogOutEvent is posted last.
		helper.clearBarList();
		mCurrentBarBo = null;
		// changeUser receives zeros and null for every user field.
		BabaConfigurationFactory.getSetting(getActivity())
		.changeUser(getActivity(), 0L,
				null, 0,
				0, 0L);
		UserBus.logout(getActivity());
		CurrentBarContainer.getInstance().clear();
		EventBus.getDefault().post(new LogOutEvent());
	}
	
	/**
	 * Acts only when asked to, and only for a user whose bind is 0. A user with hasAppeal 1 sees
	 * nothing. A locked user (isUnBind 1) gets in-status 2 and the unbind dialog unless the binder
	 * dialog is showing. Anyone else gets the binder dialog unless the unbind dialog is showing,
	 * so this method does not open one over the other.
	 */
	private void handleUserBind(boolean isShowBindDialog){
		if(isShowBindDialog && userBo != null 
				&& userBo.bind == 0){
			if(mUserBinderDialog == null){
				mUserBinderDialog = new UserBinderDialog(getActivity(), userBo,
					0L, null);
			}
			if(userBo.hasAppeal != 1) {  //1代表正在申诉中
				// Status 1 is set first and then overridden to 2 for locked users.
				mUserBinderDialog.setInStatus(1);
				//0不是锁定用户类型  1 锁定用户类型
				if(userBo.isUnBind == 1){
					mUserBinderDialog.setInStatus(2);
					// Built once and reused; its listener reads the userBo field when pressed, so
					// it sees the user current at that moment.
					if(mUnBindDialog == null){
						mUnBindDialog = new  UnBindDialog(getActivity(), 
							userBo.title,userBo.content,new UnBindDialog.UnBindDialogListener() {
								@Override
								public void onBindOther() {
									//进入其他绑定流程
									handleBindLogic();
								}
								@Override
								public void onApplyBind() {
									//未绑定手机先绑定手机，否则进入手机验证申诉
									if(StringUtils.isEmpty(userBo.mobile)){
										// Without a mobile number the user binds a phone first;
										// with one, phone verification for the idcard unbind
										// appeal opens.
										MessageUtils.showToast(getActivity(), R.string.msg_buindphone_first);
										ActivityBuilder.toBuindPhoneNewView(getActivity(), userBo, 3);
									}else{
										ActivityBuilder.toPhoneVerifyActivity(getActivity(), 
												userBo, UnbindBus.ApplyBindType.IDCARD_UNBIND_APPLY);
									}
								}
						});
					}
					if(mUserBinderDialog == null)
						mUnBindDialog.show();
					else if(!mUserBinderDialog.isShowing())
						mUnBindDialog.show();
					}
					else if(mUnBindDialog == null)
							handleBindLogic();
					else if(!mUnBindDialog.isShowing())
						handleBindLogic();
				}
			}
		}

	/**
	 * Each resume re-reads login state for loading. When signed in, it makes sure the binder
	 * dialog exists, with in-status 1 after a registration and 2 otherwise.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(userBo != null){
			// The shared prize dialog is initialised with the current activity on each resume.
			ShowPrizeDialog showPrizeDialog = ShowPrizeDialog.getInstance();
			showPrizeDialog.initDate(getActivity(), 7,false);
			if(mUserBinderDialog == null)
				mUserBinderDialog = new UserBinderDialog(getActivity(), userBo,
						0L, null);
			if(isRegister)
				mUserBinderDialog.setInStatus(1);
			else
				mUserBinderDialog.setInStatus(2);
		}
		checkLoadData();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the listener and bus registrations made in initParams; helper is set to null
		// afterwards.
		helper.removeBarListChangeListener(this);
		helper = null;
		EventBus.getDefault().unregister(this);
		if (mainContentLayout != null)
			mainContentLayout.recycleResource();
		mainContentLayout.hideLoading();
	}

	/**
	 * Opens the scanner under RESULT_CODE_SCAN, so its result arrives in onActivityResult; type is
	 * passed through to it.
	 */
	public void dealToScan(boolean showScanInfo ,int type) {
		ActivityBuilder.toScanView(this, RESULT_CODE_SCAN , type);
	}

	public void onClickBarList()
	{
		// true in obj[1] makes the follow-list result open the title list.
		BabaLoadDataAsyncTask.execute(getActivity(),
				BarFragment.this,
				new LoadData(WHAT_LOADDATA, new Object[] { 0 ,true}), //点击关注列表 展示关注列表
				true, true);
	}
	
	/**
	 * With no current bar, or an empty snbid, the check always passes.
	 */
	public void switchBar(String snbid, long barId) {
		// Needs a network connection; the reload starts with the refresh indicator when the layout
		// exists.
		if (!NetworkUtils.isConnecting(getActivity())) {
			MessageUtils.showToast(getActivity(),
					R.string.http_error_no_network);
		} else if (mCurrentBarBo == null || !mCurrentBarBo.snbid.equals(snbid)
				|| TextUtils.isEmpty(snbid)) {
			if (mainContentLayout != null) {
				mainContentLayout.onRefreshStart();
			}
			BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
					new LoadData(WHAT_BAR_MAIN_INFO, new Object[] { snbid, barId,false }),
					true, true);
		}
	}

	@Override
	public void toScanView() {
		dealToScan(true,0);
	}

	@Override
	public void onMainDefaultRefresh() {
		mainContentLayout.onRefreshStart();
		// Goes through loadData with isNotRefresh false, which may only relocate.
		loadData(0, false);
	}

	@Override
	public void onFollowBar(BarBo barBo, boolean isFollow,boolean isDefaultPage) {
		// Following from the default page also loads that bar's main info, so it becomes the
		// current bar.
		if (!NetworkUtils.isConnecting(getActivity())) {
			MessageUtils.showToast(getActivity(),
					R.string.http_error_no_network);
			return;
		}else if(barBo == null){
			MessageUtils.showToast(getActivity(), R.string.msg_scanbar_error);
			return;
		}
		else if (isFollow) {
			BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
					new LoadData(WHAT_FOLLOW_BAR, barBo), true, true);
			if(isDefaultPage){
					BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
							new LoadData(WHAT_BAR_MAIN_INFO, new Object[] { barBo.snbid,
									barBo.id,false }),
							true, true);
			}
		} else {
			// The unfollow result removes the bar from the menu and the helper in dealUnFollowBar.
			BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
					new LoadData(WHAT_UNFOLLOW_BAR, barBo), true, true);
		}
	}

	@Override
	public void onShowNearbarsView() {
		StatisticsBus.getInstance().count(getActivity(), "nearBarListClickEvent");
		ActivityBuilder.toNearBarView(this, RESULT_CODE_NEARBAR);
	}

	@Override
	public void toBookSeatView() {
		StatisticsBus.getInstance().count(getActivity(), "homePageBookSeatClickEvent");
		// Booking starts with a bind check of type 3 and proceeds only if the user turns out to be
		// bound.
		BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
				new LoadData(WHAT_QUERY_BIND_STATUS, new Object[]{3}), true, false);
	}
	@Override
	public void toLotteryView() {
	}
	@Override
	public void toRechargeView() {
		if(mCurrentBarBo != null){
			// Reads the user from the application instead of the userBo field.
			UserBo userBo = (UserBo) BabaApplication.getInstance()
					.getCurrentUser();
			ActivityBuilder.toRechargeView(getActivity(), userBo.idcard,mCurrentBarBo,
					RESULT_CODE_RECHARGE);
		}
	}

	@Override
	public void toBookSeatInfoView() {
	}

	@Override
	public void toLocationView() {
		Intent intent = new Intent(getActivity(), LocAndNaviActivity.class);
		intent.putExtra("RequestTargetLocation", true);
		// The bar is passed only when it has an address.
		if (mCurrentBarBo != null && mCurrentBarBo.address != null) {
			intent.putExtra("BaiduBarbo", mCurrentBarBo);
		}
		startActivity(intent);
	}

	@Override
	public void toWifiView() {
		// Without a current bar a toast replaces the dialog.
		if(mCurrentBarBo != null)
			new WifiInfoDialog(getActivity(), mCurrentBarBo.wifiName, mCurrentBarBo.wifiPwd).show();
		else
			MessageUtils.showToast(getActivity(), R.string.no_wife_toast);
	}

	@Override
	public void obtainCoupon(CouponBo bo) {
	}

	@Override
	public void toBarAlbumView() {
		if(mCurrentBarBo == null){
			MessageUtils.showToast(getActivity(), R.string.no_bar_ablum_hint);
		}else if(StringUtils.isBlank(mCurrentBarBo.logoImg)){
			MessageUtils.showToast(getActivity(), R.string.no_bar_ablum_hint);
		}else{
			ActivityBuilder.toBarAlbumView(getActivity(), mCurrentBarBo.id);
		}
	}

	@Override
	public void toSendCommentView() {
		StatisticsBus.getInstance().count(getActivity(), "mainPageSendCommentEvent");
		// The comment caution check decides whether the comment page opens.
		BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
				new LoadData(WHAT_GET_COMMENT_CAUTION), true, false);
	}

	@Override
	public void signBar(String url) {
		// Sign-in goes through the bind check with type 2 and the URL.
		BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
				new LoadData(WHAT_QUERY_BIND_STATUS, new Object[]{2,url}), true, false);
	}

	@Override
	public void toBindDialog() {
		// Type 0 opens the bind dialog only when the user is not bound.
		BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
				new LoadData(WHAT_QUERY_BIND_STATUS, new Object[]{0}), true, false);
	}

	@Override
	public void onCommentRetry() {
		BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
				new LoadData(WHAT_BAR_COMMENT, new Object[]{0}),
				false, true);
	}

	@Override
	public void toPrizeWebView(String url) {
		// Prize pages go through the bind check with type 1 and the URL.
		BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
				new LoadData(WHAT_QUERY_BIND_STATUS, new Object[]{1,url}), true, false);
	}

	@Override
	public void toOnlineView() {
		StatisticsBus.getInstance().count(getActivity(), "goToOnlinePageEvent");
		// Needs both online fields, which a successful status query sets.
		if(StringUtils.isNotBlank(mCurrentOnlineBarName)  && StringUtils.isNotBlank(mCurrentOnlineSnbid)){
			ActivityBuilder.toOnlineView(this,new BarBo(mCurrentOnlineSnbid,mCurrentOnlineBarName), RESULT_CODE_ONLINE_VIEW);
		}
	}

	@Override
	public void toGameH5Page() {
		if(StringUtils.isNotBlank(gameUrl)){
			ActivityBuilder.toWebView(getActivity(), gameUrl);
		}
	}

	@Override
	public void showAdDialog(HomeLabelBo homeLabelBo) {
		// An ad is skipped while the binder, shark prize, unbind or prize dialog is showing.
		if(getActivity() != null && homeLabelBo != null){
			//有其他弹窗显示时不弹广告
			if(!isDialogShow(mUserBinderDialog) 
					&& !isDialogShow(sharkPrizeDialog)
					&& !isDialogShow(mUnBindDialog)
					&& !isDialogShow(wanxiangDialog)) {
			new AdShowDialog(getActivity(), homeLabelBo.labelImg, homeLabelBo.labelUrl).show();
			}
		}
	}

	@Override
	public void toH5BarActivityPage(IndexBarActivity indexBarActivity) {
		toBarActivityPage(indexBarActivity);
	}
	
	@Override
	public void toCouponView() {
		ActivityBuilder.toMainPageBarCouponActivity(getActivity(), mCurrentBarBo.snbid, isRegister);
	}
	
	@Override
	public void toSlotView() {
		// The slot page goes through the bind check with type 4.
		BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
				new LoadData(WHAT_QUERY_BIND_STATUS, new Object[]{4}), true, false);
	}
	
	@Override
	public void toServiceView() {
		ActivityBuilder.toService(this, mCurrentBarBo);
	}
	@Override
	public void toCommentDetailView(BaseCommentReplyBo commentBo) {
		ActivityBuilder.toCommentInfoView(getActivity(), (CommentInfoBo)commentBo, false);
	}
	@Override
	public void onLoadComment(int pageIndex) {
		// The content layout asks for further comment pages through this callback.
		BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
				new LoadData(WHAT_BAR_COMMENT, new Object[] { pageIndex }),
				false, true);
		
	}
	
	/**
	 * 判断dialog是否显示中
	 * 
	 * @param dialog
	 * @return
	 */
	private boolean isDialogShow(Dialog dialog) {
		// A null dialog counts as not showing.
		return dialog != null && dialog.isShowing();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from the follow-bar info page restores the bar title whatever the result code.
		if(requestCode == 104){
			EventBus.getDefault().post(new BarDefaultTitleEvent(false));
		}
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == RESULT_CODE_SCAN) {
				// Scanner results are dispatched by QR type. Bar codes open the follow-bar info
				// page under request 104, binding codes need a signed-in user, and computer codes
				// need an account before opening.
				Object obj = data.getSerializableExtra("param_qrcode");
				if (obj instanceof QrCodeBarBo) {
					QrCodeBarBo barQrCodeBo= (QrCodeBarBo) obj;
					ActivityBuilder.toFollowBarInfoView(this, barQrCodeBo, 1,104);
				} else if (obj instanceof BindingQRBo) {
					if (userBo == null) {
						ActivityBuilder.toLoginView(getActivity(), 0, false);
						return;
					}
					BindingQRBo bindingQRBo = (BindingQRBo) obj;
					// SG codes open their page. A BD code for an already bound user only shows a
					// toast, and other binding types do nothing here.
					if (bindingQRBo.getType() == BindingQRBo.BindingType.SG) {
							ActivityBuilder.toSgView(getActivity(), (BindingQRBo) obj);
					} else {
						if (bindingQRBo.getType() == BindingQRBo.BindingType.BD && userBo.bind == 1) {
							MessageUtils.showToast(getActivity(), R.string.msg_hasbind_error);
						}
					}
					
				} else if (obj instanceof QrCodeComputerBo) {
						// Without a user, the register page opens rather than the login page.
						if(userBo == null){
							ActivityBuilder.toRegisterView(getActivity(), 0, false);
						}else{
							ActivityBuilder.toOpenComputer(this, (QrCodeComputerBo)obj, RESULT_OPENCOMPUTER);
						}
					}
			} else if(requestCode == RESULT_OPENCOMPUTER && data != null){
						// Returning from the open-computer page restarts the scanner with the type
						// it returned.
						dealToScan(false,data.getIntExtra("param_type", 0));
			} else if (requestCode == RESULT_CODE_SCANHINT) {
				dealToScan(false,0);
		  	}else if(requestCode == 6){    //查询当前店面余额
		  		// The balance is refreshed only when the returned checkout is for the current bar.
		  		CheckoutInfoBo mCheckoutInfoBo = (CheckoutInfoBo)data.getSerializableExtra("param_bar");
		  		if(mCheckoutInfoBo != null){
		  			if(mCheckoutInfoBo.snbid.equals(mCurrentBarBo.snbid)){
		  				BabaLoadDataAsyncTask.execute(getActivity(), BarFragment.this,
								new LoadData(WHAT_QUERY_MY_BALANCE, false), true, true);
		  			}
		  		}
		  	}else if(requestCode == 104){
					//切换店面
					EventBus.getDefault().post(new BarDefaultTitleEvent(false));
					QrCodeBarBo qrCodeBarBo = (QrCodeBarBo) data.getSerializableExtra("param_qrcode");
					// An empty snbid makes switchBar reload even if that bar is already current.
					switchBar("", qrCodeBarBo.barId);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Runs on a new thread and posts MSG_COUNTDOWN with the remaining count once a second;
	 * clearing mIsCalled stops it before the next post.
	 */
	public void startCallStaffCountDown() { // 要开启线程每隔1S减1
		  mIsCalled = true;
		  new Thread(new Runnable() {
		      @Override
		      public void run() {
		        while (mCount >= 0 && mIsCalled) {
		          Message msg = new Message();
		          msg.what = MSG_COUNTDOWN;
		          msg.obj = mCount;
		          handler.sendMessage(msg);
		          try {
		            Thread.sleep(1000);
		          } catch (InterruptedException e) {
		            e.printStackTrace();
		          }
		          // After the post for 0 the count becomes -1 and the loop ends, so a start from
		          // 10 posts 11 messages.
		          mCount--;
		          if (mCount == -1) {
		            break;
		          }
		        }
		      }
		    }).start();
	 }
	
	public BarBo getmCurrentBarBo() {
		return mCurrentBarBo;
	}

	/**
	 * Before the view is bound, the skin is kept and applied later in initData.
	 */
	public void changeSkin(HashMap<Integer, SkinInfoBo> skinMap) {
		if(mainContentLayout != null)
			mainContentLayout.changeSkin(skinMap);
		else
			this.skinMap = skinMap;
	}

	public boolean getCallStaffStatus() {
		return mIsCalled;
	}
	
	/**
	 * Each activity type opens its own page; unknown types and a null activity do nothing. Types
	 * 1, 3, 4 and 6 need a non-blank URL.
	 */
	public void toBarActivityPage(IndexBarActivity indexBarActivity) {
		if (indexBarActivity != null) {
			switch (indexBarActivity.type) {
				// Type 1 passes the current bar and the women's-seat flag to the web view.
				case 1:
					if(StringUtils.isNotBlank(indexBarActivity.url))
						ActivityBuilder.toWebView(getActivity(), indexBarActivity.url, 2,
								null,mCurrentBarBo,isShowWomenSeats);
					break;
				case 2:
					ActivityBuilder.toCouponOldnew(getActivity(), mCurrentBarBo);
					break;
				case 3:
					if(StringUtils.isNotBlank(indexBarActivity.url))
						ActivityBuilder.toWebView(getActivity(), indexBarActivity.url);
					break;
				// Type 4 passes the user's idcard and the current bar.
				case 4:
					if(StringUtils.isNotBlank(indexBarActivity.url))
							ActivityBuilder.toWebView(getActivity(), indexBarActivity.url,1,userBo.idcard,mCurrentBarBo);
					break;
				// Type 5 opens the hot-activity page for the current bar and the activity's id.
				case 5:
					ActivityBuilder.toHotActivityInfoView(getActivity(), mCurrentBarBo.snbid, 
							mCurrentBarBo.id,
							indexBarActivity.barHotActivityId,
							5);
					break;
				case 6:
					if(StringUtils.isNotBlank(indexBarActivity.url))
						ActivityBuilder.toWebView(getActivity(), indexBarActivity.url);
					break;
			}
		}
	}
	
	@Override
	public void viewAllActivities() {
		StatisticsBus.getInstance().count(getActivity(), "seeAllBarActivitiesEvent");
		// Passes the women's-seat flag so the activity list matches the bar's booking options.
		ActivityBuilder.toBarActivityView(getActivity(), mCurrentBarBo, userBo.idcard, isShowWomenSeats);
	}
	/**
	 * Marker event posted from the shark-content result to this fragment's own onEventMainThread,
	 * which then starts the activities request.
	 */
	class LoadBarActivity{}
}
