/*
 * Hosts four tab fragments in a ViewPager and keeps the shared top bar, tab highlights and title
 * in step with the selected page. At creation it registers for EventBus events and exposes its
 * handler to the application. It also checks for updates on a fresh start, requests the skin
 * version and push settings, and acts on the intent's tab and message extras. Background requests
 * share one async callback pair keyed by what codes, and the push connection is opened only after
 * settings are loaded. Events from fragments and login pages update the title, bar list, red
 * point, login state and push connection.
 */
package com.ralretor.app.baba.ui.main;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.MessageBaseBo;
import com.ralretor.app.baba.bo.MessageFromBarBo;
import com.ralretor.app.baba.bo.MessageFromBookSeatBo;
import com.ralretor.app.baba.bo.MessageFromCommentBo;
import com.ralretor.app.baba.bo.MessageFromCouponBo;
import com.ralretor.app.baba.bo.MessageFromOneYuanBo;
import com.ralretor.app.baba.bo.MessageFromPayBo;
import com.ralretor.app.baba.bo.MessageFromScanCodeBo;
import com.ralretor.app.baba.bo.MessageFromSysBo;
import com.ralretor.app.baba.bo.MessageFromWaitBookSeatBo;
import com.ralretor.app.baba.bo.MessageFromYouHuiJuanBo;
import com.ralretor.app.baba.bo.OneYuanGemBo;
import com.ralretor.app.baba.bo.SettingBo;
import com.ralretor.app.baba.bo.SkinInfoBo;
import com.ralretor.app.baba.bo.SkinVersionBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.LoLBus;
import com.ralretor.app.baba.bus.OtherBus;
import com.ralretor.app.baba.bus.RalretorDownloadService;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.bus.UpdateAppBus;
import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.baba.db.BabaDbHelper;
import com.ralretor.app.baba.db.message.MessageDbHelper;
import com.ralretor.app.baba.events.BarDefaultTitleEvent;
import com.ralretor.app.baba.events.GotoMsgViewEvent;
import com.ralretor.app.baba.events.LogOutEvent;
import com.ralretor.app.baba.events.LoginPageDestroyEvent;
import com.ralretor.app.baba.events.LoginPageFinishEvent;
import com.ralretor.app.baba.events.LotteryTitleEvent;
import com.ralretor.app.baba.events.ReceiveMsgEvent;
import com.ralretor.app.baba.events.SetTitleBarNameEvent;
import com.ralretor.app.baba.events.ShowTitleBarListEvent;
import com.ralretor.app.baba.events.SignPushEvent;
import com.ralretor.app.baba.events.TabMyRedPointEvent;
import com.ralretor.app.baba.events.UpdateBarListEvent;
import com.ralretor.app.baba.ui.bar.BarFragment;
import com.ralretor.app.baba.ui.forum.WanBaFragment;
import com.ralretor.app.baba.ui.lottery.LotteryFragment;
import com.ralretor.app.baba.ui.view.BarNameListPopupWindow;
import com.ralretor.app.baba.ui.view.MainTabImageLayout;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.baba.utils.ThemeHelper;
import com.ralretor.app.config.ConfigurationFactory;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.jschat.JsChatClient;
import com.ralretor.app.jschat.JsChatConnectUser;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.task.LoadDataAsyncTask.LoadData;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

/**
 * 主界面：店面、玩吧、发现、我的四个标签页
 */
@BindLayout(layout = R.layout.activity_new_main)
public class NewMainActivity extends MainTopbarFragmentActivity implements BarNameListPopupWindow.OnMoreMenuClickListener {
    /**
     * What codes for the async tasks this activity starts; codes not handled here fall through to
     * the superclass in onGetAsyncLoadData.
     */
    private static final int WHAT_SIGNPUSH = 1; // 获取配置信息
    private static final int WHAT_ONE_YUAN_GEM_URL = 2; // 一元夺宝地址
    private static final int WHAT_SKIN_VERSION = 3; // 皮肤版本
    /** XiaoMiMessageReceiver发来的小米推送regId */
    private static final int MSG_XIAOMI_REG_ID = 2;

    @BindView(id = R.id.main_view_pager)
    private ViewPager viewPager;
    @BindView(id = R.id.main_tab_bar, click = true, clickEvent = "onTabClick")
    private MainTabImageLayout barTab;
    @BindView(id = R.id.main_tab_forum, click = true, clickEvent = "onTabClick")
    private MainTabImageLayout forumTab;
    @BindView(id = R.id.main_tab_lottery, click = true, clickEvent = "onTabClick")
    private MainTabImageLayout lotteryTab;
    @BindView(id = R.id.main_tab_my, click = true, clickEvent = "onTabClick")
    private MainTabImageLayout myTab;

    public MainFragmentAdapter mAdapter;
    /**
     * One client for the activity; connect can be called on it several times, on start, on
     * SignPushEvent and after logout.
     */
    private JsChatClient client = new JsChatClient(this);
    private BarNameListPopupWindow barNameMenu;
    private List<BarNameListPopupWindow.MoreMenuBarNameBo> menuList = new ArrayList<BarNameListPopupWindow.MoreMenuBarNameBo>();
    private String barName;
    private boolean isDefaultTitle; // 没有关注店时标题显示"我关注的网吧"
    /**
     * Set when this activity opens the login page and cleared by LoginPageDestroyEvent, so a
     * second logout or intent does not stack another login page.
     */
    private boolean mIsLaunchLogin;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_XIAOMI_REG_ID) {
                connectPush((String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Published on the application so code outside this activity can post to handler; each new
        // instance of this activity replaces it.
        BabaApplication.getInstance().mainHandler = handler;
        // The update check runs only on a fresh start, not when the activity is recreated with
        // saved state.
        if (savedInstanceState == null) {
            UpdateAppBus.checkUprade(this, false, false, false);
        }
        BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_SKIN_VERSION), false, false);
        signPush();
        // Handles the starting intent; later intents arrive through onNewIntent.
        checkIntent(getIntent());
    }

    @Override
    protected void initView() {
        super.initView();
        mAdapter = new MainFragmentAdapter(getSupportFragmentManager());
        mAdapter.lotteryFragment.setOpenApi(OpenApiFactory.getInstance(this, "YOUR_QQ_APP_ID"));
        // 四个标签页都保留，OnlineOperatorDialog随时要用店面页
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeTab(position);
            }
        });
        // Highlights the first tab and sets its top bar at start, because onPageSelected is not
        // called for the initial page.
        changeTab(0);
    }

    @Override
    protected void initData() {
        // The gem page URL needs user fields, so it is requested only when userBo is present;
        // onGetAsyncLoadData checks again.
        if (userBo != null) {
            BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_ONE_YUAN_GEM_URL), false, false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The bar page refreshes from the new intent before tab switching and message routing.
        mAdapter.barFragment.refreshView(intent);
        checkIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void onTabClick(View v) {
        // The tab index is the view's position among its parent's children, so the tab layouts
        // must stay in the same order as the adapter's pages.
        viewPager.setCurrentItem(((ViewGroup) v.getParent()).indexOfChild(v), false);
    }

    /**
     * 切换标签页时标出选中的标签，并更新顶部导航条
     */
    private void changeTab(int index) {
        barTab.setSelected(index == 0);
        forumTab.setSelected(index == 1);
        lotteryTab.setSelected(index == 2);
        myTab.setSelected(index == 3);
        // The no-argument call comes before the per-tab setup. Only tab 0 then supplies operate
        // icons, and their drawable ids come back as tags in onOperateClick.
        topbarLayout.changeOperateRes();
        switch (index) {
            case 0:
                changeTitleView(true, true, true);
                topbarLayout.changeOperateRes(R.drawable.icon_search_white, R.drawable.icon_scan_qrcode);
                showBarTitle();
                break;
            case 1:
                // The forum tab is given the bar currently selected on the bar page each time it
                // is shown.
                mAdapter.wanBaFragment.setmBarbo(mAdapter.barFragment.getmCurrentBarBo());
                changeTitleView(false, true, true);
                setTitle(getString(R.string.forum_title));
                break;
            case 2:
                changeTitleView(false, true, true);
                setTitle(mAdapter.lotteryFragment.getTitleStr());
                break;
            default:
                changeTitleView(false, false, false);
                // 从实名认证回到"我的"时刷新认证状态
                if (mAdapter.myFragment.isAdded()) {
                    mAdapter.myFragment.getAuthStatus();
                }
                break;
        }
    }

    /**
     * 店面页的标题：当前店名（点击展开关注店列表），没有关注店时显示默认标题
     */
    private void showBarTitle() {
        // Events may arrive while another tab is showing, so the bar title is applied only on tab
        // 0; changeTab calls this again when tab 0 is selected.
        if (viewPager.getCurrentItem() == 0) {
            topbarLayout.showDefaultTopCenter(isDefaultTitle);
            if (!isDefaultTitle) {
                topbarLayout.setBarName(barName);
            }
        }
    }

    /**
     * 根据intent参数切换标签页，处理登录跳转或消息跳转
     */
    private void checkIntent(Intent intent) {
        // A param_come_from of 1 forces tab 0. Otherwise param_id picks the tab, and the default
        // -1 leaves the page as it is; param_id 3, for example, opens the fourth tab.
        int index = intent.getIntExtra("param_come_from", 0) == 1 ? 0 : intent.getIntExtra("param_id", -1);
        if (index >= 0) {
            viewPager.setCurrentItem(index, false);
        }
        MessageBaseBo messageBo = (MessageBaseBo) intent.getSerializableExtra("param_message");
        // The comment flag takes precedence over any message extra. A logged-out user is sent to
        // login once, guarded by mIsLaunchLogin.
        if ("param_usercomment".equals(intent.getStringExtra("param_usercomment"))) {
            if (BabaApplication.getInstance().getCurrentUser() == null && !mIsLaunchLogin) {
                mIsLaunchLogin = true;
                ActivityBuilder.toLoginView(this, 0, false);
            }
        } else if (messageBo instanceof MessageFromBarBo || messageBo instanceof MessageFromSysBo
                || messageBo instanceof MessageFromScanCodeBo) {
            ActivityBuilder.toMessageListView(this);
        } else if (messageBo instanceof MessageFromCommentBo) {
            // 902、1010打开bid对应的帖子
            if (messageBo.type == 902 || messageBo.type == 1010) {
                // For these types, jsonMessage must be a JSON object with an integer bid field.
                ActivityBuilder.toForumPostDetailActivity(this, JSON.parseObject(messageBo.jsonMessage).getIntValue("bid"), null);
            } else {
                ActivityBuilder.toMyBaYiBaView(this);
            }
        } else if (messageBo instanceof MessageFromBookSeatBo) {
            ActivityBuilder.toReservationOrderView(this);
        } else if (messageBo instanceof MessageFromPayBo) {
            ActivityBuilder.toRechargeOrderView(this, mAdapter.barFragment.getmCurrentBarBo());
        } else if (messageBo instanceof MessageFromWaitBookSeatBo) {
            ActivityBuilder.toQueuingOrderView(this);
        } else if (messageBo instanceof MessageFromCouponBo) {
            ActivityBuilder.toBarCouponView(this, ((MessageFromCouponBo) messageBo).snbid);
        } else if (messageBo instanceof MessageFromYouHuiJuanBo) {
            ActivityBuilder.toMyCouponView(this, MainActivity.RESULT_CODE_MY_COUPON, new Bundle());
        } else if (messageBo instanceof MessageFromOneYuanBo) {
            // MessageFromOneYuanBo messages switch to tab 2, overriding any index chosen above.
            viewPager.setCurrentItem(2, false);
        }
    }

    /**
     * 签到推：取得配置后连接消息长连接，小米设备先注册小米推送，收到regId后再连接
     */
    private void signPush() {
        // Settings are fetched first. onGetAsyncLoadDataCompleted stores them and calls signPush
        // again, which then takes one of the other two branches. A failed fetch stops the chain
        // until the next SignPushEvent or logout.
        if (BabaApplication.getInstance().settingBo == null) {
            BabaLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_SIGNPUSH), false, false);
        } else if (AndroidUtils.isMIUI()) {
            // When isMIUI is true, the connection waits for the registration id, which arrives
            // through handler as MSG_XIAOMI_REG_ID and then calls connectPush.
            MiPushClient.registerPush(this, MainActivity.APP_ID, MainActivity.APP_KEY);
        } else {
            // Other devices connect at once with an empty regId.
            connectPush("");
        }
    }

    /**
     * 已登录用户用0013编号和ticket连接，否则匿名连接
     */
    private void connectPush(String xmRegId) {
        SettingBo settingBo = BabaApplication.getInstance().settingBo;
        // Without a message host no connection is attempted.
        if (settingBo == null || StringUtils.isBlank(settingBo.messageHost)) {
            return;
        }
        UserBo user = (UserBo) BabaApplication.getInstance().getCurrentUser();
        // The device id comes from the configured request headers and is sent for anonymous
        // connections too.
        String imei = BabaConfigurationFactory.getSetting(this).getHeaders().get("deviceId");
        int version = AndroidUtils.getAppVersion(this);
        client.connect(settingBo.messageHost, settingBo.messagePort, settingBo.messageAck,
                user == null ? new JsChatConnectUser(imei, version) : new JsChatConnectUser(imei, user.userId0013, user.ticket, version),
                xmRegId);
    }

    private void showBarNameMenu() {
        if (barNameMenu == null) {
            barNameMenu = new BarNameListPopupWindow(this, this);
        }
        // The list is set again on every show, because UpdateBarListEvent replaces menuList with a
        // new list object.
        barNameMenu.setDataList(menuList);
        barNameMenu.updateData();
        // Anchored to the top bar view tagged with R.id.bar_name_list, the same tag onOperateClick
        // checks.
        barNameMenu.show(topbarLayout.findViewWithTag(R.id.bar_name_list));
    }

    @Override
    public void onMoreMenuClick(BarNameListPopupWindow.MoreMenuBarNameBo bo) {
        mAdapter.barFragment.switchBar(bo.snbid, bo.barId);
    }

    @Override
    public void onOperateClick(int tag) {
        BarFragment barFragment = mAdapter.barFragment;
        if (tag == R.drawable.icon_search_white) {
            StatisticsBus.getInstance().count(this, "goToSearchPageEvent");
            ActivityBuilder.toSearchBarView(this);
        } else if (tag == R.drawable.icon_scan_qrcode) {
            StatisticsBus.getInstance().count(this, "scanClickEvent");
            barFragment.dealToScan(true, 0);
        } else if (tag == R.id.bar_name_list && barFragment.mHasFollowedBar && !barFragment.mIsShowErrorPage) {
            barFragment.onClickBarList();
        }
    }

    @Override
    public boolean isMainView() {
        return true;
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {
        if (data.what == WHAT_SIGNPUSH) {
            return OtherBus.getSetting(this);
        } else if (data.what == WHAT_SKIN_VERSION) {
            return OtherBus.getSkinVersion(this);
        } else if (data.what == WHAT_ONE_YUAN_GEM_URL && userBo != null) {
            return LoLBus.getOneYuanGem(this, "", userBo.appUserId, userBo.idcard, userBo.username, userBo.avatar);
        }
        return super.onGetAsyncLoadData(loadAsyncTask, data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {
        ClientHttpResult result = (ClientHttpResult) resultData;
        // Failed requests and empty results are dropped silently for all three codes.
        if (!ClientHttpResult.isSuccess(result) || result.getBo() == null) {
            return;
        }
        if (data.what == WHAT_SIGNPUSH) {
            SettingBo settingBo = (SettingBo) result.getBo();
            BabaApplication.getInstance().settingBo = settingBo;
            // A non-empty image domain replaces the configured image host before the push chain
            // continues.
            if (StringUtils.isNotEmpty(settingBo.imgDomainURL)) {
                ConfigurationFactory.getSetting(this).setImgHost(settingBo.imgDomainURL);
            }
            signPush();
        } else if (data.what == WHAT_ONE_YUAN_GEM_URL) {
            // The URL is set before loadUrl, so the lottery page loads the address just received.
            mAdapter.lotteryFragment.setUrl(((OneYuanGemBo) result.getBo()).url);
            mAdapter.lotteryFragment.loadUrl();
        } else if (data.what == WHAT_SKIN_VERSION) {
            handleSkin((SkinVersionBo) result.getBo());
        }
    }

    /**
     * 皮肤版本变了交给RalretorDownloadService重新下载，没变时顶部导航条用已下载的背景（ThemeHelper保存）
     */
    @SuppressWarnings("unchecked")
    private void handleSkin(SkinVersionBo skinVersionBo) {
        // The Integer fields are null-checked first because comparing them with int values below
        // unboxes them.
        if (skinVersionBo.skinTypeId == null || skinVersionBo.version == null) {
            return;
        }
        // A missing preference reads as -1, so the first response with any other id or version
        // starts a download.
        int skinTypeId = (Integer) RalretorSharedPreferences.getValue(this, "skin_type_id", "theme_pref", -1);
        int version = (Integer) RalretorSharedPreferences.getValue(this, "version", "theme_pref", -1);
        if (skinTypeId != skinVersionBo.skinTypeId || version != skinVersionBo.version) {
            // The new values are saved before the download service starts, and in this case the
            // method returns without applying a top bar skin.
            RalretorSharedPreferences.setValue(this, "skin_type_id", "theme_pref", skinVersionBo.skinTypeId);
            RalretorSharedPreferences.setValue(this, "version", "theme_pref", skinVersionBo.version);
            Intent intent = new Intent(this, RalretorDownloadService.class);
            intent.putExtra("param_type", RalretorDownloadService.DOWNLOAD_THEME);
            intent.putExtra("param_skin_type_id", skinVersionBo.skinTypeId.intValue());
            startService(intent);
            return;
        }
        // Only the first row stored for the saved skin type is used.
        List<SkinInfoBo> topBarSkin = (List<SkinInfoBo>) BabaDbHelper.getInstance().list(this, "TB_TOP_BAR_SKIN", null,
                "skin_type_id=?", new String[]{String.valueOf(skinTypeId)}, null, SkinInfoBo.class);
        if (topBarSkin != null && !topBarSkin.isEmpty()) {
            try {
                Drawable drawable = ImageLoaderUtils.getImageDrawable(topBarSkin.get(0).skinPic);
                // The drawable is stored in ThemeHelper even when null, but only a non-null one is
                // set on this top bar.
                ThemeHelper.getInstance().setTopBarBgDrawable(drawable);
                if (drawable != null) {
                    topbarLayout.setBgDrawable(drawable);
                }
            } catch (IOException e) {
                // 皮肤文件不在了，下次版本变化时重新下载
                e.printStackTrace();
            }
        }
    }

    // 标题栏、推送、登录相关的事件
    public void onEventMainThread(Object o) {
        // Because the method takes Object, it receives every posted event on the main thread;
        // types not listed here are ignored.
        if (o instanceof BarDefaultTitleEvent) {
            isDefaultTitle = ((BarDefaultTitleEvent) o).isShow;
            showBarTitle();
        } else if (o instanceof SetTitleBarNameEvent) {
            barName = ((SetTitleBarNameEvent) o).barName;
            showBarTitle();
        } else if (o instanceof UpdateBarListEvent) {
            // Only stored here; showBarNameMenu passes it to the popup the next time it is opened.
            menuList = ((UpdateBarListEvent) o).menuList;
        } else if (o instanceof ShowTitleBarListEvent) {
            showBarNameMenu();
        } else if (o instanceof LotteryTitleEvent) {
            // Lottery titles are applied only while tab 2 is visible; changeTab reads getTitleStr
            // when that tab is selected later.
            if (viewPager.getCurrentItem() == 2) {
                setTitle(((LotteryTitleEvent) o).titleStr);
            }
        } else if (o instanceof TabMyRedPointEvent) {
            myTab.fillNum(((TabMyRedPointEvent) o).status);
        } else if (o instanceof GotoMsgViewEvent) {
            ActivityBuilder.toMessageListView(this);
        } else if (o instanceof ReceiveMsgEvent && BabaApplication.getInstance().getCurrentUser() != null) {
            // 玩吧第一个分类上"评论我的"未读数：评论回复和玩吧回复
            UserBo user = (UserBo) BabaApplication.getInstance().getCurrentUser();
            // The unread count is recomputed from the message database on each message rather than
            // incremented.
            user.unreadBayibaNum = MessageDbHelper.getInstance().queryUnReadMessageCountByType(this, user, 2)
                    + MessageDbHelper.getInstance().queryUnReadMessageCountByType(this, user, 1010);
        } else if (o instanceof SignPushEvent) {
            signPush();
        } else if (o instanceof LogOutEvent) {
            // 退出后打开一次登录页，长连接改为匿名连接
            if (!mIsLaunchLogin) {
                mIsLaunchLogin = true;
                ActivityBuilder.toLoginView(this, 0, false);
            }
            signPush();
        } else if (o instanceof LoginPageDestroyEvent) {
            mIsLaunchLogin = false;
        } else if (o instanceof LoginPageFinishEvent) {
            exit();
        }
    }

    /**
     * 四个标签页：店面、玩吧、发现、我的
     */
    public static class MainFragmentAdapter extends FragmentPagerAdapter {
        /**
         * Each fragment is created once with the adapter and returned by getItem; the activity
         * reaches them through these fields.
         */
        private final BarFragment barFragment = new BarFragment();
        private final WanBaFragment wanBaFragment = new WanBaFragment();
        private final LotteryFragment lotteryFragment = new LotteryFragment();
        private final MyFragment myFragment = new MyFragment();

        public MainFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public BarFragment getBarFragment() {
            return barFragment;
        }

        @Override
        public Fragment getItem(int position) {
            // The array order fixes the tab order, 0 bar, 1 forum, 2 lottery and 3 my, and it must
            // match changeTab and the tab views.
            return new Fragment[]{barFragment, wanBaFragment, lotteryFragment, myFragment}[position];
        }

        @Override
        public int getCount() {
            // Must equal the array length in getItem; positions 0 to 3 are the only valid ones.
            return 4;
        }
    }
}
