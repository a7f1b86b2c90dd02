/*
 * Drives the app's home screen: it shows the selected followed bar's page, or a default page built
 * around the nearest bar when the user follows none, plus a sliding side menu, a share panel,
 * theme skins and the push connection. Almost every remote or database step is a LoadData code
 * sent through BabaLoadDataAsyncTask; onGetAsyncLoadData runs the call for that code and
 * onGetAsyncLoadDataCompleted handles the result for the same code, often starting the next
 * request. userBo, mCurrentBarBo, currentBookSeatInfoBo and the BarListHelper bar list are the
 * shared state that nearly every step reads. The Handler and EventBus carry results and marker
 * events back to the UI; loading one bar starts a chain of shark content, bar activities and bar
 * service requests, and the third RequestOverEvent triggers the first page of comments.
 */
package com.ralretor.app.baba.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.ActivityManager;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.BabaEntityJsonCreator;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.BarServiceBo;
import com.ralretor.app.baba.bo.BaseCommentReplyBo;
import com.ralretor.app.baba.bo.BaseMainPageDataBo;
import com.ralretor.app.baba.bo.BindingQRBo;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bo.CommentInfoBo;
import com.ralretor.app.baba.bo.CommentReplyEmptyBo;
import com.ralretor.app.baba.bo.CouponBo;
import com.ralretor.app.baba.bo.FindBarModuleStatusBo;
import com.ralretor.app.baba.bo.FollowPrizeBo;
import com.ralretor.app.baba.bo.GameConfigBo;
import com.ralretor.app.baba.bo.HomeLabelBo;
import com.ralretor.app.baba.bo.IndexBarActivity;
import com.ralretor.app.baba.bo.MainPageNoMoreBarCommentBo;
import com.ralretor.app.baba.bo.MessageBaseBo;
import com.ralretor.app.baba.bo.MessageFromBarBo;
import com.ralretor.app.baba.bo.MessageFromBookSeatBo;
import com.ralretor.app.baba.bo.MessageFromCommentBo;
import com.ralretor.app.baba.bo.MessageFromCouponBo;
import com.ralretor.app.baba.bo.MessageFromDisplayBo;
import com.ralretor.app.baba.bo.MessageFromOneYuanBo;
import com.ralretor.app.baba.bo.MessageFromOnlineBo;
import com.ralretor.app.baba.bo.MessageFromPayBo;
import com.ralretor.app.baba.bo.MessageFromScanCodeBo;
import com.ralretor.app.baba.bo.MessageFromSysBo;
import com.ralretor.app.baba.bo.MessageFromWaitBookSeatBo;
import com.ralretor.app.baba.bo.MessageFromYouHuiJuanBo;
import com.ralretor.app.baba.bo.OneYuanGemBo;
import com.ralretor.app.baba.bo.OnlineStatusBo;
import com.ralretor.app.baba.bo.PermCodeBo;
import com.ralretor.app.baba.bo.PermCodeListBo;
import com.ralretor.app.baba.bo.QrCodeBarBo;
import com.ralretor.app.baba.bo.QrCodeComputerBo;
import com.ralretor.app.baba.bo.ReplyInfoBo;
import com.ralretor.app.baba.bo.SeatMapVersionBo;
import com.ralretor.app.baba.bo.SettingBo;
import com.ralretor.app.baba.bo.SharkRedEnvelopeBo;
import com.ralretor.app.baba.bo.SimpleFollowBarBo;
import com.ralretor.app.baba.bo.SkinInfoBo;
import com.ralretor.app.baba.bo.SkinVersionBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bo.WanXiangBo;
import com.ralretor.app.baba.bus.AuthenticationBus;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.bus.BarListHelper;
import com.ralretor.app.baba.bus.BarStaffBus;
import com.ralretor.app.baba.bus.BookSeatBus;
import com.ralretor.app.baba.bus.CommentBus;
import com.ralretor.app.baba.bus.CouponBus;
import com.ralretor.app.baba.bus.CurrentBarContainer;
import com.ralretor.app.baba.bus.KeyValueBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.LoLBus;
import com.ralretor.app.baba.bus.OtherBus;
import com.ralretor.app.baba.bus.RalretorDownloadService;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.bus.UnbindBus;
import com.ralretor.app.baba.bus.UpdateAppBus;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.baba.db.BabaDbHelper;
import com.ralretor.app.baba.db.message.MessageDbHelper;
import com.ralretor.app.baba.events.BindUserSuccessEvent;
import com.ralretor.app.baba.events.CheckoutAndCouponSuccessEvent;
import com.ralretor.app.baba.events.CheckoutSuccessEvent;
import com.ralretor.app.baba.events.CommentInfoErrorEvent;
import com.ralretor.app.baba.events.DeleteMyCommentSuccessEvent;
import com.ralretor.app.baba.events.LoginFiretEvent;
import com.ralretor.app.baba.events.LoginPageDestroyEvent;
import com.ralretor.app.baba.events.LoginPageFinishEvent;
import com.ralretor.app.baba.events.ReceiveCouponEvent;
import com.ralretor.app.baba.events.RequestOverEvent;
import com.ralretor.app.baba.events.ScanFollowBarSuccessEvent;
import com.ralretor.app.baba.events.SendCommentEvent;
import com.ralretor.app.baba.events.UnFollowSuccessEvent;
import com.ralretor.app.baba.events.getMainPageFollowBarSimpleInfoSuccess;
import com.ralretor.app.baba.ui.SimpleTopbarFragmentActivity;
import com.ralretor.app.baba.ui.user.LoginActivity;
import com.ralretor.app.baba.ui.view.BabaEmptyView;
import com.ralretor.app.baba.ui.view.BarCommentInfoItemLayout;
import com.ralretor.app.baba.ui.view.BarNameListPopupWindow;
import com.ralretor.app.baba.ui.service.BarServiceActivity;
import com.ralretor.app.baba.ui.view.ShareLayout;
import com.ralretor.app.baba.ui.widget.AdShowDialog;
import com.ralretor.app.baba.ui.widget.BookSeatEnterDialog;
import com.ralretor.app.baba.ui.widget.CommonAlertDialog;
import com.ralretor.app.baba.ui.widget.CommonWarningDialog;
import com.ralretor.app.baba.ui.widget.FollowBarPrizeDialog;
import com.ralretor.app.baba.ui.widget.MainPageHintDialog;
import com.ralretor.app.baba.ui.widget.PictureCheckCodeDialog;
import com.ralretor.app.baba.ui.widget.ShowPrizeDialog;
import com.ralretor.app.baba.ui.widget.UnBindDialog;
import com.ralretor.app.baba.ui.widget.UserBinderDialog;
import com.ralretor.app.baba.ui.widget.WanXiangPrizeDialog;
import com.ralretor.app.baba.ui.widget.WifiInfoDialog;
import com.ralretor.app.baba.utils.AppGuideUpgrade;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.BaiduLocationHelper;
import com.ralretor.app.baba.utils.FastDoubleClickHandler;
import com.ralretor.app.baba.utils.ThemeHelper;
import com.ralretor.app.baidumap.BaiduLocationManager;
import com.ralretor.app.baidumap.LocAndNaviActivity;
import com.ralretor.app.comment.ShareActionFactory;
import com.ralretor.app.config.ConfigurationFactory;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.jschat.JsChatClient;
import com.ralretor.app.jschat.JsChatConnectUser;
import com.ralretor.app.jschat.JsChatConstants;
import com.ralretor.app.log.Logger;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.upgrade.AppDownload;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.NetworkUtils;
import com.ralretor.app.utils.StringUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面
 */
@BindLayout(layout = R.layout.activity_main)
@SuppressLint("NewApi")
public class MainActivity extends SimpleTopbarFragmentActivity implements SlidingMenuLayout.SlidingMenuLayoutListener,
                                                                          BarNameListPopupWindow.OnMoreMenuClickListener,
                                                                          BarListHelper.BarListChangeListener,
                                                                          ListenerCenter.CurrentBarChangeListener,
                                                                          ListenerCenter.BookSeatChangeListener,
                                                                          BabaEmptyView.ListViewEmptyListener,
                                                                          ListenerCenter.FollowBarChangeListener,
                                                                          ListenerCenter.UserChangeListener,
                                                                          ListenerCenter.MessageChangeListener,
                                                                          MainViewListener,
                                                                          MainContentLayout.OnLoadCommentListener,
                                                                          ListenerCenter.CommentReplyChangeListener,
                                                                          SlidingMenu.OnOpenedListener,
                                                                          BaiduLocationHelper.BaiduLocationListener {
    // Credentials passed to MiPushClient.registerPush, both when dealSignPush runs on a MIUI
    // device and whenever the connectivity receiver sees a live network.
    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
    /** 呼叫店员倒计时 */
    public static final int CALL_STAFF_COUNT_DOWN = 10;
    // Share of the screen width the side menu covers when open; on a 1080 px wide screen the width
    // is (int) (1080 * 0.78) = 842 px.
    public static final float MENU_RATE = 0.78f;

    // MSG_* codes are handled only by the Handler below, while WHAT_* codes key the async load
    // callbacks; the two sets are dispatched separately, so a shared number such as 15 does not
    // collide.
    private static final int MSG_LOADMESSAGE = 101;
    // Posted by onMessageReceive when an online or offline message arrives; the Handler then
    // re-queries online status with the hint dialog turned off.
    public static final int MSG_ONLINE_OPERATE = 102;
    public static final int MSG_SHARKPRIZE = 103;
    public static final int MSG_WANXIANGDIALOG = 104;
    // Posted by onMessageReceive for a scan-code message; the Handler answers it by refreshing the
    // real-name authentication status.
    public static final int MSG_SCAN_CODE_RESULT = 105; //扫描跳转到入场码结果
    // Carries the remaining seconds of the call-staff countdown in msg.obj; only the value 0
    // changes state, by resetting the countdown.
    private static final int MSG_COUNTDOWN = 100;
    /** 两次返回键退出的间隔 */
    private static final int DEFAULT_TIME_LEN = 2000;
    // Carries the bar activity list from the WHAT_BAR_ACTIVITIES result into
    // mainContentLayout.fillHotActivityBar.
    private static final int MSG_FILL_BAR_ACTIVITIES = 106;

    // Every WHAT_* code must be unique among the others, because onGetAsyncLoadData and
    // onGetAsyncLoadDataCompleted pick their branch by this number alone.
    private static final int WHAT_LOADDATA = 1; //加载关注的吧台列表
    // Its LoadData obj is Object[]{snbid, barId, flag}; the fetch reads only the snbid, and the
    // result becomes mCurrentBarBo in dealBarMainInfo.
    private static final int WHAT_BAR_MAIN_INFO = 2;
    // Its LoadData obj is the page number as an Integer; the query uses the last position reported
    // to onLoaded.
    private static final int WHAT_NEAR_BAR_LOAD = 3;
    // Fetches the SettingBo that holds the message host, port and ack, used when the application
    // has no cached copy.
    private static final int WHAT_SIGNPUSH = 6; //获取配置信息
    private static final int WHAT_BOOK_SEAT_INFO = 5; // 查询该管理是否有预定信息
    // Follow and unfollow share one fetch branch; data.obj is the BarBo and the follow flag is
    // chosen from data.what.
    private static final int WHAT_UNFOLLOW_BAR = 8;
    private static final int WHAT_FOLLOW_BAR = 7;
    private static final int WHAT_BAR_COUPON = 9;
    /** 吧台活动 */
    private static final int WHAT_BAR_ACTIVITIES = 10;
    private static final int WHAT_BAR_SERVICE = 12;
    /** 未读消息数 */
    private static final int WHAT_GET_MESSAGE_COUNT = 15;
    /** 移动端在线/下线状态 */
    private static final int WHAT_ONLINE_STATUS = 14;
    // Fetches the prize result that opens a prize web page, after the prize dialog posts
    // MSG_WANXIANGDIALOG.
    private static final int WHAT_GET_WANXIANG_RESULT = 20;
    /** 获取摇一摇奖项内容*/
    private static final int WHAT_GET_SHARK_CONTENT = 19;
    /** 主题皮肤刷新 */
    private static final int WHAT_GET_SKIN_VERSION = 18;
    /** 分享url */
    private static final int WHAT_GET_SHARE_URL = 17;
    /** 加载吧台评论，也用作奖品弹窗消息 */
    public static final int WHAT_GET_PRIZE_WANXIANG = 13;
    /** 获取预点单图例状态 */
    private static final int WHAT_GET_BOOKSEAT_VERSION = 21;
    /** 刷新首页标签 */
    private static final int WHAT_GET_HOME_LABEL = 22;
    // Claims a coupon; data.obj is the CouponBo, which is marked obtained on success.
    private static final int WHAT_OBTAIN = 23;
    /** 查询绑定状态 */
    private static final int WHAT_QUERY_BIND_STATUS = 24;
    /** 查询余额 */
    private static final int WHAT_QUERY_MY_BALANCE = 25;
    /** 游戏页面配置 */
    private static final int WHAT_GET_GAME_CONFIG = 26;

    /** 查询权限版本号 */
    private static final int WHAT_GET_PERM_VERSION = 27;
    /** 一元夺宝地址 */
    private static final int WHAT_ONE_YUAN_GEM_URL = 28;
    /** 获取评论提示 */
    private static final int WHAT_GET_COMMENT_CAUTION = 29;
    /** 更新实名认证状态 */
    private static final int WHAT_GET_AUTHENTICATION_STATUS = 30;

    /** 找店老虎机状态 */
    private static final int WAHT_GET_BAR_MODULE_STATUS = 31;

    // Its LoadData obj is Object[]{skinTypeId}; the result is the list of skin entries checked
    // against local files in dealSkinInfo.
    private static final int WHAT_GET_SKIN_INFO = 32;
    /** 结果码-扫描提示 */
    private static final int RESULT_CODE_SCANHINT = 3;
    /** 结果码-嗖哥扫描提示 */
    private static final int RESULT_CODE_SGSCANHINT = 2;
    /** 结果码-扫描码 */
    public static final int RESULT_CODE_SCAN = 1;
    /** 结果码-去附近的酒吧 */
    public static final int RESULT_CODE_NEARBAR = 7;
    /** 结果码-充值 */
    public static final int RESULT_CODE_PAY = 9;
    /** 结果码-我的充值 */
    public static final int RESULT_CODE_RECHARGE = 10;
    public static final int RESULT_CODE_MY_COUPON = 11;
    public static final int RESULT_OPENCOMPUTER = 12;
    public static final int RESULT_CODE_ONLINE_VIEW = 14;
    // Handler code whose obj is a push registration id String; with a loaded settingBo it opens
    // the chat connection carrying that id.
    public static final int REGISTER_XIAOMIZ_MSG = 15;

    // Static and volatile because the countdown thread and the UI thread both read and write
    // these, and they outlive one activity instance.
    private static volatile boolean mIsCalled = false;
    private static volatile int mCount = CALL_STAFF_COUNT_DOWN;
    // @BindView fields are filled from activity_main by id; initView uses them, so they must be
    // bound before it runs.
    @BindView(id = R.id.main_page_rl)
    private RelativeLayout mainAllLayout;
    @BindView(id = R.id.main_content_layout)
    private MainContentLayout mainContentLayout;       // 主页内容界面
    @BindView(id = R.id.empty_layout)
    private BabaEmptyView babaEmptyView;               // 无数据的界面
    @BindView(id = R.id.main_default_layout)
    private MainDefaultLayout mainDefaultLayout; // 默认页面
    @BindView(id = R.id.share_bg_layout)
    private ShareLayout shareLayout;
    // Singleton holding the followed bars; this activity registers as its change listener in
    // initParams and removes itself in onDestroy.
    private BarListHelper helper;
    // Time of the last back press that showed the exit hint; exitApp compares the next press with
    // it.
    private long exitTime = 0;// 记录物理按钮退出点击时间
    private BarBo mCurrentBarBo;         // 当前的吧台信息
    private boolean mIsToBookSeat = false; // 是否到进入点单列表
    private boolean mIsLaunchLogin = false;
    // Stays -1 until onLoaded reports a position; the near-bar query scales it by 1E6 into a long.
    private double appLatitude = -1;
    private double appLongitude = -1;
    // Mirrors the followed bars for the bar-name popup: rebuilt from each followed-bar list,
    // appended on follow and trimmed on unfollow.
    private List<BarNameListPopupWindow.MoreMenuBarNameBo> menuList;
    // When true, onLoaded loads the nearest bars after locating; set only when the followed-bar
    // list comes back empty.
    private boolean mIsNotFollowBar = false;  // 未关注吧台时为true，用于定位之后加载附近的吧台
    private boolean mHasFollowedBar; // 是否关注了吧台，默认是没有
    private BarNameListPopupWindow barNameMenu;
    // Long-lived chat connection for pushed messages, used on devices where AndroidUtils.isMIUI()
    // is false and reconnected anonymously on logout.
    private JsChatClient client = new JsChatClient(this);
    // Bar the user is online at, from the last successful online-status result; handleOffline
    // clears both, and toOnlineView needs both non-blank.
    private String mCurrentOnlineSnbid, mCurrentOnlineBarName;
    private BaiduLocationHelper locationHelper;
    private UserBinderDialog mUserBinderDialog;
    private UnBindDialog mUnBindDialog;
    private WanXiangPrizeDialog wanxiangDialog;
    private WanXiangPrizeDialog sharkPrizeDialog;
    private PictureCheckCodeDialog pictureCheckCodeDialog;
    private SlidingMenu slidingMenu;
    private SlidingMenuLayout slidingMenuLayout;
    // Bar code passed in by onNewIntent; initData reloads the followed-bar list only when it is
    // empty.
    private String snbid;
    // Push and image-host settings, taken from BabaApplication when cached there, otherwise
    // fetched with WHAT_SIGNPUSH and then stored back on the application.
    private SettingBo settingBo = null;
    // Base link from WHAT_GET_SHARE_URL; the share action appends "?body=" and the URL-encoded
    // JSON of the current snbid.
    private String shareUrl = "";
    // One-shot flag set before a WHAT_BOOK_SEAT_INFO request so that dealBookSeatInfo opens the
    // order screen or reports a finished order, and then clears it.
    private boolean gotoBookseatInfo = false;
    // Per-run counters for the skin check: entries that have a picture or font, and how many of
    // those are usable locally.
    private int mThemeDownloadCount = 0;
    private int mThemeValidSize = 0;
    // Null unless the last check found a real order; isHaveOrderBookseat decides, and pushed
    // book-seat messages may change or clear it.
    private BookSeatInfoBo currentBookSeatInfoBo; // 当前用户预点单信息
    // Gates loadData's network branch; true only while a user is logged in, as set by
    // checkLoadData or onUserChangeEvent.
    private boolean mIsAllowLoadData; // 是否允许回调各个接口的刷新数据
    // True while the error view replaces the bar page; tapping the bar-name list is refused then.
    private boolean mIsShowErrorPage; // 是否显示无网络页面

    // Indexes: [0] unread type 6, [1] sum of the four order counts, [2] unread type 2, [3] unread
    // types 0, 1 and 9; setMessageCount turns them into badges.
    private int[] messageCount = {0, 0, 0, 0}; // 保存消息个数
    // Unread book-seat message counts for types 10, 7, 3 and 4, summed into messageCount[1].
    private int[] orderCount = new int[4]; //保存订单个数
    // Set when a login screen is started; the next onResume clears it instead of showing
    // ShowPrizeDialog.
    private boolean isFromLogin = false; //是否刚登陆完毕
    // Last shark prize content; its snbid is stamped from the current bar so MSG_SHARKPRIZE can
    // build a per-bar key.
    SharkRedEnvelopeBo mSharkRedEnvelopeBo = null;
    // Dim overlay placed under the top bar while the bar-name popup is open; the popup's dismiss
    // listener hides it.
    private RelativeLayout transparentLayout;
    // Whether the women-seat option is passed to booking and activity screens; set from the bar's
    // bookGirlSeat and turned off by permission code 100.
    private boolean isShowWomenSeats;
    private OneYuanGemBo oneYuanGemBo;
    // Set by onNewIntent so initData and loadData skip both the follow-list reload and the
    // location path once; loadData's network branch clears it.
    private boolean isFromNearBar;
    private SkinInfoBo mTopBarSkin, mMoreSkin, mScanSkin, mSearchSkin, mUnBookSeatSkin, mBookSeatSkin, mRechargeSkin, mCommentSkin, mShareSkin;
    // Tracked so the back key first closes the share panel before treating the press as an exit.
    private boolean isShareLayoutVisible;
    /** 预点单图例皮肤 */
    private SkinInfoBo mSeatMapUnBookSkin, mSeatMapBookSkin;


    // A no-argument Handler binds to the looper of the thread that creates it, so messages posted
    // from other threads run on the UI thread here; it is also handed to BabaApplication,
    // mainContentLayout and the prize dialogs.
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Re-applies the book-seat state when a listener or push callback changed
                // currentBookSeatInfoBo away from the main looper.
                case WHAT_BOOK_SEAT_INFO:
                    mainContentLayout.checkBookStatus(currentBookSeatInfoBo, mCurrentBarBo);
                    break;
                case MSG_SCAN_CODE_RESULT:
                    if (userBo != null) {
                        BabaLoadDataAsyncTask.execute(MainActivity.this, MainActivity.this, new LoadData(WHAT_GET_AUTHENTICATION_STATUS), false, false);
                    }
                    break;
                case MSG_SHARKPRIZE:
                    // Builds a key from user, bar and start time, e.g. user 42, bar "A1", start
                    // 100 gives "sharkPrizeDialog42A1100"; the dialog shows only while the stored
                    // value differs, and storing the key makes it show once per user, bar and
                    // start time.
                    if (mSharkRedEnvelopeBo != null && userBo != null) {
                        StringBuffer valueBuffer = new StringBuffer();
                        valueBuffer.append("sharkPrizeDialog").append(userBo.appUserId).append(mSharkRedEnvelopeBo.snbid).append(mSharkRedEnvelopeBo.startTime);
                        String value = valueBuffer.toString();
                        String lastValue = (String) RalretorSharedPreferences.get(MainActivity.this, value, "");
                        if ("".equals(lastValue) || !value.equals(lastValue)) {
                            // The dialog gets the handler so it can post back to this activity;
                            // 1002 is passed as given.
                            sharkPrizeDialog = new WanXiangPrizeDialog(MainActivity.this, "", 1002, handler);
                            sharkPrizeDialog.show();
                            RalretorSharedPreferences.setValue(MainActivity.this, value, value);
                        }
                    }
                    break;
                case MSG_WANXIANGDIALOG:
                    // Requests the prize result with progress shown; the completion dismisses
                    // wanxiangDialog and opens the prize page.
                    BabaLoadDataAsyncTask.execute(MainActivity.this, MainActivity.this, new LoadData(
                            WHAT_GET_WANXIANG_RESULT), true, true);
                    break;
                case MSG_ONLINE_OPERATE:
                    // The false obj tells dealOnlineStatus not to show the hint dialog when the
                    // status request fails.
                    BabaLoadDataAsyncTask.execute(MainActivity.this, MainActivity.this, new LoadData(
                            WHAT_ONLINE_STATUS, false), false, false);
                    break;
                case MSG_LOADMESSAGE:
                    loadMessageCount();
                    break;
                case MSG_COUNTDOWN:
                    // The countdown thread posts each remaining value; reaching 0 resets the
                    // static countdown state so a new call can start.
                    int count = (Integer) msg.obj;
                    if (count == 0) {
                        endCallStaffCountDown();
                    }
                    break;
                case WHAT_GET_PRIZE_WANXIANG:
                    // Sent by showWanXiangprizeDialog after the photo is downloaded; the same
                    // number is also the async code for loading comments, but the two dispatchers
                    // never meet.
                    String photoUrl = (String) msg.obj;
                    if (StringUtils.isNotEmpty(photoUrl)) {
                        wanxiangDialog = new WanXiangPrizeDialog(MainActivity.this, photoUrl, 1001, handler);
                        // The dialog is shown, and its URL remembered under "prize_photo_lasturl",
                        // only when getIsDowned reports the image ready.
                        boolean isFinish = wanxiangDialog.getIsDowned();
                        if (isFinish) {
                            wanxiangDialog.show();
                            RalretorSharedPreferences.setValue(MainActivity.this, "prize_photo_lasturl", "prize_photo_lasturl", photoUrl);
                        }
                    }
                    break;
                case REGISTER_XIAOMIZ_MSG:
                    String xmRegId = (String) msg.obj;
                    // Needs a non-empty registration id and a loaded settingBo; a logged-in user
                    // connects with userId and ticket, otherwise the connection is anonymous.
                    if (StringUtils.isNotEmpty(xmRegId)) {
                        if (settingBo != null) {
                            String imei = (String) BabaConfigurationFactory.getSetting(MainActivity.this).getHeaders().get("deviceId");
                            if (userBo != null) {
                                String ticket = userBo.ticket;
                                client.connect(settingBo.messageHost, settingBo.messagePort, settingBo.messageAck, new JsChatConnectUser(imei, userBo.userId, ticket, AndroidUtils.getAppVersion(MainActivity.this)), xmRegId);
                            } else {
                                client.connect(settingBo.messageHost, settingBo.messagePort, settingBo.messageAck, new JsChatConnectUser(imei, AndroidUtils.getAppVersion(MainActivity.this)), xmRegId);
                            }
                        }
                    }
                    break;
                case MSG_FILL_BAR_ACTIVITIES:
                    List<IndexBarActivity> list = (List<IndexBarActivity>) msg.obj;
                    mainContentLayout.fillHotActivityBar(list);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Skipped after recreation from saved state, so the login prompt and the update check run
        // once per fresh launch.
        if (savedInstanceState == null) {
            dealAppFirstRun();
            UpdateAppBus.checkUprade(this, false, false, false);
        }
        loadLocation();
        ShareSDK.initSDK(this);
        checkToUserCommentView(getIntent());
        BabaApplication babaApplication = BabaApplication.getInstance();
        // Publishes the handler on the application object so code outside this class can post
        // messages to this screen.
        if (babaApplication != null) {
            babaApplication.mainHandler = handler;
        }
        signPush();
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Registers as a listener; onDestroy removes it before clearing the reference.
        helper = BarListHelper.getInstance();
        helper.addBarListChangeListener(this);
    }

    @Override
    protected void initData() {
        // Resets per-launch state: starts the skin check, clears the staff key, rebuilds menuList,
        // recomputes the load gate and starts the first load.
        super.initData();
        loadTheme();
        //先移除，防止如果用户退出app这个值没被移除
        RalretorSharedPreferences.removeKey(this, "param_bar_staff_info");
        menuList = new ArrayList<BarNameListPopupWindow.MoreMenuBarNameBo>();
        checkLoadData();
        // Coming from the nearby-bar screen passes false so loadData skips the follow-list reload;
        // otherwise a missing snbid passes true and the followed bars are fetched, e.g. a normal
        // launch with snbid null reloads the list.
        if (isFromNearBar) {
            loadInitData(false);
        } else {
            loadInitData(StringUtils.isEmpty(snbid) ? true : false);
        }
    }

    // The argument is passed straight through as loadData's isRefresh. Logged-in users also get
    // the authentication status (with progress) and the lottery link before the page load and
    // unread counts.
    private void loadInitData(boolean isNotRefresh) {
        if (userBo != null) {
            BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_AUTHENTICATION_STATUS), true, false);
            BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_ONE_YUAN_GEM_URL), false, false);
        }
        loadData(0, isNotRefresh);
        loadMessageCount();
    }

    private void checkLoadData() {
        // Recomputed in initData and onResume so a logout elsewhere stops further network loads
        // here.
        mIsAllowLoadData = false;
        //登陆了才加载数据
        if (userBo != null) {
            mIsAllowLoadData = true;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        RalretorSharedPreferences.removeKey(this, "param_bar_staff_info");
        babaEmptyView.setVisibility(View.GONE);
        babaEmptyView.showEmptyView();
        babaEmptyView.setListener(this);
        mainContentLayout.setVisibility(View.VISIBLE);
        mainContentLayout.onRefreshStart();
        mainContentLayout.setListener(this);
        mainContentLayout.setHandler(handler);
        mainContentLayout.checkBookStatus(null, null);
        mainContentLayout.setOnLoadCommentListener(this);
        mainContentLayout.setOnlineStatus(false);
        if (userBo != null) {
            mainContentLayout.updateCurrentUserBo(userBo);
        }
        mainDefaultLayout.setVisibility(View.GONE);
        mainDefaultLayout.setListener(this);
        // These drawable ids double as the tags onOperateClick receives for the search and scan
        // buttons.
        topbarLayout.changeOperateRes(new int[]{R.drawable.icon_search_white, R.drawable.icon_scan_qrcode});
        transparentLayout = new RelativeLayout(this);
        mainAllLayout.addView(transparentLayout);
        // Parameters are read after addView, because adding the view to a RelativeLayout assigns
        // it RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) transparentLayout.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, R.id.topbar);
        // -1 is MATCH_PARENT; the overlay fills the area below the top bar and the negative top
        // margin pulls it 3 px up over the bar's edge.
        layoutParams.height = -1;
        layoutParams.width = -1;
        layoutParams.topMargin = -3;
        transparentLayout.setVisibility(View.GONE);
        transparentLayout.setBackgroundResource(R.color.main_bg_more);
        // Alpha 100 of 255 makes the overlay about 39% opaque.
        transparentLayout.getBackground().setAlpha(100);
        initSlidingMenu();
        shareLayout.setListener(new ShareLayout.ShareLayoutListener() {
            @Override
            public void onShare(ShareActionFactory.ShareType shareType) {
                // Share link example: snbid "S1" gives body {"snbid":"S1"}, URL-encoded to
                // %7B%22snbid%22%3A%22S1%22%7D and appended as shareUrl?body=...; nothing is
                // shared without a current bar.
                String imagePath = FileUtils.getShareLogoPath(MainActivity.this);
                if (mCurrentBarBo != null) {
                    Map<String, Object> body = new HashMap<String, Object>();
                    body.put("snbid", mCurrentBarBo.snbid);
                    String contentBody = JSONObject.toJSONString(body);
                    try {
                        // UTF-8 is a charset every Java platform must support, so the catch keeps
                        // the raw JSON only as a fallback.
                        contentBody = URLEncoder.encode(contentBody, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    String url = shareUrl + "?body=" + contentBody;
                    Log.d("hzm", "url = " + url);
                    if (shareType != null && mCurrentBarBo != null) {
                        ShareActionFactory.createShare(MainActivity.this, shareType).share0013(mCurrentBarBo.name, mCurrentBarBo.address, mCurrentBarBo.tel, url, imagePath);
                    }
                }
            }
        });
        shareLayout.setVisibility(View.GONE);
        shareLayout.fillTitle(getString(R.string.share_title_main_page));
        isShareLayoutVisible = false;
    }

    // Builds the menu once, guarded by the null check: left mode, opened by dragging from the
    // edge, width from MENU_RATE, and attached around the activity content.
    private void initSlidingMenu() {
        if (slidingMenuLayout == null) {
            slidingMenuLayout = new SlidingMenuLayout(this);
            slidingMenuLayout.setListener(this);
            slidingMenu = new SlidingMenu(this);
            slidingMenu.setMode(SlidingMenu.LEFT);
            slidingMenu.setOnOpenedListener(this);
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            slidingMenu
                    .setBehindWidth((int) (AndroidUtils
                            .getScreenWidthByContext(this) * MENU_RATE));
            slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
            slidingMenu.setMenu(slidingMenuLayout);
            ViewGroup.LayoutParams layoutParams = slidingMenuLayout.getLayoutParams();
            // -1 is MATCH_PARENT; the params exist only after setMenu has added the layout to the
            // menu.
            slidingMenuLayout.getLayoutParams().width = -1;
            layoutParams.height = -1;
            // Fills user details when someone is already logged in; onUserChangeEvent fills them
            // later otherwise.
            if (userBo != null && slidingMenuLayout != null) {
                slidingMenuLayout.fillView(userBo);
            }
        }
    }

    private void showDefaultPage() {
        // Stops the content spinner before revealing the default page that holds the nearest bar.
        mainContentLayout.onRefreshComplete();
        mainDefaultLayout.setVisibility(View.VISIBLE);
    }

    private void loadLocation() {
        // Created lazily once and reused; each call asks for a fresh position, delivered to
        // onLoaded.
        if (locationHelper == null) {
            locationHelper = new BaiduLocationHelper(this, this);
        }
        locationHelper.location();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Re-applies the cached skin drawable, or the default blue when none is cached, each time
        // the screen comes back.
        if (ThemeHelper.getInstance().getTopBarBgDrawable() != null) {
            topbarLayout.setBgDrawable(ThemeHelper.getInstance().getTopBarBgDrawable());
        } else {
            topbarLayout.setBackgroudColor(R.color.top_bar_bg_blue);
        }

        // Closes the side menu without animation, so returning lands on the page itself.
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.toggle(false);
        }


    }

    @Override
    protected void onResume() {
        // Logged-in users see ShowPrizeDialog unless they just came from the login screen; the
        // binder dialog is created if needed and set to status 1 for new registrations, 2
        // otherwise.
        super.onResume();
        if (userBo != null) {
            if (isFromLogin) {
                isFromLogin = false;
            } else {
                ShowPrizeDialog.getInstance().initDate(this, 7, false);
            }

            if (mUserBinderDialog == null) {
                mUserBinderDialog = new UserBinderDialog(MainActivity.this, userBo, 0L, null);
            }
            if (isRegister) {
                mUserBinderDialog.setInStatus(1);
            } else {
                mUserBinderDialog.setInStatus(2);
            }
            mainContentLayout.setForumUnreadNum(userBo.unreadBayibaNum);
        }
        // Recomputed on every resume because the user can log in or out on other screens.
        checkLoadData();
        transparentLayout.setVisibility(View.GONE);
    }

    // Set by onUserChangeEvent; selects the binder dialog status and is passed on to the coupon
    // screen.
    private boolean isRegister; // 是否注册用户

    private void handleUserBind(boolean isShowBindDialog) {
        // Runs only when asked, with a logged-in user whose bind flag is 0; a user with hasAppeal
        // 1 waits for review and sees nothing.
        if (isShowBindDialog && userBo != null && userBo.bind == 0) {
            if (mUserBinderDialog == null) {
                mUserBinderDialog = new UserBinderDialog(MainActivity.this, userBo, 0L, null);
            }
            //没有申诉过才可以绑定，申诉过就要等审核
            if (userBo.hasAppeal != 1) {
                mUserBinderDialog.setInStatus(1);
                // isUnBind 1 switches the binder to status 2 and offers the unbind dialog, unless
                // the binder dialog is already showing; otherwise the binder dialog opens unless
                // the unbind dialog is showing.
                if (userBo.isUnBind == 1) {
                    mUserBinderDialog.setInStatus(2);
                    if (mUnBindDialog == null) {
                        mUnBindDialog = new UnBindDialog(this, userBo.title, userBo.content, new UnBindDialog.UnBindDialogListener() {

                            @Override
                            public void onBindOther() {
                                handleBindLogic();
                            }

                            @Override
                            public void onApplyBind() {
                                // Applying to bind needs a phone number, so users without one are
                                // sent to bind a phone first.
                                if (StringUtils.isEmpty(userBo.mobile)) {
                                    MessageUtils.showToast(MainActivity.this, R.string.msg_buindphone_first);
                                    ActivityBuilder.toBuindPhoneNewView(MainActivity.this, userBo, 3);
                                } else {
                                    ActivityBuilder.toPhoneVerifyActivity(MainActivity.this, userBo, UnbindBus.ApplyBindType.IDCARD_UNBIND_APPLY);
                                }
                            }
                        });
                    }

                    // 绑定对话框正在显示时不再弹出解绑对话框
                    if (mUserBinderDialog == null) {
                        mUnBindDialog.show();
                    } else {
                        if (!mUserBinderDialog.isShowing()) {
                            mUnBindDialog.show();
                        }
                    }
                } else {
                    if (mUnBindDialog == null) {
                        handleBindLogic();
                    } else {
                        if (!mUnBindDialog.isShowing()) {
                            handleBindLogic();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes what was set up: bar-list listener, ShareSDK, EventBus, layout resources, and the
        // network receiver, which exists only after dealSignPush took the MIUI path.
        super.onDestroy();
        helper.removeBarListChangeListener(this);
        helper = null;
        ShareSDK.stopSDK(this);
        EventBus.getDefault().unregister(this);
        if (mainContentLayout != null) {
            mainContentLayout.recycleResource();
        }
        if (networkConnectionMonitor != null) {
            unregisterReceiver(networkConnectionMonitor);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reused instance: takes the new bar code, marks the start as coming from the nearby-bar
        // screen and re-runs initView and initData.
        snbid = intent.getStringExtra("param_snbid");
        isFromNearBar = true;
        initView();
        initData();
        long barId = intent.getLongExtra("param_bar_id", 0);
        // Loads the new bar only when the snbid differs from the current bar and the id is
        // positive; e.g. "B2" with id 7 over current "B1" loads, while the same snbid just closes
        // the menu.
        if (StringUtils.isNotBlank(snbid) && (mCurrentBarBo == null || !(snbid.equals(mCurrentBarBo.snbid))) && barId > 0) {
            if (slidingMenu.isMenuShowing())
                slidingMenu.toggle(false);
            topbarLayout.showDefaultTopCenter(false);
            BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_BAR_MAIN_INFO, new Object[]{snbid, barId, false}), false, true);
        } else {
            if (slidingMenu.isMenuShowing())
                slidingMenu.toggle(false);
        }
        checkToUserCommentView(intent);
    }

    /**
     * 签到推接口
     */
    private void signPush() {
        BabaApplication babaApplication = (BabaApplication) getApplication();
        // Uses the application's cached settings when present, otherwise fetches them and signs in
        // from the completion.
        if (babaApplication.settingBo != null) {
            settingBo = babaApplication.settingBo;
            dealSignPush();
        } else {
            BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_SIGNPUSH), false, false);
        }
    }

    /**
     * 根据intent参数处理登陆跳转或消息跳转
     *
     * @param intent
     */
    private void checkToUserCommentView(Intent intent) {
        String action = intent.getStringExtra("param_usercomment");
        // A login request from a guest opens the login screen, unless the login screen is already
        // the current activity.
        if (StringUtils.isNotBlank(action) && action.equals("param_usercomment")) {
            if (userBo == null) {
                isFromLogin = true;
                Activity activity = ActivityManager.getInstance().getCurrentActivity();
                if (!(activity instanceof LoginActivity)) {
                    ActivityBuilder.toLoginView(this, 0, false);
                }
            }

        } else if (intent.getSerializableExtra("param_message") != null) {
            // Routes a tapped push message by its runtime class to the matching list, order,
            // coupon or lottery screen.
            MessageBaseBo messageBo = (MessageBaseBo) intent.getSerializableExtra("param_message");
            if (messageBo != null) {
                if (messageBo instanceof MessageFromBarBo || messageBo instanceof MessageFromSysBo) {
                    ActivityBuilder.toMessageListView(this);
                } else if (messageBo instanceof MessageFromScanCodeBo) {
                    ActivityBuilder.toMessageListView(this);
                } else if (messageBo instanceof MessageFromCommentBo) {
                    switch (messageBo.type) {
                        // Types 902 and 1010 carry a post id "bid" in their JSON and open that
                        // post; every other comment type opens the user's own forum page.
                        case 902:
                        case 1010:
                            JSONObject jobj = JSON.parseObject(messageBo.jsonMessage);
                            int bid = jobj.getIntValue("bid");
                            ActivityBuilder.toForumPostDetailActivity(MainActivity.this, bid, null);
                            break;
                        default:
                            ActivityBuilder.toMyBaYiBaView(this);
                            break;
                    }
                } else if (messageBo instanceof MessageFromBookSeatBo) {
                    ActivityBuilder.toReservationOrderView(this);
                } else if (messageBo instanceof MessageFromPayBo) {
                    ActivityBuilder.toRechargeOrderView(this, mCurrentBarBo);
                } else if (messageBo instanceof MessageFromCouponBo) {
                    ActivityBuilder.toBarCouponView(this, ((MessageFromCouponBo) messageBo).snbid);
                } else if (messageBo instanceof MessageFromYouHuiJuanBo) {
                    Bundle bundle = new Bundle();
                    ActivityBuilder.toMyCouponView(this, RESULT_CODE_MY_COUPON, bundle);
                } else if (messageBo instanceof MessageFromWaitBookSeatBo) {
                    ActivityBuilder.toQueuingOrderView(this);
                } else if (messageBo instanceof MessageFromOnlineBo) {
                } else if (messageBo instanceof MessageFromDisplayBo) {
                } else if (messageBo instanceof MessageFromOneYuanBo) {
                    BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_ONE_YUAN_GEM_URL), true, true);
                }
            }
        }
    }

    /**
     * 刷新数据，重新获取酒吧资料
     *
     * @param currentPage 当前滚动页面
     * @param isRefresh   是否刷新数据
     */
    private void loadData(int currentPage, boolean isRefresh) {
        // 未关注吧台时定位，显示附近的吧台
        if (!mHasFollowedBar && !isRefresh && !isFromNearBar) {
            // Example: on launch with no followed bar known yet but isRefresh true, the first
            // branch is skipped and the follow list is fetched; locating happens only for a plain
            // refresh while nothing is followed.
            loadLocation();
        } else if (mIsAllowLoadData) {
            if (isRefresh) {
                // obj {page, false}: the false keeps the completion from opening the bar-name
                // popup.
                BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_LOADDATA, new Object[]{currentPage, false}), isRefresh, true);
            }
            if (mCurrentBarBo != null) {
                mainContentLayout.setIsMainRefreshing(true);
                // The true flag is passed along; the refreshing marker is cleared when the comment
                // request completes.
                BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_BAR_MAIN_INFO, new Object[]{mCurrentBarBo.snbid, ((BarBo) mCurrentBarBo).id, true}), isRefresh, true);
            }
            // Book-seat and online checks need a bound account that is not in the unbound state.
            if (userBo != null && userBo.isUnBind != 1 && userBo.bind == 1) {
                BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_BOOK_SEAT_INFO), isRefresh, false);
                BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_ONLINE_STATUS, false), isRefresh, false);
            }
            // Consumes the one-shot nearby-bar flag set by onNewIntent.
            isFromNearBar = false;
        }
    }

    /**
     * 查询皮肤版本
     */
    private void loadTheme() {
        BabaLoadDataAsyncTask.execute(MainActivity.this, MainActivity.this, new LoadData(WHAT_GET_SKIN_VERSION), false, false);
    }

    /**
     * 处理扫描跳转二维码界面
     *
     * @param showScanInfo 是否显示扫描跳转二维码提示
     */
    private void dealToScan(boolean showScanInfo) {
        // The first scan shows a hint screen once; its OK result comes back with
        // RESULT_CODE_SCANHINT and calls dealToScan(false), which opens the scanner.
        boolean isFirst = (Boolean) RalretorSharedPreferences.getValue(this, "key_first_scan", true);
        if (isFirst && showScanInfo) {
            ActivityBuilder.toScanInfoView(this, true, RESULT_CODE_SCANHINT, 0);
            RalretorSharedPreferences.setValue(this, "key_first_scan", false);
        } else {
            ActivityBuilder.toScanView(this, RESULT_CODE_SCAN, 0);
        }
    }

    /**
     * 处理APP第一次开启时的操作，目前就是登陆操作
     */
    private void dealAppFirstRun() {
        // mIsLaunchLogin stops a second login screen from stacking; it resets when the login page
        // is destroyed or returns for request 101.
        if (userBo == null && !mIsLaunchLogin) {
            isFromLogin = true;
            ActivityBuilder.toLoginView(this, 0, false);
            mIsLaunchLogin = true;
            // Resets the configured user to an anonymous state before the login screen reports a
            // user.
            BabaConfigurationFactory.getSetting(this).changeUser(this, 0L, null, 0, 0, 0L);
        }
    }

    /**
     * 加载附近吧的数据
     */
    private void loadNearBarData(int currentPage) {
        // Both flags are passed as true; the result goes to dealNearBarsList.
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_NEAR_BAR_LOAD, currentPage), true, true);
    }

    /**
     * 是否是VIP用户
     */
    private boolean isVIPForUser() {
        // A member flag of 1 on the current bar; with no current bar the user counts as not a
        // member.
        return this.mCurrentBarBo != null ? this.mCurrentBarBo.isMember == 1 : false;
    }

    /**
     * 根据是否关注吧台来更新界面的展示，是显示默认界面还是显示详情页面
     */
    private void changeUIInfo(boolean hasFollow) {
        // Followed bars show the content page; no followed bars show the default page and hide the
        // content.
        if (hasFollow) {
            mainDefaultLayout.setVisibility(View.GONE);
        } else {
            showDefaultPage();
        }
        mainContentLayout.setVisibility(hasFollow ? View.VISIBLE : View.GONE);
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
        switch (data.what) {
            case WHAT_LOADDATA:
                Object[] obj = (Object[]) data.obj;
                return BarBus.getFollowBarsSimpleList(this, (Integer) obj[0]);
            case WHAT_BAR_MAIN_INFO:
                obj = (Object[]) data.obj;
                return BarBus.getIndexBarInfo(this, (String) obj[0]);
            case WHAT_NEAR_BAR_LOAD:
                // Coordinates go in as millionths of a degree, e.g. 30.5 becomes 30500000; before
                // onLoaded both are -1, giving -1000000.
                return BarBus.getBarsByLoaction(this, (long) (appLatitude * 1E6), (long) (appLongitude * 1E6), (Integer) data.obj, 1);
            case WHAT_BOOK_SEAT_INFO:
                //查询该管理是否有预定信息
                if (userBo != null) {
                    return BookSeatBus.getIsHaveBookSeat(this, userBo.idcard);
                }
                break;
            case WHAT_SIGNPUSH:
                return OtherBus.getSetting(this);
            case WHAT_UNFOLLOW_BAR:
            case WHAT_FOLLOW_BAR:
                BarBo barBo = ((BarBo) data.obj);
                // The follow flag is 0 for follow and 1 for unfollow, chosen from data.what.
                return BarBus.followBar(this, barBo.id, data.what == MainActivity.WHAT_FOLLOW_BAR ? 0 : 1, 0L, 0L, 2);
            case WHAT_BAR_ACTIVITIES:
                if (mCurrentBarBo != null) {
                    // Guests query with a null idcard, logged-in users with theirs.
                    return (userBo == null ?
                            BarBus.getIndexBarActivityNew(this, mCurrentBarBo.snbid, ((BarBo) mCurrentBarBo).id, null) :
                            BarBus.getIndexBarActivityNew(this, mCurrentBarBo.snbid, ((BarBo) mCurrentBarBo).id, userBo.idcard));
                }
                break;
            case WHAT_BAR_SERVICE:
                if (userBo != null && mCurrentBarBo != null) {
                    return BarBus.getIndexBarService(MainActivity.this, mCurrentBarBo.snbid, userBo.idcard, mCurrentBarBo.isMember);
                }
                break;
            case WHAT_ONLINE_STATUS:
                if (userBo != null) {
                    return BarBus.getOnlineStatus(this, userBo.idcard, new BabaEntityJsonCreator(OnlineStatusBo.class));
                }
                break;
            case WHAT_GET_MESSAGE_COUNT:
                if (userBo != null) {
                    MessageDbHelper messageDbHelper = MessageDbHelper.getInstance();
                    // Counts come from the local message database; e.g. order counts 1, 0, 2, 0
                    // make messageCount[1] equal to 3. The method returns null because completion
                    // reads the arrays, not the result.
                    messageCount[0] = messageDbHelper.queryUnReadMessageCountByType(this, userBo, 6);
                    orderCount[0] = messageDbHelper.queryUnReadMessageCountBookSeat(this, userBo, 10);
                    orderCount[1] = messageDbHelper.queryUnReadMessageCountBookSeat(this, userBo, 7);
                    orderCount[2] = messageDbHelper.queryUnReadMessageCountBookSeat(this, userBo, 3);
                    orderCount[3] = messageDbHelper.queryUnReadMessageCountBookSeat(this, userBo, 4);
                    messageCount[1] = (orderCount[0] + orderCount[1] + orderCount[2] + orderCount[3]);

                    messageCount[2] = messageDbHelper.queryUnReadMessageCountByType(this, userBo, 2);
                    messageCount[3] = messageDbHelper.queryUnReadMessageCountByType(this, userBo, 0)
                            + messageDbHelper.queryUnReadMessageCountByType(this, userBo, 1)
                            + messageDbHelper.queryUnReadMessageCountByType(this, userBo, 9);
                }
                return null;
            case WHAT_GET_WANXIANG_RESULT:
                if (userBo != null) {
                    return OtherBus.getWanXiangPrize(this, userBo.idcard);
                }
                break;
            case WHAT_GET_SHARK_CONTENT:
                if (mCurrentBarBo != null) {
                    return userBo == null ? OtherBus.getH5BarSharkPrize(this, mCurrentBarBo.snbid, null) : OtherBus.getH5BarSharkPrize(this, mCurrentBarBo.snbid, userBo.idcard);
                }
                break;
            case WHAT_GET_SKIN_VERSION:
                return OtherBus.getSkinVersion(this);
            case WHAT_GET_SKIN_INFO:
                // obj is Object[]{skinTypeId} as set by handleSkin.
                Object[] skinObj = (Object[]) data.obj;
                return OtherBus.getSkinInfo(MainActivity.this, (Integer) skinObj[0], false);
            case WHAT_GET_SHARE_URL:
                return BarStaffBus.getShareUrl(MainActivity.this, "bar.share.barinfo");
            case WHAT_GET_PRIZE_WANXIANG:
                if (mCurrentBarBo != null) {
                    // Requests one page of five comments for the current bar; the page comes from
                    // obj[0].
                    Object[] objects = (Object[]) data.obj;
                    Integer page = (Integer) objects[0];
                    return CommentBus.getCommentsNew(MainActivity.this, ((BarBo) mCurrentBarBo).id, mCurrentBarBo.snbid, page, 5, true);
                }
                break;
            case WHAT_GET_BOOKSEAT_VERSION:
                // Uses the snbid of an attached BookSeatInfoBo, or the current bar's when none is
                // attached, as in dealBarMainInfo's request; with neither, the base class answers.
                BookSeatInfoBo tempBookSeatInfoBo = (BookSeatInfoBo) data.obj;
                String tempSnbid = "";
                if (tempBookSeatInfoBo != null && StringUtils.isNotEmpty(tempBookSeatInfoBo.snbid))
                    tempSnbid = tempBookSeatInfoBo.snbid;
                else if (mCurrentBarBo != null)
                    tempSnbid = mCurrentBarBo.snbid;
                if (StringUtils.isNotEmpty(tempSnbid))
                    return BookSeatBus.getSeatMapVersion(this, tempSnbid);
                break;
            case WHAT_GET_HOME_LABEL:
                if (mCurrentBarBo != null)
                    return BookSeatBus.getHomeLabel(this, mCurrentBarBo.snbid);
                break;
            case WHAT_OBTAIN:
                CouponBo couponBo = (CouponBo) data.obj;
                // Claims the coupon by barCouponId; completion marks it obtained.
                return CouponBus.obtainCoupon(this, couponBo.barCouponId);
            case WHAT_QUERY_BIND_STATUS:
                return UserBus.queryUserBindStatus(this);
            case WHAT_QUERY_MY_BALANCE:
                if (mCurrentBarBo != null) {
                    return BarBus.myBalance(this, ((BarBo) mCurrentBarBo).id, true);
                }
                break;
            case WHAT_GET_GAME_CONFIG:
                if (userBo != null && mCurrentBarBo != null)
                    return OtherBus.getGameConfig(MainActivity.this, userBo.appUserId, userBo.idcard, mCurrentBarBo.snbid);
                break;
            case WHAT_GET_PERM_VERSION:
                if (mCurrentBarBo != null) {
                    return BarBus.getPermCodeList(MainActivity.this, mCurrentBarBo.snbid);
                }
                break;
            case WHAT_ONE_YUAN_GEM_URL:
                if (userBo != null) {
                    // 一元夺宝地址
                    return LoLBus.getOneYuanGem(MainActivity.this, "", userBo.userId, userBo.idcard, userBo.username, userBo.avatar);
                }
                break;
            case WHAT_GET_COMMENT_CAUTION:
                if (mCurrentBarBo != null) {
                    return CommentBus.getCommentCaution(this, mCurrentBarBo.snbid);
                }
                break;
            case WHAT_GET_AUTHENTICATION_STATUS: //查询认证
                // Authentication needs a non-blank MAC address as well as a logged-in user;
                // otherwise the base class answers.
                if (userBo != null && StringUtils.isNotBlank(AndroidUtils.getMac(this))) {
                    return AuthenticationBus.getRealNameAuthStatus(this, userBo.idcard, userBo.mobile, AndroidUtils.getMac(this));
                }
                break;
            case WAHT_GET_BAR_MODULE_STATUS:
                if (mCurrentBarBo != null) {
                    return BarBus.findBarModuleStatus(this, mCurrentBarBo.snbid);
                }
                break;
            default:
                break;
        }
        return super.onGetAsyncLoadData(loadAsyncTask, data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
        // Every branch reads the result as ClientHttpResult; only a coupon unbind error returns
        // early, which skips the base handler.
        ClientHttpResult result = (ClientHttpResult) resultData;
        switch (data.what) {
            case WHAT_LOADDATA:
                // Success fills the bar list and menu; failure shows the error view with the
                // result's empty type.
                if (ClientHttpResult.isSuccess(result)) {
                    setMainBarInfoSuccessView(data, result);
                } else {
                    mainBarInfoErrorView(result);
                }
                break;
            case WHAT_BAR_MAIN_INFO:
                dealBarMainInfo(result);
                break;
            case WHAT_NEAR_BAR_LOAD:
                dealNearBarsList(result);
                break;
            case WHAT_BOOK_SEAT_INFO:
                dealBookSeatInfo(result);
                break;
            case WHAT_SIGNPUSH:
                // dealSignPush runs even on failure and then falls back to the host, port and ack
                // stored earlier.
                if (ClientHttpResult.isSuccess(result)) {
                    settingBo = (SettingBo) result.getBo();
                    BabaApplication babaApplication = (BabaApplication) getApplication();
                    babaApplication.settingBo = settingBo;
                }
                dealSignPush();
                break;
            case WHAT_FOLLOW_BAR:
                dealFollowBar(result, data);
                break;
            case WHAT_UNFOLLOW_BAR:
                dealUnFollowBar(result, data);
                break;
            case WHAT_BAR_ACTIVITIES:
                // The list goes through the Handler to fill the layout; the next request and a
                // RequestOverEvent are posted whether or not this one succeeded, so the chain
                // continues past a failure.
                if (ClientHttpResult.isSuccess(result) && result.getBo() != null) {
                    Message msg = new Message();
                    msg.what = MSG_FILL_BAR_ACTIVITIES;
                    msg.obj = ((JsonCreator.PageList) result.getBo()).getList();
                    handler.sendMessage(msg);
                }
                EventBus.getDefault().post(new LoadBarService());
                EventBus.getDefault().post(new RequestOverEvent());
                break;
            case WHAT_BAR_SERVICE:
                // Fills the bar service list; its RequestOverEvent is the third in the chain and
                // starts the comment load.
                if (ClientHttpResult.isSuccess(result) && result.getBo() != null) {
                    List<BarServiceBo> barServiceBos = (List<BarServiceBo>) ((JsonCreator.PageList) result.getBo()).getList();
                    Logger.d("fill main content layout");
                    mainContentLayout.fillSuccessBarService(barServiceBos);
                }
                EventBus.getDefault().post(new RequestOverEvent());
                break;
            case WHAT_GET_MESSAGE_COUNT:
                setMessageCount();
                break;
            case WHAT_ONLINE_STATUS:
                // obj is the Boolean from the request and decides whether a failed status shows
                // the hint dialog.
                dealOnlineStatus(result, (Boolean) data.obj);
                break;
            case WHAT_GET_WANXIANG_RESULT:
                // Dismisses the prize dialog that started this request before opening the prize
                // page.
                if (wanxiangDialog != null) {
                    wanxiangDialog.dismiss();
                    wanxiangDialog = null;
                }
                if (ClientHttpResult.isSuccess(result)) {
                    WanXiangBo wanXiangBo = (WanXiangBo) result.getBo();
                    if (wanXiangBo != null && StringUtils.isNotEmpty(wanXiangBo.url)) {
                        ActivityBuilder.toWanxiangPrizeWebView(this, wanXiangBo, wanXiangBo.url);
                    }
                }
                break;
            case WHAT_GET_SHARE_URL:
                if (ClientHttpResult.isSuccess(result)) {
                    shareUrl = (String) result.getBo();
                    Log.d("hzm", "shareUrl = " + shareUrl);
                    // An empty link counts as a failure; otherwise the click is counted and the
                    // share panel opens.
                    if (shareUrl == null || "".equals(shareUrl)) {
                        MessageUtils.showToast(this, R.string.share_result_failure);
                    } else {
                        StatisticsBus.getInstance().count(this, "shareClickEvent");
                        shareLayout.setVisibility(View.VISIBLE);
                        isShareLayoutVisible = true;
                    }
                } else {
                    MessageUtils.showToast(this, R.string.share_result_failure);
                }
                break;
            case WHAT_GET_PRIZE_WANXIANG:
                // Success fills that page of comments; the refreshing marker is cleared either
                // way.
                if(ClientHttpResult.isSuccess(result)){
                    Integer pageIndex = (Integer) ((Object[])data.obj)[0];
                    mainContentLayout.fillBarComment((ClientHttpResult)resultData,pageIndex);
                    mainContentLayout.onRefreshComplete();
                }
                mainContentLayout.setIsMainRefreshing(false);
                break;
            case WHAT_GET_SHARK_CONTENT:
                if (ClientHttpResult.isSuccess(result)) {
                    mSharkRedEnvelopeBo = (SharkRedEnvelopeBo) result.getBo();
                    // Stamps the current bar's snbid so MSG_SHARKPRIZE can build a per-bar key.
                    if (mSharkRedEnvelopeBo != null && mCurrentBarBo != null && StringUtils.isNotBlank(mCurrentBarBo.snbid)) {
                        mSharkRedEnvelopeBo.snbid = mCurrentBarBo.snbid;
                    }
                } else {
                    mainContentLayout.mHasNoPrizeLayout = true;
                }
                // The prize view is updated even after a failure, and then the bar-activities
                // request is started through LoadBarActivity.
                if(mainContentLayout != null){
                    mainContentLayout.showSharkPrizeView(mSharkRedEnvelopeBo);
                }
                EventBus.getDefault().post(new LoadBarActivity());
                EventBus.getDefault().post(new RequestOverEvent());
                break;
            case WHAT_GET_SKIN_VERSION:
                if (ClientHttpResult.isSuccess(result)) {
                    handleSkin((SkinVersionBo) result.getBo());
                }
                break;
            case WHAT_GET_SKIN_INFO:
                dealSkinInfo(result);
                break;
            case WHAT_GET_BOOKSEAT_VERSION:
                dealGetBookSeatVersion(result, (BookSeatInfoBo) data.obj);
                break;
            case WHAT_GET_HOME_LABEL:
                // obj is the snbid; a non-empty label list shows for that bar, an empty one clears
                // the labels.
                if (ClientHttpResult.isSuccess(result) && mainContentLayout != null) {
                    String listData = (String) result.getBo();
                    if (StringUtils.isNotEmpty(listData)) {
                        List<HomeLabelBo> labelList = JSON.parseArray(listData, HomeLabelBo.class);
                        if (labelList != null && labelList.size() > 0) {
                            String postSnbid = (String) data.obj;
                            mainContentLayout.showHomeLabel(postSnbid, labelList);
                        } else {
                            mainContentLayout.showHomeLabel("", null);
                        }

                    }

                }
                break;
            case WHAT_OBTAIN:
                // Marks the coupon obtained and redraws the coupon list.
                if (ClientHttpResult.isSuccess(result)) {
                    MessageUtils.showToast(this, R.string.obtain_success);
                    ((CouponBo) data.obj).isObtained = 1;
                    mainContentLayout.getMainPageBarCouponAdapter().notifyDataSetChanged();
                } else {
                    // An unbind error opens the bind dialog and returns before the base handler;
                    // other failures show the server message, or the text for the result code.
                    if (result != null && result.getCode() == ResultEnum.UNBIND_ERROR) {
                        handleBindLogic();
                        return;
                    } else if (result != null) {
                        if (StringUtils.isNotBlank(result.getMessage())) {
                            new CommonAlertDialog(this, result.getMessage(), true).show();
                        } else {
                            ResultEnum code = result.getCode();
                            new CommonAlertDialog(this, getString(ResultEnum.message(code)), true).show();
                        }
                    }
                }
                break;
            case WHAT_QUERY_BIND_STATUS:
                dealQueryBindStatus(result, (Object[]) data.obj);
                break;
            case WHAT_QUERY_MY_BALANCE:
                if (ClientHttpResult.isSuccess(result)) {
                    Float myBalance = (Float) result.getBo();
                    if (myBalance != null && userBo != null) {
                        mainContentLayout.fillRestMoney(myBalance, userBo);
                    }
                }
                break;
            case WHAT_GET_GAME_CONFIG:
                // The game button shows only for a config with isOpen set; its URL is kept for
                // toGameH5Page, and any failure hides the button.
                if (mainContentLayout != null) {
                    if (ClientHttpResult.isSuccess(result)) {
                        GameConfigBo gameConfigBo = (GameConfigBo) result.getBo();
                        if (gameConfigBo != null) {
                            if (gameConfigBo.isOpen) {
                                mainContentLayout.setGameBtnVisible();
                                gameUrl = gameConfigBo.url;
                            } else {
                                mainContentLayout.setGameBtnGone();
                            }
                        } else {
                            mainContentLayout.setGameBtnGone();
                        }
                    } else {
                        mainContentLayout.setGameBtnGone();
                    }

                }
                break;
            case WHAT_GET_PERM_VERSION:
                if (ClientHttpResult.isSuccess(result)) {
                    PermCodeListBo listBo = (PermCodeListBo) result.getBo();
                    // Any permission entry with code 100 turns isShowWomenSeats off; this branch
                    // never turns it on.
                    if (listBo != null && listBo.permCodeList != null && listBo.permCodeList.size() > 0) {
                        for (PermCodeBo codeBo : listBo.permCodeList) {
                            if (codeBo != null)
                                if (codeBo.code == 100) {
                                    isShowWomenSeats = false;
                                }
                        }
                    }
                }
                break;
            case WHAT_ONE_YUAN_GEM_URL:
                if (ClientHttpResult.isSuccess(result)) {
                    oneYuanGemBo = (OneYuanGemBo) result.getBo();
                    mainContentLayout.setOneYuanGem(oneYuanGemBo);
                }
                break;
            case WHAT_GET_COMMENT_CAUTION:
                dealGetCommentCaution(result);
                break;
            case WHAT_GET_AUTHENTICATION_STATUS:
                if (ClientHttpResult.isSuccess(result)) {
                    // A null result shows the authentication text as View.VISIBLE; otherwise the
                    // value is passed to the layout and stored on userBo.isAuth.
                    if (result.getBo() == null) {
                        slidingMenuLayout.setAlreadyAuthenticationTxtVisibility(View.VISIBLE);
                    } else {
                        Integer isAuth = (Integer) result.getBo();
                        slidingMenuLayout.setAlreadyAuthenticationTxtVisibility(isAuth);
                        userBo.isAuth = isAuth;
                    }
                } else {
                    slidingMenuLayout.setAlreadyAuthenticationTxtVisibility(View.VISIBLE);
                }
                break;
            case WAHT_GET_BAR_MODULE_STATUS:
                dealFindBarSlot(result);
                break;
        }
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

    // A successful load switches the page to this bar, refreshes its permissions when the version
    // changed, and starts the follow-up requests; a failure shows the error view.
    private void dealBarMainInfo(ClientHttpResult result) {
        if (ClientHttpResult.isSuccess(result)) {
            mainContentLayout.setFindBarModuleStatusBo(null);
            topbarLayout.setVisibility(View.VISIBLE);
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
            mCurrentBarBo = (BarBo) result.getBo();
            if (mCurrentBarBo == null) {
                mainBarInfoErrorView(result);
            } else {
                // Refetches permissions on the first load or a version change, e.g. null then "3"
                // fetches, "3" again skips, "4" fetches.
                if(StringUtils.isBlank(lastPermVersion)){
                    BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_PERM_VERSION), true, false);
                    lastPermVersion = mCurrentBarBo.permVersion;
                }else {
                    if(!lastPermVersion.equals(mCurrentBarBo.permVersion)){
                        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_PERM_VERSION), true, false);
                        lastPermVersion = mCurrentBarBo.permVersion;
                    }
                }
                // Shares the bar through CurrentBarContainer for other screens.
                CurrentBarContainer.getInstance().setBarBo(mCurrentBarBo);
                topbarLayout.showDefaultTopCenter(false);
                topbarLayout.setBarName(mCurrentBarBo.name);
                boolean isFollowed = false;
                // Linear scan of the followed bars by snbid to decide the follow button state.
                if (helper.getBarList() != null && helper.getBarList().size() > 0) {
                    for (int i = 0; i < helper.getBarList().size(); i++) {
                        if ((mCurrentBarBo.snbid).equals(helper.getBarBoByIndex(i).snbid)) {
                            isFollowed = true;
                            break;
                        }
                    }
                }
                mainDefaultLayout.setVisibility(View.GONE);
                mainContentLayout.setFirstLoadComment(0);
                mainContentLayout.fillFollowBarBtn(isFollowed);
                mainContentLayout.fillBarAlbum(((BarBo) mCurrentBarBo).logoImg);
                mainContentLayout.updateCurrentBarBo(mCurrentBarBo);
                mainContentLayout.setVisibility(View.VISIBLE);
                mainContentLayout.fillRestMoney(mCurrentBarBo.balance, userBo);
                mainContentLayout.scrollToTop();
                babaEmptyView.setVisibility(View.GONE);
                mainContentLayout.checkBookStatus(currentBookSeatInfoBo, mCurrentBarBo);
                if (StringUtils.isNotEmpty(mCurrentBarBo.wxPrizeImgUrl)) {
                    showWanXiangprizeDialog(mCurrentBarBo.wxPrizeImgUrl);
                }
                //查询预点单类型
                BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_BOOKSEAT_VERSION), false, false);
                if (userBo != null) {
                    //领取摇奖列表只有登陆了才能领奖
                    BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_SHARK_CONTENT), false, false);
                }
                //加载游戏开关
                BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_GAME_CONFIG), false, false);
                if (mCurrentBarBo != null) {
                    BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_HOME_LABEL, mCurrentBarBo.snbid), false, false);
                    BabaLoadDataAsyncTask.execute(this, this, new LoadData(WAHT_GET_BAR_MODULE_STATUS, mCurrentBarBo.snbid), false, false);
                }
                // bookGirlSeat 0 shows women seats; a later permission result with code 100 can
                // still turn them off.
                if (mCurrentBarBo.bookGirlSeat == 0) {
                    isShowWomenSeats = true;
                } else {
                    isShowWomenSeats = false;
                }
            }
        } else {
            // Failure still marks the page refreshing before switching to the error view.
            mainContentLayout.setIsMainRefreshing(true);
            mainBarInfoErrorView(result);
        }
    }

    private void dealNearBarsList(ClientHttpResult result) {
        // Shows the default title before anything else; on success the default page shows the
        // first nearby bar, or an empty slot when the list is empty.
        topbarLayout.showDefaultTopCenter(true);
        if (ClientHttpResult.isSuccess(result)) {
            showDefaultPage();
            mainContentLayout.setVisibility(View.GONE);
            babaEmptyView.setVisibility(View.GONE);
            // If followed bars exist, changeUIInfo(true) hides the default page again and shows
            // the content page.
            changeUIInfo(helper.getBarList().size() == 0 ? false : true);
            JsonCreator.PageList pageList = (JsonCreator.PageList) result.getBo();
            List<BarBo> barList = (List<BarBo>) pageList.getList();
            if (ArrayUtils.isNotBlank(barList)) {
                mainDefaultLayout.fillNearBar(barList.get(0));
            } else {
                mainDefaultLayout.fillNearBar(null);
            }
        } else {
            // A failed nearby-bar load shows only the empty view.
            mainDefaultLayout.setVisibility(View.GONE);
            mainContentLayout.setVisibility(View.GONE);
            babaEmptyView.setVisibility(View.VISIBLE);
        }
    }

    private void dealBookSeatInfo(ClientHttpResult result) {
        if (ClientHttpResult.isSuccess(result) && result.getBo() != null) {
            BookSeatInfoBo bookSeatInfoBo = (BookSeatInfoBo) result.getBo();
            // Only a real order, as judged by isHaveOrderBookseat, is kept; on a pending
            // navigation, orderType 2 maps to view type 1 and seat-map bars open the seat select
            // screen.
            if (isHaveOrderBookseat(bookSeatInfoBo)) {
                currentBookSeatInfoBo = bookSeatInfoBo;
                if (gotoBookseatInfo) {
                    gotoBookseatInfo = false;
                    int type = 0;
                    if (currentBookSeatInfoBo.orderType == 2) {
                        type = 1;
                    }
                    if (mCurrentBarBo.seatMapSupported == 1) {
                        ActivityBuilder.toBookSeatSelectInfoView(this, bookSeatInfoBo.snbid, bookSeatInfoBo.orderId, false, type);
                    } else {
                        ActivityBuilder.toBookSeatInfoView(this, currentBookSeatInfoBo, currentBookSeatInfoBo.orderId, type, true, false);
                    }
                }
            } else {
                // No order: the stored state is cleared, and a pending navigation gets the
                // finished-order toast instead.
                currentBookSeatInfoBo = null;
                if (gotoBookseatInfo) {
                    gotoBookseatInfo = false;
                    MessageUtils.showToast(this, R.string.bookseat_have_finished);
                }
            }
            mainContentLayout.checkBookStatus(currentBookSeatInfoBo, mCurrentBarBo);
            mainContentLayout.updateBookSeatInfoBo(bookSeatInfoBo);
        } else {
            // A failed or empty result also clears the order and gives the layout its default.
            currentBookSeatInfoBo = null;
            if (gotoBookseatInfo) {
                gotoBookseatInfo = false;
                MessageUtils.showToast(this, R.string.bookseat_have_finished);
            }
            //设置个默认值
            mainContentLayout.updateBookSeatInfoBo(null);
        }
    }

    private void dealOnlineStatus(ClientHttpResult result, Boolean obj) {
        if (ClientHttpResult.isSuccess(result)) {
            // Success with no body means offline; a body gives the bar the user is online at.
            if (result.getBo() == null) {
                if (mainContentLayout != null) {
                    mainContentLayout.setOnlineStatus(false);
                }
            } else {
                if (mainContentLayout != null) {
                    mainContentLayout.setOnlineStatus(true);
                }
                mCurrentOnlineSnbid = ((OnlineStatusBo) result.getBo()).snbid;
                mCurrentOnlineBarName = ((OnlineStatusBo) result.getBo()).barName;
                // A pending booking while the user is already online shows dialog type 2 instead
                // of the booking screen.
                if (mIsToBookSeat) {
                    (new BookSeatEnterDialog(this, 2)).show();
                    mIsToBookSeat = false;
                }
                // Online at the current bar shows the current-bar online layout; online elsewhere
                // shows the other-bar layout.
                if (mCurrentBarBo != null && StringUtils.isNotBlank(mCurrentOnlineSnbid)
                        && (mCurrentBarBo.snbid).equals(mCurrentOnlineSnbid)) {
                    mainContentLayout.setOtherOfflineStatusLayout();
                    mainContentLayout.setCurrentBarOnlineStatusLayout();
                } else {
                    mainContentLayout.setOtherOnlineStatusLayout();
                    mainContentLayout.setCurrentBarOfflineStatusLayout();
                }
            }
        } else {
            // A failed status request is handled as offline, and a pending booking continues to
            // the seat map (when supported and SDK above 10) or the plain add screen.
            handleOffline();
            if (mIsToBookSeat) {
                if (mCurrentBarBo != null && mCurrentBarBo.seatMapSupported == 1 && AndroidUtils.getAndroidSDKCode() > 10) {
                    ActivityBuilder.toBookSeatSelectView(this, mCurrentBarBo, isShowWomenSeats);
                } else {
                    ActivityBuilder.toBookSeatAddView(this, mCurrentBarBo, isShowWomenSeats);
                }
                mIsToBookSeat = false;
            }
            // Shows the hint dialog only when the request asked for it with a true obj.
            if (obj) {
                (new MainPageHintDialog(this, 1)).show();
            }
        }
    }

    private void dealGetBookSeatVersion(ClientHttpResult result, BookSeatInfoBo tempBookSeatInfoBo) {
        if (ClientHttpResult.isSuccess(result)) {
            SeatMapVersionBo seatMapVersionBo = (SeatMapVersionBo) result.getBo();
            // Navigation happens only when the attached BookSeatInfoBo matches the current order's
            // bar; otherwise the result updates the current bar's seat-map support.
            if (tempBookSeatInfoBo != null && StringUtils.isNotEmpty(tempBookSeatInfoBo.snbid) && tempBookSeatInfoBo.snbid.equals(currentBookSeatInfoBo.snbid)) {
                int type = 0;
                if (currentBookSeatInfoBo.orderType == 2) {
                    type = 1;
                }
                if (seatMapVersionBo.support == 1) {
                    ActivityBuilder.toBookSeatSelectInfoView(this, tempBookSeatInfoBo.snbid, tempBookSeatInfoBo.orderId, false, type);
                } else {
                    ActivityBuilder.toBookSeatInfoView(this, currentBookSeatInfoBo, currentBookSeatInfoBo.orderId, type, true, false);
                }
            } else {
                // Above SDK level 10 the server value is used; older devices are forced to 0, so
                // they never get the seat map.
                if (AndroidUtils.getAndroidSDKCode() > 10) {
                    if (seatMapVersionBo != null) {
                        mCurrentBarBo.seatMapSupported = seatMapVersionBo.support;
                        mainContentLayout.checkBookStatus(currentBookSeatInfoBo, mCurrentBarBo);
                    }
                } else {
                    mCurrentBarBo.seatMapSupported = 0;
                    mainContentLayout.checkBookStatus(currentBookSeatInfoBo, mCurrentBarBo);
                }
            }
        }
        //查询状态
        if (userBo != null && userBo.bind == 1) {
            BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_ONLINE_STATUS, false), true, false);
        }
    }

    private void dealQueryBindStatus(ClientHttpResult result, Object[] data) {
        // Bind type 1 runs the action in data[0]; type 0, any other value or null opens the bind
        // dialog.
        if (ClientHttpResult.isSuccess(result)) {
            Integer bindType = (Integer) result.getBo();
            if (bindType != null && bindType == 0) {
                handleBindLogic();
            } else if (bindType != null && bindType == 1) {
                Integer type = (Integer) data[0];
                // 1 opens the prize URL, 2 the sign-in URL, 3 the booking flow and 4 the slot
                // screen; 0 from the bind buttons has no case, so a bound user sees nothing.
                switch (type) {
                    case 1:
                        String prizeUrl = (String) data[1];
                        if (StringUtils.isNotBlank(prizeUrl)) {
                            ActivityBuilder.toWebView(this, prizeUrl, 3);
                        }
                        break;
                    case 2:
                        String signUrl = (String) data[1];
                        if (StringUtils.isNotBlank(signUrl)) {
                            ActivityBuilder.toWebView(this, signUrl, 4);
                        }
                        break;
                    case 3:
                        if (mCurrentBarBo != null) {
                            toBookSeatProcess();
                        }
                        break;
                    case 4:
                        ActivityBuilder.toSlotActivity(this, mCurrentBarBo);
                        break;
                }
            } else {
                handleBindLogic();
            }
        } else {
            // Shows the server message, or the text for the result code when it is blank.
            if (StringUtils.isNotBlank(result.getMessage())) {
                new CommonAlertDialog(this, result.getMessage(), true).show();
            } else {
                ResultEnum code = result.getCode();
                new CommonAlertDialog(this, getString(ResultEnum.message(code)), true).show();
            }
        }
    }

    private void dealGetCommentCaution(ClientHttpResult result) {
        if (ClientHttpResult.isSuccess(result)) {
            // No caution opens the comment editor directly.
            ActivityBuilder.toCommentView(this, 0, 0, mCurrentBarBo);
        } else {
            // A warning lets the user continue from the dialog; ban and honor results show their
            // data text; anything else is a toast.
            if (result.getCode() == ResultEnum.COMMENT_WARMING) {
                new CommonWarningDialog(this, result.getMessage(), "", new CommonWarningDialog.AlertDialogClickListener() {

                    @Override
                    public void onOkBtnClick() {
                        ActivityBuilder.toCommentView(MainActivity.this, 0, 0, mCurrentBarBo);
                    }

                    @Override
                    public void onCloseBtnClick() {
                    }
                }).show();
            } else if (result.getCode() == ResultEnum.COMMENT_BANNED) {
                new CommonWarningDialog(this, result.getMessage(), result.getDataStr()).show();
            } else if (result.getCode() == ResultEnum.USER_SETHONOR) {
                new CommonWarningDialog(this, result.getMessage(), result.getDataStr()).show();
            } else {
                String messageStr = result.getMessage();
                if (StringUtils.isNotBlank(messageStr)) {
                    MessageUtils.showToast(this, messageStr);
                } else {
                    ResultEnum code = result.getCode();
                    MessageUtils.showToast(this, ResultEnum.message(code));
                }
            }
        }
    }

    private void dealFindBarSlot(ClientHttpResult result) {
        // Stores the module status and fills its view; a failure leaves the null set by
        // dealBarMainInfo.
        if (ClientHttpResult.isSuccess(result)) {
            FindBarModuleStatusBo statusBo = (FindBarModuleStatusBo) result.getBo();
            mainContentLayout.setFindBarModuleStatusBo(statusBo);
            mainContentLayout.fillBarModeuleStatus(true);
        }
    }

    private void handleBindLogic() {
        // Reloads the user into the dialog before showing it, so it reflects the latest bind
        // fields.
        if (mUserBinderDialog != null) {
            Logger.d("show bind dialog!");
            mUserBinderDialog.updateUserBo();
            mUserBinderDialog.show();
        }
    }

    // Marker event posted through EventBus; onEventMainThread answers it with the bar service
    // request.
    class LoadBarService {
    }

    // Marker event posted after shark content; onEventMainThread answers it with the bar
    // activities request.
    class LoadBarActivity {
    }

    // Permission version of the last loaded bar; dealBarMainInfo refetches the permission list
    // when it changes.
    private String lastPermVersion;

    private void showWanXiangprizeDialog(final String photoUrl) {
        if (StringUtils.isNotEmpty(photoUrl)) {
            AppGuideUpgrade.startDownPrizeDialogPhoto(this, photoUrl, new AppDownload.DownloadListener() {
                public void downloading(int progress) {
                }

                public void downloaded() {
                    // The saved file name is the text after the last "=" plus ".png", e.g. a URL
                    // ending in id=abc gives "abc.png"; with no "=" the whole URL is used.
                    String photoName = photoUrl.substring(photoUrl.lastIndexOf("=") + 1, photoUrl.length()) + ".png";
                    RalretorSharedPreferences.setValue(MainActivity.this.getApplicationContext(), "prize_photo_name", "prize_photo_name", photoName);

                    Message msg = new Message();
                    msg.what = WHAT_GET_PRIZE_WANXIANG;
                    msg.obj = photoUrl;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * 处理皮肤版本
     *
     * @param skinVersionBo 皮肤数据
     */
    private void handleSkin(SkinVersionBo skinVersionBo) {
        // Needs version and type from the server; stored values default to -1, e.g. stored (3, 5)
        // against server (3, 6) starts a full download, while a match checks the local entries
        // instead.
        if (skinVersionBo != null && skinVersionBo.version != null && skinVersionBo.skinTypeId != null) {
            int skinTypeId = (Integer) RalretorSharedPreferences.getValue(this, "skin_type_id", "theme_pref", -1);
            int version = (Integer) RalretorSharedPreferences.getValue(this, "version", "theme_pref", -1);
            if ((skinTypeId == -1 && version == -1) || (skinTypeId != skinVersionBo.skinTypeId || version != skinVersionBo.version)) {
                // 获取皮肤数据
                RalretorSharedPreferences.setValue(this, "skin_type_id", "theme_pref", skinVersionBo.skinTypeId);
                RalretorSharedPreferences.setValue(this, "version", "theme_pref", skinVersionBo.version);
                startSkinThemeDownload(skinVersionBo.skinTypeId, false);
            } else {
                BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_SKIN_INFO, new Object[]{skinTypeId}), false, false);
            }
        }
    }

    private void dealSkinInfo(ClientHttpResult result) {
        // The type id stored by handleSkin chooses which local rows are read.
        int skinTypeId = (Integer) RalretorSharedPreferences.getValue(this, "skin_type_id", "theme_pref", -1);
        if (ClientHttpResult.isSuccess(result)) {
            // Counters restart on each result, so earlier checks do not add up.
            mThemeDownloadCount = 0;
            mThemeValidSize = 0;
            List<SkinInfoBo> list = (List<SkinInfoBo>) result.getBo();
            if (null == list || list.size() == 0) {
                return;
            } else {
                for (SkinInfoBo bo : list) {
                    // Each known skin code maps to one local table; codes not listed are skipped
                    // and not counted.
                    switch (Integer.valueOf(bo.skinCode)) {
                        case 1:
                            mTopBarSkin = getSkinTheme("TB_TOP_BAR_SKIN", skinTypeId);
                            countThemeDownload(mTopBarSkin);
                            break;
                        case 2:
                            mMoreSkin = getSkinTheme("TB_MORE_SKIN", skinTypeId);
                            countThemeDownload(mMoreSkin);
                            break;
                        case 3:
                            mScanSkin = getSkinTheme("TB_SCAN_SKIN", skinTypeId);
                            countThemeDownload(mScanSkin);
                            break;
                        case 4:
                            mSearchSkin = getSkinTheme("TB_SEARCH_SKIN", skinTypeId);
                            countThemeDownload(mSearchSkin);
                            break;
                        case 5:
                            mUnBookSeatSkin = getSkinTheme("TB_UN_BOOK_SEAT_SKIN", skinTypeId);
                            countThemeDownload(mUnBookSeatSkin);
                            break;
                        case 6:
                            mBookSeatSkin = getSkinTheme("TB_BOOK_SEAT_SKIN", skinTypeId);
                            countThemeDownload(mBookSeatSkin);
                            break;
                        case 7:
                            mRechargeSkin = getSkinTheme("TB_RECHARGE_SKIN", skinTypeId);
                            countThemeDownload(mRechargeSkin);
                            break;
                        case 10:
                            mCommentSkin = getSkinTheme("TB_HOME_COMMENT_SKIN", skinTypeId);
                            countThemeDownload(mCommentSkin);
                            break;
                        case 11:
                            mShareSkin = getSkinTheme("TB_SHARE_SKIN", skinTypeId);
                            countThemeDownload(mShareSkin);
                            break;
                        case 101:
                            countThemeDownload(getSkinTheme("TB_CAN_BOOK", skinTypeId));
                            break;
                        case 102:
                            countThemeDownload(getSkinTheme("TB_NO_BOOK", skinTypeId));
                            break;
                        case 103:
                            countThemeDownload(getSkinTheme("TB_ONLINE", skinTypeId));
                            break;
                        case 104:
                            countThemeDownload(getSkinTheme("TB_BOOKED", skinTypeId));
                            break;
                        case 105:
                            countThemeDownload(getSkinTheme("TB_SCALE_BOOKED", skinTypeId));
                            break;
                        case 106:
                            countThemeDownload(getSkinTheme("TB_VIP_ROOM", skinTypeId));
                            break;
                        case 121:
                            countThemeDownload(getSkinTheme("TB_AREA_CAN_BOOK", skinTypeId));
                            break;
                        case 122:
                            countThemeDownload(getSkinTheme("TB_AREA_NO_BOOK", skinTypeId));
                            break;
                        case 123:
                            countThemeDownload(getSkinTheme("TB_AREA_ONLINE", skinTypeId));
                            break;
                        case 124:
                            countThemeDownload(getSkinTheme("TB_AREA_BOOKED", skinTypeId));
                            break;
                        case 12:
                            mSeatMapUnBookSkin = getSkinTheme("TB_SEAT_MAP_UN_BOOK_SKIN", skinTypeId);
                            countThemeDownload(mSeatMapUnBookSkin);
                            break;
                        case 13:
                            mSeatMapBookSkin = getSkinTheme("TB_SEAT_MAP_BOOK_SKIN", skinTypeId);
                            countThemeDownload(mSeatMapBookSkin);
                            break;
                        default:
                            break;
                    }
                }
                // 验证本地皮肤数据是否完整
                if (mThemeDownloadCount == 0 || mThemeValidSize == 0 || mThemeDownloadCount != mThemeValidSize) {
                    startSkinThemeDownload(skinTypeId, true);
                } else {
                    // 呈现皮肤
                    changeSkin();
                }
            }
        }
    }

    private void changeSkin() {
        try {
            if (mTopBarSkin != null) {
                // The drawable is also cached in ThemeHelper so onRestart can re-apply it.
                Drawable topBarDrawable = ImageLoaderUtils.getImageDrawable(mTopBarSkin.skinPic);
                ThemeHelper.getInstance().setTopBarBgDrawable(topBarDrawable);
                if (topBarDrawable != null) {
                    topbarLayout.setBgDrawable(topBarDrawable);
                }
            }
            topbarLayout.setSlideMenuImg(mMoreSkin, true);
            if (mSearchSkin != null || mScanSkin != null) {
                // Each slot keeps an empty string when its skin has no picture; the default icons
                // are passed alongside.
                String[] drawables = new String[]{"", ""};
                if (mSearchSkin != null && StringUtils.isNotBlank(mSearchSkin.skinPic)) {
                    drawables[0] = mSearchSkin.skinPic;
                }
                if (mScanSkin != null && StringUtils.isNotBlank(mScanSkin.skinPic)) {
                    drawables[1] = mScanSkin.skinPic;
                }
                topbarLayout.changeOperateRes(drawables, new int[]{R.drawable.icon_search_white, R.drawable.icon_scan_qrcode});
            }
            mainContentLayout.setUnBookSeatBtnSkin(mUnBookSeatSkin);
            mainContentLayout.setBookSeatBtnSkin(mBookSeatSkin);
            mainContentLayout.setSeatMapUnBookBtnSkin(mSeatMapUnBookSkin);
            mainContentLayout.setSeatMapBookBtnSkin(mSeatMapBookSkin);
            mainContentLayout.setRechargeBtnSkin(mRechargeSkin);
            mainContentLayout.setCommentBtnSkin(mCommentSkin);
            mainContentLayout.setShareBtnSkin(mShareSkin);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启服务执行皮肤图片下载
     */
    private void startSkinThemeDownload(int skinTypeId, boolean isContinue) {
        // The service receives the type id and whether to continue an earlier download; type 2 is
        // passed as given.
        Intent intent = new Intent(this, RalretorDownloadService.class);
        intent.putExtra("param_type", 2);
        intent.putExtra("param_skin_type_id", skinTypeId);
        intent.putExtra("param_continue_download_skin", isContinue);
        startService(intent);
    }

    private void countThemeDownload(SkinInfoBo bo) {
        // Counts entries with a picture or a font; a picture is usable only if its file exists, a
        // font-only entry always is; e.g. a missing picture file adds to the count but not to the
        // valid size.
        if (bo != null && (!StringUtils.isBlank(bo.skinPic) || !StringUtils.isBlank(bo.skinFontStyle))) {
            if (StringUtils.isNotBlank(bo.skinPic)) {
                File file = new File(bo.skinPic);
                if (file.exists()) {
                    mThemeValidSize += 1;
                }
            } else if (StringUtils.isNotBlank(bo.skinFontStyle)) {
                mThemeValidSize += 1;
            }
            mThemeDownloadCount += 1;
        }
    }

    private SkinInfoBo getSkinTheme(String TBName, int skinTypeId) {
        BabaDbHelper dbHelper = BabaDbHelper.getInstance();
        // Builds the filter skin_type_id='3' for type 3 and reads one row from the given table.
        StringBuffer sb = new StringBuffer("skin_type_id").append("=").append("\'").append(skinTypeId).append("\'");
        return (SkinInfoBo) dbHelper.get(this, TBName, sb.toString(), SkinInfoBo.class);
    }

    private void setMainBarInfoSuccessView(LoadData data, ClientHttpResult resultData) {
        // Clears the error state, then either treats an empty list as following no bars or
        // rebuilds the bar list and menu from it.
        mIsShowErrorPage = false;
        Object[] obj = (Object[]) data.obj;
        JsonCreator.PageList pageList = (JsonCreator.PageList) resultData.getBo();
        // 没有关注的吧台
        if (pageList == null || pageList.getList().size() == 0) {
            topbarLayout.showDefaultTopCenter(true);
            topbarLayout.setBarName("");
            mHasFollowedBar = false;
            mIsNotFollowBar = true;
            loadLocation();
        } else {
            topbarLayout.showDefaultTopCenter(false);
            mHasFollowedBar = true;
            mIsNotFollowBar = false;
            changeUIInfo(true);
            List<SimpleFollowBarBo> list = (List<SimpleFollowBarBo>) pageList.getList();
            List<BarBo> barBoList = new ArrayList<BarBo>(list.size());
            for (int i = 0; i < list.size(); i++) {
                SimpleFollowBarBo bo = list.get(i);
                barBoList.add(new BarBo(bo.barId, bo.snbid, bo.name, bo.avatar));
            }
            if (helper == null) {
                helper = BarListHelper.getInstance();
            }
            // obj[0] is the page number passed to the helper with the new list.
            helper.fillBarList(barBoList, list.size(), (Integer) obj[0]);
            menuList.clear();
            for (int i = 0; i < list.size(); i++) {
                menuList.add(new BarNameListPopupWindow.MoreMenuBarNameBo(barBoList.get(i).name, barBoList.get(i).snbid, ((BarBo) barBoList.get(i)).id));
            }
            // obj[1] is true only for a tap on the bar-name list, which opens the popup; otherwise
            // a first load with no current bar posts the event that loads the first followed bar.
            if ((Boolean) obj[1]) {
                showBarNameMenu();
            } else {
                if (mCurrentBarBo == null) {
                    EventBus.getDefault().post(new getMainPageFollowBarSimpleInfoSuccess());
                }
            }
        }
    }

    private void mainBarInfoErrorView(ClientHttpResult result) {
        // Marks the error page, which onOperateClick checks before opening the bar list.
        mIsShowErrorPage = true;
        babaEmptyView.setVisibility(View.VISIBLE);
        mainContentLayout.setVisibility(View.GONE);
        babaEmptyView.changeEmptyType(result);
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadData data) {
        // Only a cancelled follow-list load shows the no-connection view.
        if (data.what == WHAT_LOADDATA) {
            babaEmptyView.setVisibility(View.VISIBLE);
            babaEmptyView.changeEmptyType(BabaEmptyView.EMPTY_TYPE.NO_CONNECT);
        }
        super.onGetAsyncLoadDataCanceled(data);
    }

    /**
     * 判断用户是否有预点单信息
     *
     * @param bookSeatInfoBo
     * @return
     */
    public boolean isHaveOrderBookseat(BookSeatInfoBo bookSeatInfoBo) {
        // A real order needs a non-zero orderType, a non-empty orderId and a non-zero barId, e.g.
        // orderType 1, orderId "X" and barId 0 fails.
        return    !(bookSeatInfoBo == null
                || 0 == bookSeatInfoBo.orderType
                || bookSeatInfoBo.orderId == null
                || "".equals(bookSeatInfoBo.orderId)
                || bookSeatInfoBo.barId == 0);
    }

    private void dealFollowBar(ClientHttpResult result, LoadData data) {
        // Adds the current bar to the menu and the followed list, stamps the bar id on any prize,
        // and notifies listeners, so this activity's onFollowBarSuccess shows the prize dialog or
        // toast.
        if (ClientHttpResult.isSuccess(result)) {
            topbarLayout.showDefaultTopCenter(false);
            if (mCurrentBarBo != null) {
                menuList.add(new BarNameListPopupWindow.MoreMenuBarNameBo(mCurrentBarBo.name, mCurrentBarBo.snbid, ((BarBo) mCurrentBarBo).id));

                if (barNameMenu != null) {
                    barNameMenu.setDataList(menuList);
                }
            }
            mainContentLayout.fillFollowBarBtn(true);
            BarBo barBo = (BarBo) data.obj;
            helper.addBar(barBo, true);
            FollowPrizeBo followPrizeBo = (FollowPrizeBo) result.getBo();
            if (followPrizeBo != null) {
                followPrizeBo.barId = barBo.id;
            }
            mHasFollowedBar = true;
            ListenerCenter.getInstance().notifyFollowBarSuccess(followPrizeBo);
            StatisticsBus.getInstance().count(this, "followBarEvent");
        }
    }

    private void dealUnFollowBar(ClientHttpResult result, LoadData data) {
        if (ClientHttpResult.isSuccess(result)) {
            // Removes the first menu entry whose snbid matches the current bar, then removes the
            // requested bar from the helper; an empty list clears mHasFollowedBar.
            for (int i = 0; i < menuList.size(); i++) {
                if (menuList.get(i).snbid.equals(mCurrentBarBo.snbid)) {
                    menuList.remove(i);
                    break;
                }
            }
            if (barNameMenu != null) {
                barNameMenu.setDataList(menuList);
            }
            MessageUtils.showToast(this, R.string.unfollow_success);
            mainContentLayout.fillFollowBarBtn(false);
            BarBo barBo = (BarBo) data.obj;
            helper.removeBar(barBo.snbid);
            if (helper.getBarList() == null || helper.getBarList().size() == 0) {
                mHasFollowedBar = false;
            }
            StatisticsBus.getInstance().count(this, "unfollowBarEvent");
        }

    }

    /**
     * 签到推动作
     */
    private void dealSignPush() {
        // Port and ack take the stored or server values; without settings a missing ack becomes 0,
        // while a parse failure keeps the defaults (port 0, ack 60), e.g. a stored port "abc"
        // gives 0.
        String host;
        int port = 0;
        int ack = 60;
        if (settingBo != null) {
            host = settingBo.messageHost;
            port = settingBo.messagePort;
            ack = settingBo.messageAck;

            // Saves the fresh settings, so later runs without settingBo can use the stored values
            // below.
            startPushServer();
        } else {
            KeyValueBus.KeyValueItem hostItem = KeyValueBus.getItem(MainActivity.this,
                    "key_message_host");
            if (hostItem == null) {
                host = "";
            } else {
                host = hostItem.getValue();
            }

            KeyValueBus.KeyValueItem portItem = KeyValueBus.getItem(MainActivity.this,
                    "key_message_port");
            if (portItem == null) {
                port = 0;
            } else {
                try {
                    port = Integer.valueOf(portItem.getValue());
                } catch (Exception ex) {
                    Logger.d(ex.getMessage());
                }
            }

            KeyValueBus.KeyValueItem ackItem = KeyValueBus.getItem(MainActivity.this,
                    "key_message_ack");
            if (ackItem == null) {
                ack = 0;
            } else {
                try {
                    ack = Integer.valueOf(ackItem.getValue());
                } catch (Exception ex) {
                    Logger.d(ex.getMessage());
                }
            }
        }

        // A blank host ends here, before any connection or receiver registration.
        if (StringUtils.isBlank(host)) {
            return;
        }

        String imei = (String) BabaConfigurationFactory.getSetting(
                MainActivity.this).getHeaders()
                .get("deviceId");
        boolean isMIUI = AndroidUtils.isMIUI();

        // MIUI devices register with MiPush; others connect the chat client as the logged-in user
        // or anonymously.
        if (userBo != null) {
            if (isMIUI) {
                MiPushClient.registerPush(this,APP_ID, APP_KEY);
            } else {
                client.connect(host, port, ack, new JsChatConnectUser(imei,
                        userBo.userId, userBo.ticket, AndroidUtils
                        .getAppVersion(MainActivity.this)), "");
            }
        } else {
            if (isMIUI) {
                MiPushClient.registerPush(this,APP_ID, APP_KEY);
            } else {
                client.connect(host, port, ack, new JsChatConnectUser(imei,
                        AndroidUtils.getAppVersion(MainActivity.this)), "");
            }
        }
        // Only the MIUI path listens for connectivity changes and the logout action, so push
        // registration can be retried.
        if (isMIUI) {
            networkConnectionMonitor = new XiaoMiNetworkConnectionIntentReceiver();
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mIntentFilter.addAction("com.ralretor.app.ACTION_MESSAGE_USER_LOGOUT");
            registerReceiver(networkConnectionMonitor, mIntentFilter);
        }
    }

    private void startPushServer() {
        // Persists the image host and the message host, port and ack as key values.
        if (StringUtils.isNotEmpty(settingBo.imgDomainURL)) {
            ConfigurationFactory.getSetting(this).setImgHost(settingBo.imgDomainURL);
            Log.d("hzm", "settingBo.imgDomainURL = " + settingBo.imgDomainURL);
        }
        KeyValueBus.setItem(MainActivity.this, new KeyValueBus.KeyValueItem(
                "key_message_host", settingBo.messageHost));
        KeyValueBus.setItem(MainActivity.this, new KeyValueBus.KeyValueItem(
                "key_message_port", "" + settingBo.messagePort));
        KeyValueBus.setItem(MainActivity.this, new KeyValueBus.KeyValueItem(
                "key_message_ack", "" + settingBo.messageAck));
        if (userBo != null) {
            boolean isChanged = false;
            // Fills a missing userId or ticket on the logged-in user from the settings and saves
            // the user only when something changed.
            if ((userBo.userId == null || userBo.userId == 0)
                    && (settingBo.userId != null && settingBo.userId != 0)) {
                userBo.userId = settingBo.userId;
                isChanged = true;
            }
            if (StringUtils.isEmpty(userBo.ticket)
                    && StringUtils.isNotEmpty(settingBo.ticket)) {
                userBo.ticket = settingBo.ticket;
                isChanged = true;
            }
            if (isChanged) {
                UserBus.changeLoginUserBo(MainActivity.this, userBo);
            }
        }
    }

    @Override
    public void onOperateClick(int tag) {
        if (tag == R.id.slide_menu_btn) {
            if (!slidingMenu.isMenuShowing()) {
                //查询实名认证状态
                BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_AUTHENTICATION_STATUS), false, false);
            }
            slidingMenu.showMenu(true);
        } else if (tag == R.drawable.icon_search_white) { //跳到搜索页面
            StatisticsBus.getInstance().count(this, "goToSearchPageEvent");
            ActivityBuilder.toSearchBarView(this);
        } else if (tag == R.drawable.icon_scan_qrcode) { //跳到扫码页面
            StatisticsBus.getInstance().count(this, "scanClickEvent");
            dealToScan(true);
        } else if (tag == R.id.bar_name_list) {    //显示吧台列表
            if (mIsShowErrorPage) {
                MessageUtils.showToast(this, "请点击主页重试按钮");
                return;
            }
            if (mHasFollowedBar && !FastDoubleClickHandler.getInstance().isFastDoubleClick(1000)) {
                // 此处调用加载接口
                BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_LOADDATA, new Object[]{0, true}), true, true);
            }
        }
        // The base class sees every tag after this class handled it.
        super.onOperateClick(tag);
    }

    private void showBarNameMenu() {
        // Built once; its dismiss listener hides the overlay, and each show reloads menuList and
        // anchors to the view tagged with the list button id.
        if (barNameMenu == null) {
            barNameMenu = new BarNameListPopupWindow(this, this);
            barNameMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    transparentLayout.setVisibility(View.GONE);
                }
            });
        }
        barNameMenu.setDataList(menuList);
        barNameMenu.updateData();
        barNameMenu.show(topbarLayout.findViewWithTag(R.id.bar_name_list));
        transparentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void toScanView() {
        dealToScan(true);
    }

    @Override
    public void onMainDefaultRefresh() {
        // With no followed bar and no nearby-bar start, loadData(0, false) locates again to
        // refresh the nearest bar.
        mainContentLayout.onRefreshStart();
        loadData(0, false);
    }

    @Override
    public void onFollowBar(BarBo barBo, boolean isFollow, boolean isDefaultPage) {
        // Checks the network and a non-null bar first; following from the default page also loads
        // that bar's page.
        if (!NetworkUtils.isConnecting(this)) {
            MessageUtils.showToast(this, R.string.http_error_no_network);
        } else if (barBo == null) {
            MessageUtils.showToast(this, R.string.msg_scanbar_error);
        } else {
            if (isFollow) { //执行关注吧台操作
                BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_FOLLOW_BAR, barBo), true, true);
                if (isDefaultPage) {
                    BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_BAR_MAIN_INFO, new Object[]{barBo.snbid, barBo.id, false}), true, true);
                }
            } else { //执行取消关注吧台
                BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_UNFOLLOW_BAR, barBo), true, true);
            }
        }
    }

    @Override
    public void onShowNearbarsView() {
        StatisticsBus.getInstance().count(this, "nearBarListClickEvent");
        ActivityBuilder.toNearBarView(MainActivity.this, RESULT_CODE_NEARBAR);
    }

    @Override
    public void toBookSeatView() {
        // Checks the bind status with action 3; a bound user continues in toBookSeatProcess.
        StatisticsBus.getInstance().count(this, "homePageBookSeatClickEvent");
        //查询用户bind状态
        BabaLoadDataAsyncTask.execute(MainActivity.this, MainActivity.this, new LoadData(WHAT_QUERY_BIND_STATUS, new Object[]{3}), true, false);

    }

    private void toBookSeatProcess() {
        // Order of checks: booking closed by the bar, then membership, then an existing successful
        // order, which is refetched and opened; otherwise the online-status result decides where
        // to go.
        if (mCurrentBarBo.bookSeat != 1) { //远程预点单已被吧台关闭
            new BookSeatEnterDialog(this, 3).show();
        } else {
            if (!isVIPForUser()) {
                (new BookSeatEnterDialog(this, 4)).show();
            } else {
                if (currentBookSeatInfoBo != null && BookSeatInfoBo.isSuccess(currentBookSeatInfoBo.status)) {
                    gotoBookseatInfo = true;
                    BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_BOOK_SEAT_INFO), true, false);
                } else {
                    mIsToBookSeat = true;
                    BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_ONLINE_STATUS, false), true, false);
                }
            }
        }
    }

    @Override
    public void toLotteryView() {
        // Needs the link from WHAT_ONE_YUAN_GEM_URL; without it the tap does nothing.
        if (oneYuanGemBo != null && StringUtils.isNotBlank(oneYuanGemBo.url)) {
            ActivityBuilder.toJsWebView(this, oneYuanGemBo.url);
        }
    }

    @Override
    public void toRechargeView() {
        if (mCurrentBarBo != null) {
            // Reads the user from the application, not from the userBo field.
            UserBo userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
            ActivityBuilder.toRechargeView(this, userBo.idcard, mCurrentBarBo, RESULT_CODE_RECHARGE);
        }
    }

    @Override
    public void toBookSeatInfoView() {
        // Refetches the order so dealBookSeatInfo opens its current state.
        gotoBookseatInfo = true;
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_BOOK_SEAT_INFO), true, false);
    }

    @Override
    public void toLocationView() {
        Intent intent = new Intent(this, LocAndNaviActivity.class);
        intent.putExtra("RequestTargetLocation", true);
        // The bar is attached only when it has an address.
        if (mCurrentBarBo != null && mCurrentBarBo.address != null)
            intent.putExtra("BaiduBarbo", mCurrentBarBo);
        startActivity(intent);
    }

    @Override
    public void toWifiView() {
        if (this.mCurrentBarBo != null) {
            new WifiInfoDialog(this, mCurrentBarBo.wifiName, mCurrentBarBo.wifiPwd).show();
        } else {
            MessageUtils.showToast(this, R.string.no_wife_toast);
        }
    }

    @Override
    public void obtainCoupon(CouponBo barCouponBo) {
        // Only unclaimed coupons (isObtained 0) are sent; success sets the flag to 1.
        if (barCouponBo != null && barCouponBo.isObtained == 0) {
            BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_OBTAIN, barCouponBo), true, false);
        }
    }

    @Override
    public void toBarAlbumView() {
        if (mCurrentBarBo == null) {
            MessageUtils.showToast(this, R.string.no_bar_ablum_hint);
        } else {
            Log.d("Lird", "---------logoImg--------" + mCurrentBarBo.logoImg);
            if (StringUtils.isBlank(mCurrentBarBo.logoImg)) {
                MessageUtils.showToast(this, R.string.no_bar_ablum_hint);
            } else {
                ActivityBuilder.toBarAlbumView(this, ((BarBo) mCurrentBarBo).id);
            }
        }
    }

    @Override
    public void toSendCommentView() {
        StatisticsBus.getInstance().count(this, "mainPageSendCommentEvent");
        // Checks for a comment caution before the editor opens.
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_COMMENT_CAUTION), true, false);
    }

    @Override
    public void toCommentDetailView(BaseCommentReplyBo commentBo) {
        ActivityBuilder.toCommentInfoView(this, (CommentInfoBo) commentBo, false);
    }

    @Override
    public void signBar(String url) {
        // Action 2 with the sign-in URL, run after the bind check.
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_QUERY_BIND_STATUS, new Object[]{2, url}), true, false);
    }

    @Override
    public void toBindDialog() {
        // Action 0 has no case in dealQueryBindStatus, so only an unbound result shows the bind
        // dialog.
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_QUERY_BIND_STATUS, new Object[]{0}), true, false);
    }

    @Override
    public void onCommentRetry() {
        // Reloads comments from page 0.
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_PRIZE_WANXIANG, new Object[]{0}), false, true);
    }

    @Override
    public void toPrizeWebView(String url) {
        // Action 1 with the prize URL, run after the bind check.
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_QUERY_BIND_STATUS, new Object[]{1, url}), true, false);
    }

    @Override
    public void toOnlineView() {
        StatisticsBus.getInstance().count(this, "goToOnlinePageEvent");
        // Needs the online bar recorded by dealOnlineStatus.
        if (StringUtils.isNotBlank(mCurrentOnlineBarName) && StringUtils.isNotBlank(mCurrentOnlineSnbid)) {
            ActivityBuilder.toOnlineView(this, new BarBo(mCurrentOnlineSnbid, mCurrentOnlineBarName), RESULT_CODE_ONLINE_VIEW);
        }
    }

    @Override
    public void toCouponView() {
        // Passes the current bar's snbid and whether the user just registered.
        ActivityBuilder.toMainPageBarCouponActivity(this, mCurrentBarBo.snbid, isRegister);
    }

    @Override
    public void toSlotView() {
        // Action 4 opens the slot screen after the bind check.
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_QUERY_BIND_STATUS, new Object[]{4}), true, false);
    }

    @Override
    public void toServiceView() {
        startActivity(new Intent(this, BarServiceActivity.class).putExtra("param_bar_bo", mCurrentBarBo));
    }

    // Set from the game config when it is open; toGameH5Page does nothing while it is blank.
    private String gameUrl;

    @Override
    public void toGameH5Page() {
        if (StringUtils.isNotBlank(gameUrl)) {
            ActivityBuilder.toWebView(this, gameUrl);
        }
    }

    @Override
    public void showAdDialog(HomeLabelBo homeLabelBo) {
        // Suppressed while the binder, shark, unbind or prize dialog is showing.
        if (isDialogShow(mUserBinderDialog) || isDialogShow(sharkPrizeDialog) || isDialogShow(mUnBindDialog) || isDialogShow(wanxiangDialog)) {

        } else {
            new AdShowDialog(this, homeLabelBo.labelImg, homeLabelBo.labelUrl).show();
        }
    }

    @Override
    public void toH5BarActivityPage(IndexBarActivity indexBarActivity) {
        if (indexBarActivity != null) {
            // Types: 1 web page with bar and women-seat option, 2 coupon list, 3 plain web page, 4
            // coupon claim page with the user's idcard, 5 activity details; other types do
            // nothing.
            int type = indexBarActivity.type;
            switch (type) {
                case 1:
                    if (StringUtils.isNotBlank(indexBarActivity.url)) {
                        ActivityBuilder.toWebView(this, indexBarActivity.url, 2, null, mCurrentBarBo, isShowWomenSeats);
                    }
                    break;
                /*
                 * 跳转到优惠券list页面
                 */
                case 2:
                    ActivityBuilder.toCouponOldnew(this, mCurrentBarBo);
                    break;
                case 3:
                    if (StringUtils.isNotBlank(indexBarActivity.url)) {
                        ActivityBuilder.toWebView(this, indexBarActivity.url);
                    }
                    break;
                case 4: //领取优惠券
                    if (StringUtils.isNotBlank(indexBarActivity.url)) {
                        ActivityBuilder.toWebView(this, indexBarActivity.url, 1, userBo.idcard, mCurrentBarBo);
                    }
                    break;
                case 5: //转到吧台活动详情页面
                    ActivityBuilder.toHotActivityInfoView(this, mCurrentBarBo.snbid, ((BarBo) mCurrentBarBo).id, indexBarActivity.barHotActivityId, 5);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void viewAllActivities() {
        StatisticsBus.getInstance().count(this, "seeAllBarActivitiesEvent");
        ActivityBuilder.toBarActivityView(this, mCurrentBarBo, userBo.idcard, isShowWomenSeats);
    }

    private boolean isDialogShow(Dialog dialog) {
        // Null dialogs count as not showing.
        if (dialog != null && dialog.isShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public void onSlidingMenuBindUserClick() {
        // Same as toBindDialog: only an unbound result shows the dialog.
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_QUERY_BIND_STATUS, new Object[]{0}), true, false);
    }

    @Override
    public void onSlidingMenuFollowedBarClick() {
        ActivityBuilder.toFollowedBarView(this);
    }

    @Override
    public void onSlidingMenuNearBarClick() {
        onShowNearbarsView();
    }

    @Override
    public void onSlidingMenuMyCouponsClick() {
        Bundle bundle = new Bundle();
        ActivityBuilder.toMyCouponView(this, RESULT_CODE_MY_COUPON, bundle);
    }

    @Override
    public void onSlidingMenuMyOrdersClick() {
        ActivityBuilder.toSlotOrderView(this);
    }

    @Override
    public void onSlidingMenuAwardsClick() {
        ActivityBuilder.toPrizeListView(this);
    }

    @Override
    public void onSlidingMenuMyBayibaClick() {
        ActivityBuilder.toMyBaYiBaView(this);
    }

    @Override
    public void onSlidingMenuSettingClick() {
        ActivityBuilder.toSettingView(this);
    }

    @Override
    public void onSlidingMenuMyInfoClick() {
        ActivityBuilder.toUserInfoView(this);
    }

    @Override
    public void onSlidingMenuMessageListClick() {
        ActivityBuilder.toMessageListView(MainActivity.this);

    }

    @Override
    public boolean isMainView() {
        // Reported to the base screen as the app's main view.
        return true;
    }

    @Override
    public void onMoreMenuClick(BarNameListPopupWindow.MoreMenuBarNameBo bo) {
        // Reselecting the current bar does nothing; another bar is loaded with a refresh spinner.
        if (!((mCurrentBarBo.snbid).equals(bo.snbid))) {
            if (mainContentLayout != null) {
                mainContentLayout.onRefreshStart();
            }
            BabaLoadDataAsyncTask.execute(this, this,
                    new LoadData(WHAT_BAR_MAIN_INFO, new Object[]{bo.snbid, bo.barId, false}),
                    true, true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Requests 101 and 104 are handled whatever the result; a successful 101 result exits the
        // app.
        if (requestCode == 101) {
            mIsLaunchLogin = false;
        } else if (requestCode == 104) {
            topbarLayout.showDefaultTopCenter(false);
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                dealFinish();
            } else if (requestCode == RESULT_CODE_SCAN) {
                // The scanned object's class decides: a bar opens its follow page with request
                // 104; a binding code needs login, SG codes open the machine screen and BD codes
                // warn a bound user; a computer code needs registration first.
                Serializable obj = data.getSerializableExtra("param_qrcode");
                if (obj instanceof QrCodeBarBo) {
                    //扫描二维码
                    QrCodeBarBo barQrCodeBo = (QrCodeBarBo) obj;
                    ActivityBuilder.toFollowBarInfoView(this, barQrCodeBo, 1, 104);
                } else if (obj instanceof BindingQRBo) {
                    //未登陆先进入登陆界面
                    if (userBo == null) {
                        ActivityBuilder.toLoginView(this, 0, false);
                        return;
                    }
                    BindingQRBo bindingQRBo = (BindingQRBo) obj;
                    if (bindingQRBo.getType() == BindingQRBo.BindingType.SG) {
                        //到嗖哥机器界面
                        ActivityBuilder.toSgView(this, (BindingQRBo) obj);
                    } else if (bindingQRBo.getType() == BindingQRBo.BindingType.BD && userBo.bind == 1) {
                        //用户已经绑定过
                        MessageUtils.showToast(this, R.string.msg_hasbind_error);
                    }
                } else if (obj instanceof QrCodeComputerBo) {
                    if (userBo == null) {
                        ActivityBuilder.toRegisterView(this, 0, false);
                    } else {
                        //去机器界面
                        ActivityBuilder.toOpenComputer(this, (QrCodeComputerBo) obj, RESULT_OPENCOMPUTER);
                    }
                }
            } else if (requestCode == RESULT_CODE_SGSCANHINT) {
                // Unchecking the hint stores false so startSGScan goes straight to scanning next
                // time.
                boolean isShowSgScanHint = data.getBooleanExtra("param_type", true);
                if (!isShowSgScanHint) {
                    RalretorSharedPreferences.setValue(this, "key_sg_hint", false);
                }
                dealToScan(false);
            } else if (requestCode == RESULT_CODE_SCANHINT) {
                dealToScan(false);
            } else if (requestCode == RESULT_CODE_MY_COUPON) {
                if (userBo != null) {
                    Bundle bundle = new Bundle();
                    ActivityBuilder.toMyCouponView(this, RESULT_CODE_MY_COUPON, bundle);
                }
            } else if (requestCode == RESULT_OPENCOMPUTER) {
                // Back from the computer screen, the scanner reopens without the hint.
                dealToScan(false);
            } else if (requestCode == RESULT_CODE_PAY) {
                if (userBo != null && userBo.bind == 1) {
                    ActivityBuilder.toRechargeView(this, userBo.idcard, mCurrentBarBo, RESULT_CODE_RECHARGE);
                }
            } else if (requestCode == RESULT_CODE_ONLINE_VIEW) {
                // Back from the online screen the balance is refreshed.
                BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_QUERY_MY_BALANCE, false), true, true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUserChangeEvent(UserBo userBo, boolean isRegister,
                                  boolean isShowBindDialog) {
        // A null user means logout; a login reloads the theme and either runs the registration
        // path or, for an existing user, reloads data, checks binding and signs push in again with
        // the new identity.
        this.userBo = userBo;
        if (userBo == null) { // logout
            isFromLogin = true;
            logout();
        } else { // login
            this.isRegister = isRegister;
            loadTheme();
            if (isRegister) {
                if (mUserBinderDialog == null) {
                    mUserBinderDialog = new UserBinderDialog(this, userBo, 0L, null);
                }
                handleUserBind(isShowBindDialog);
                loadInitData(true);
                mUserBinderDialog.setInStatus(1);
            }
            if (userBo != null) {
                mainContentLayout.updateCurrentUserBo(userBo);
            }
            // Hides the content and resets online indicators until the new user's data loads.
            mainContentLayout.setVisibility(View.GONE);
            mainContentLayout.setOnlineStatus(false);
            mainContentLayout.setCurrentBarOfflineStatusLayout();
            slidingMenuLayout.fillView(userBo);
            if (!isRegister) {
                if (this.userBo != null) {
                    mIsAllowLoadData = true;
                    loadInitData(true);
                    handleUserBind(isShowBindDialog);
                    signPush();
                }
            }
        }

    }

    private void logout() {
        // Shows the spinner, starts at most one login screen, closes the menu and drops every
        // per-user item, then reconnects the chat client anonymously on non-MIUI devices.
        if (mainContentLayout != null) {
            mainContentLayout.onRefreshStart();
        }
        if (!mIsLaunchLogin) {
            ActivityBuilder.toLoginView(this, 0, false);
            mIsLaunchLogin = true;
        }
        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle(true);
        }
        helper.clearBarList();
        mCurrentBarBo = null;
        //清除setting里面存储的用户数据
        BabaConfigurationFactory.getSetting(this).changeUser(this, 0L, null, 0, 0, 0L);
        UserBus.logout(this);
        CurrentBarContainer.getInstance().clear();
        boolean isMIUI = AndroidUtils.isMIUI();  //非小米设备以匿名用户重新建立长连接
        if (!isMIUI && settingBo != null) {
            String imei = (String) BabaConfigurationFactory.getSetting(MainActivity.this).getHeaders().get("deviceId");
            client.connect(settingBo.messageHost, settingBo.messagePort, settingBo.messageAck,
                    new JsChatConnectUser(imei, AndroidUtils.getAppVersion(MainActivity.this)), "");
        }

    }

    @Override
    public void onBarListChange(int location) {
        // Fetches the singleton again when the list is non-empty; the screen itself is not changed
        // here.
        boolean hasBarIdSaved = helper.getBarList().size() > 0 ? true : false;
        if (hasBarIdSaved) {
            helper = BarListHelper.getInstance();
        }
    }

    @Override
    public void onUserInfoChangeEvent(UserBo userBo) {
        slidingMenuLayout.fillView(userBo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the side menu first, then the share panel, and only then goes to the exit
        // check; Home is left unhandled and other keys go to the base class.
        boolean isHandled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (slidingMenu.isMenuShowing()) {
                slidingMenu.toggle(true);
            } else {
                if(isShareLayoutVisible == true){
                    StatisticsBus.getInstance().count(this, "cancelShareEvent");
                    shareLayout.setVisibility(View.GONE);
                    isShareLayoutVisible = false;
                }else {
                    exitApp();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            isHandled = false;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }

    private void exitApp() {
        // Two back presses within 2000 ms exit, e.g. presses at 5000 ms and 6500 ms exit, while a
        // second press at 7500 ms shows the hint again.
        if ((System.currentTimeMillis() - exitTime) > DEFAULT_TIME_LEN) {
            MessageUtils.showToast(this, R.string.exit_hint);
            exitTime = System.currentTimeMillis();

        } else {
            dealFinish();
        }
    }

    private void dealFinish() {
        // Ends the location manager and the activity, then System.exit(1) stops the whole process.
        exit();
        BaiduLocationManager.getInstance(this).onDestroy();
        finish();
        System.exit(1);
    }

    @Override
    public void onEmptyRetry() {
        // 此处调用加载接口
        loadData(0, true);
    }

    @Override
    public void onChangeCurrentBar(int index) {
        // Restores the content page only when the index is inside the bar list.
        if (helper.getBarList().size() > index) {
            babaEmptyView.setVisibility(View.GONE);
            mainContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    public void startSGScan() {
        // The SG hint shows until the user turns it off in its result.
        boolean isShowSgScanHint = (Boolean) RalretorSharedPreferences.getValue(this, "key_sg_hint", true);
        if (isShowSgScanHint) {
            ActivityBuilder.toScanInfoView(this, true, RESULT_CODE_SGSCANHINT, 0);
        } else {
            dealToScan(true);
        }
    }

    @Override
    public void onBookSeatStatusChange(BookSeatInfoBo bookSeatInfoBo) {
        // A null order is refetched; otherwise the state is stored and re-applied directly on the
        // main looper, or through the handler from any other thread.
        if (bookSeatInfoBo == null) {
            BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_BOOK_SEAT_INFO), false, true);
        } else {
            this.currentBookSeatInfoBo = bookSeatInfoBo;
            if (Looper.myLooper() == Looper.getMainLooper()) {
                mainContentLayout.checkBookStatus(this.currentBookSeatInfoBo, mCurrentBarBo);
            } else {
                Message msg = new Message();
                msg.what = WHAT_BOOK_SEAT_INFO;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onBookSeatLoadChange() {
        // Clears the order and re-applies the state, through the handler when called off the main
        // looper.
        this.currentBookSeatInfoBo = null;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mainContentLayout.checkBookStatus(this.currentBookSeatInfoBo, mCurrentBarBo);
        } else {
            Message msg = new Message();
            msg.what = WHAT_BOOK_SEAT_INFO;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onFollowBarSuccess(FollowPrizeBo prizeBo) {
        // hasPrize 1 shows the prize dialog; anything else, including a null prize, shows a toast.
        if (prizeBo != null && prizeBo.hasPrize != null && prizeBo.hasPrize == 1) {
            new FollowBarPrizeDialog(this, prizeBo, new FollowBarPrizeDialog.FollowBarPrizeDialogListener() {

                @Override
                public void toRegisterView() {
                    ActivityBuilder.toRegisterView(MainActivity.this, 0, false);
                }

                @Override
                public void toPrizeListView() {
                    ActivityBuilder.toPrizeListView(MainActivity.this);
                }

            }).show();
        } else {
            MessageUtils.showToast(this, R.string.msg_followbar_success);
        }
    }

    @Override
    public void onMessageReceive(List<MessageBaseBo> messages, long userId) {
        if (messages != null) {
            for (MessageBaseBo messageBaseBo : messages) {
                if (messageBaseBo instanceof MessageFromBookSeatBo) {
                    MessageFromBookSeatBo bookseatMsg = (MessageFromBookSeatBo) messageBaseBo;
                    if (StringUtils.isNotBlank(bookseatMsg.orderId)
                            && currentBookSeatInfoBo != null
                            && currentBookSeatInfoBo.orderId
                            .equals(bookseatMsg.orderId)) {
                        // A finished or cancelled order clears the state; any other state sets
                        // orderType 1.
                        if (BookSeatInfoBo.isFinish(bookseatMsg.orderState)) { //取消，或者完成
                            currentBookSeatInfoBo = null;
                        } else {
                            currentBookSeatInfoBo.orderType = 1;
                        }
                        Message msg = new Message();
                        msg.what = WHAT_BOOK_SEAT_INFO;
                        handler.sendMessage(msg);
                    }
                } else if (messageBaseBo instanceof MessageFromWaitBookSeatBo) { //进入预点单状态
                    MessageFromWaitBookSeatBo waitBookSeatBo = (MessageFromWaitBookSeatBo) messageBaseBo;
                    if (StringUtils.isNotBlank(waitBookSeatBo.orderId)
                            && currentBookSeatInfoBo != null
                            && currentBookSeatInfoBo.orderId.equals(waitBookSeatBo.orderId)) {
                        if (waitBookSeatBo.orderState == 3
                                || waitBookSeatBo.orderState == 4) {
                            currentBookSeatInfoBo = null;
                        } else {
                            currentBookSeatInfoBo.orderType = 2;
                        }
                        Message msg = new Message();
                        msg.what = WHAT_BOOK_SEAT_INFO;
                        handler.sendMessage(msg);
                    }
                } else if (messageBaseBo instanceof MessageFromSysBo) {
                    MessageFromSysBo bo = (MessageFromSysBo) messageBaseBo;
                } else if (messageBaseBo instanceof MessageFromBarBo) {
                    MessageFromBarBo bo = (MessageFromBarBo) messageBaseBo;
                } else if (messageBaseBo instanceof MessageFromCommentBo) {
                    MessageFromCommentBo bo = (MessageFromCommentBo) messageBaseBo;
                } else if (messageBaseBo instanceof MessageFromPayBo) {
                    MessageFromPayBo bo = (MessageFromPayBo) messageBaseBo;
                } else if (messageBaseBo instanceof MessageFromCouponBo) { //优惠券处理
                    MessageFromCouponBo bo = (MessageFromCouponBo) messageBaseBo;
                } else if (messageBaseBo instanceof MessageFromYouHuiJuanBo) {
                    MessageFromYouHuiJuanBo bo = (MessageFromYouHuiJuanBo) messageBaseBo;
                } else if (messageBaseBo instanceof MessageFromOnlineBo) {//上线，下线
                    Message msg = new Message();
                    msg.what = MSG_ONLINE_OPERATE;
                    handler.sendMessage(msg);
                } else if (messageBaseBo instanceof MessageFromOnlineBo) {
                    MessageFromDisplayBo bo = (MessageFromDisplayBo) messageBaseBo;
                } else if (messageBaseBo instanceof MessageFromScanCodeBo) {
                    Message msg = new Message();
                    msg.what = MSG_SCAN_CODE_RESULT;
                    handler.sendMessage(msg);
                }
            }
        }
        Message msg = new Message();
        msg.what = MSG_LOADMESSAGE;
        handler.sendMessage(msg);
    }

    /**
     * 设置消息个数
     */
    public void setMessageCount() {
        Logger.d("count = " + messageCount[0] + "__" + messageCount[1] + "_"
                + messageCount[2] + "_" + messageCount[3]);
        if (userBo != null) {
            slidingMenuLayout.slidingMenuMyCoupons
                    .setMessageCountView(messageCount[0]);
            slidingMenuLayout.slidingMenuMyOrders
                    .setMessageCountView(messageCount[1]);
            slidingMenuLayout.hasNewMessage(messageCount[3] != 0);
            // Forum replies of type 1010 are added to the type 2 count for the forum badge.
            int forum_unread_count = MessageDbHelper.getInstance()
                    .queryUnReadMessageCountByType(this, userBo,
                            1010);
            userBo.unreadBayibaNum = messageCount[2] + forum_unread_count;
            mainContentLayout.setForumUnreadNum(userBo.unreadBayibaNum);
            // The slide-menu dot ignores forum messages, e.g. counts [1, 3, 2, 0] give 6 minus 2 =
            // 4, so the dot shows.
            int count = 0;
            for (int i : messageCount) {
                count += i;
            }
            count -= messageCount[2];
            if (mMoreSkin != null) {
                topbarLayout.setSlideMenuImg(mMoreSkin, true);
            } else {
                topbarLayout.setSlideMenuImg(R.drawable.icon_slide_menu, true);
            }
            if (count == 0) {
                topbarLayout.hideSlideMenuMsgImg();
            } else {
                topbarLayout.showSlideMenuMsgImg();
            }
        }
    }

    public void loadMessageCount() {
        // The false obj is kept with the request; completion reads the counts from messageCount.
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(
                WHAT_GET_MESSAGE_COUNT, false), false, false);
    }

    // The onEventMainThread name makes EventBus deliver every event on the main thread; the method
    // dispatches by the event's class.
    public void onEventMainThread(Object o) {
        if (o instanceof LoginPageDestroyEvent) {
            mIsLaunchLogin = false;
        } else if (o instanceof LoginPageFinishEvent) {
            dealFinish();
        } else if (o instanceof BindUserSuccessEvent) {
            BindUserSuccessEvent event = (BindUserSuccessEvent) o;
            slidingMenuLayout.setVipCardNoTxt(event.idCard);
        } else if (o instanceof getMainPageFollowBarSimpleInfoSuccess) {
            // Loads the first followed bar, after the follow list came back with no current bar.
            BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_BAR_MAIN_INFO, new Object[]{helper.getBarBoByIndex(0).snbid, ((BarBo) helper.getBarBoByIndex(0)).id, false}), false, true);
        } else if (o instanceof RequestOverEvent) {
            // Counts the three chain completions; the third resets the count and loads comment
            // page 0, e.g. counts 1, 2, then 3 trigger the load.
            synchronized (this) {
                mRequestOverTime += 1;
                if (mRequestOverTime == 3 && mainContentLayout != null) {
                    mRequestOverTime = 0;
                    mainContentLayout.setIsCommentLoaded(false);
                    BabaLoadDataAsyncTask.execute(MainActivity.this, MainActivity.this, new LoadData(WHAT_GET_PRIZE_WANXIANG, new Object[]{0}), false, true);
                }
            }

        } else if (o instanceof UnFollowSuccessEvent) {
            // Only unfollowing the current bar resets its follow button.
            if (((UnFollowSuccessEvent) o).snbid.equals(mCurrentBarBo.snbid)) {
                mainContentLayout.fillFollowBarBtn(false);
            }
        } else if (o instanceof DeleteMyCommentSuccessEvent) { //删除我的评论后，不会再刷新评论页面，只会删除那一条评论，调用下面接口
            mainContentLayout.delBarComment(((DeleteMyCommentSuccessEvent) o).commentId);
        } else if (o instanceof ScanFollowBarSuccessEvent) {
            ScanFollowBarSuccessEvent obj = (ScanFollowBarSuccessEvent) o;
            BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_BAR_MAIN_INFO, new Object[]{obj.snbid, obj.barId, false}), true, true);
        } else if (o instanceof CheckoutSuccessEvent || o instanceof CheckoutAndCouponSuccessEvent) {
            if (mainAllLayout != null) {
                mainContentLayout.setOtherOfflineStatusLayout();
                mainContentLayout.setCurrentBarOfflineStatusLayout();
            }
        } else if (o instanceof CommentInfoErrorEvent) {
            BabaLoadDataAsyncTask.execute(MainActivity.this, MainActivity.this, new LoadData(WHAT_GET_PRIZE_WANXIANG, new Object[]{0}), true, true);
        } else if (o instanceof LoginFiretEvent) {
            ShowPrizeDialog showPrizeDialog = ShowPrizeDialog.getInstance();
            showPrizeDialog.initDate(this, 1, false);
        } else if (o instanceof ReceiveCouponEvent) {
            mainContentLayout.setCouponState(((ReceiveCouponEvent) o).getCouponBo());
        } else if (o instanceof SendCommentEvent) {
            //发送评论后刷新评论
            BabaLoadDataAsyncTask.execute(MainActivity.this, MainActivity.this, new LoadData(WHAT_GET_PRIZE_WANXIANG, new Object[]{0}), false, false);
        } else if (o instanceof LoadBarActivity) {
            BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_BAR_ACTIVITIES), false, true);
        } else if (o instanceof LoadBarService) {
            BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_BAR_SERVICE), false, true);
        }
    }

    private void handleOffline() { // 设置下线状态
        // Resets the online indicators and forgets the online bar, so toOnlineView does nothing
        // until a new status arrives.
        if (mainAllLayout != null) {
            mainContentLayout.setOnlineStatus(false);
            mainContentLayout.setOtherOfflineStatusLayout();
            mainContentLayout.setCurrentBarOfflineStatusLayout();
        }
        mCurrentOnlineSnbid = null;
        mCurrentOnlineBarName = null;
    }

    // Counts the RequestOverEvents from the shark, activities and service requests; reset to 0
    // each time it reaches 3.
    private int mRequestOverTime; //主页面三个接口请求结束的计数

    @Override
    public void onLoadComment(int page) { //加载更多评论
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_GET_PRIZE_WANXIANG, new Object[]{page}), false, true);
    }

    @Override
    public void onReplyChange(CommentInfoBo commentBo, ReplyInfoBo replyInfoBo) { //回复评论
        // Finds the comment row by its tag, raises its reply count and stores the reply only when
        // no reply is listed, so the row previews at most one.
        View view = mainContentLayout.getPullToZoomListViewEx().findViewWithTag(BabaHelper.getListViewItemCommentTag(commentBo.id));
        if (view != null && view instanceof BarCommentInfoItemLayout) {
            BarCommentInfoItemLayout layout = (BarCommentInfoItemLayout) view;
            CommentInfoBo infoBo = layout.getCommentInfoBo();
            infoBo.replyNum += 1;
            List<ReplyInfoBo> replys = infoBo.replys;
            if (ArrayUtils.isEmpty(replys)) {
                replys = new ArrayList<ReplyInfoBo>();
                infoBo.replys = replys;
            }
            if (replys.size() < 1) {
                replys.add(replyInfoBo);
            }
            layout.fillView(infoBo, this, true);
        }
    }

    @Override
    public void onCommentChange(final CommentInfoBo commentBo) {
        // Handles only positive ids for the current bar; the list change runs on the UI thread,
        // where placeholder rows are removed and the comment is inserted after the comment header.
        if (commentBo != null && commentBo.id > 0 && commentBo.barId == ((BarBo)mCurrentBarBo).id) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (commentBo.id >= 0) {
                        int barCommentIndex = mainContentLayout.getBarCommentListIndex();
                        if (barCommentIndex != -1) {
                            List<BaseMainPageDataBo> list = (List<BaseMainPageDataBo>) mainContentLayout.getMainPageAdapter().getList();
                            if (list != null) {
                                if (list.contains(CommentReplyEmptyBo.EMPTY_NOCONNECT)) {
                                    list.remove(CommentReplyEmptyBo.EMPTY_NOCONNECT);
                                }
                                if (list.contains(CommentReplyEmptyBo.EMPTY_NODATA)) {
                                    list.remove(CommentReplyEmptyBo.EMPTY_NODATA);
                                }
                                // (size - index) + 1 below 5 also appends the no-more marker, e.g.
                                // 10 rows with the header at 8 gives 3, so the marker is added.
                                if (list.size() - barCommentIndex + 1 < 5) {
                                    list.add(barCommentIndex + 1, commentBo);
                                    list.add(new MainPageNoMoreBarCommentBo());
                                    mainContentLayout.setNoMoreComments();
                                } else {
                                    list.add(barCommentIndex + 1, commentBo);
                                }
                                mainContentLayout.getMainPageAdapter().notifyDataSetChanged();
                            }
                        }
                    }

                }
            });
        }
    }

    public void startCallStaffCountDown() {
        // A background thread posts the remaining seconds once a second, from mCount down to 0;
        // after posting 0 it stops, and clearing mIsCalled stops it early.
        mIsCalled = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (mCount >= 0) {
                    if (!mIsCalled) {
                        break;
                    }
                    Message msg = new Message();
                    msg.what = MSG_COUNTDOWN;
                    msg.obj = mCount;
                    handler.sendMessage(msg);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Locks the same class monitor as endCallStaffCountDown, so a reset by the
                    // handler cannot interleave with the decrement; the thread sees mIsCalled
                    // false and stops.
                    synchronized (MainActivity.class) {
                        if (!mIsCalled) {
                            break;
                        }
                        mCount = mCount - 1;
                        if (mCount == -1) {
                            break;
                        }
                    }
                }
            }
        }).start();
    }

    // True from the start of a countdown until it reaches 0 and is reset.
    public boolean getCallStaffStatus() {
        return mIsCalled;
    }

    // Static synchronized holds the class lock that the countdown thread uses, and the count goes
    // back to 10.
    private static synchronized void endCallStaffCountDown() {
        mIsCalled = false;
        mCount = CALL_STAFF_COUNT_DOWN;
    }

    @Override
    public void onOpened() {
        Intent intent = new Intent();
        intent.setAction("com.ralretor.app.ACTION_MESSAGE_NEW_ARRIVED");
        sendBroadcast(intent, JsChatConstants.PERMISSION_JSCHAT_BROADCAST);
    }

    @Override
    public void onLoaded(String address, double latitude, double longitude) {
        // Stores the position; the nearest bars are loaded only while no followed bar is known.
        this.appLatitude = latitude;
        this.appLongitude = longitude;
        if (mIsNotFollowBar) {
            loadNearBarData(0);
        }
    }

    // Set only on the MIUI path of dealSignPush; onDestroy unregisters it when present.
    private XiaoMiNetworkConnectionIntentReceiver networkConnectionMonitor;

    private class XiaoMiNetworkConnectionIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mobNetInfo.isConnected() || wifiNetInfo.isConnected()) {
                MiPushClient.registerPush(MainActivity.this, APP_ID, APP_KEY);
            }
        }
    }
}
