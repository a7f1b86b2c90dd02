/*
 * Settings screen with two notification switches, cache size display and clearing, version check,
 * help links and logout. The switches are read from KeyValueBus when data is initialised, and each
 * tap writes the flipped value back. Cache query, cache clearing and logout all run through the
 * shared async task, keyed by the WHAT_ codes. onGetAsyncLoadData does the work for each code, and
 * onGetAsyncLoadDataCompleted updates the cache hint or ends the session. The update badge follows
 * the application's current upgrade object, first at initView and later through onUpradeChange.
 */
package com.ralretor.app.baba.ui.setting;

import android.view.View;
import android.widget.Button;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bus.KeyValueBus;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.bus.UpdateAppBus;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.ui.view.SettingItemLayout;
import com.ralretor.app.baba.ui.widget.LogoutDialog;
import com.ralretor.app.baba.utils.BabaLoadDataAsyncTask;
import com.ralretor.app.db.RalretorDBCache;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.task.LoadDataAsyncTask;
import com.ralretor.app.upgrade.AppUpgradeBo;
import com.ralretor.app.utils.FileUtils;

/**
 * 设置界面
 */
@BindLayout(layout = R.layout.activity_setting)
public class SettingActivity extends SimpleTopbarActivity
        implements SettingItemLayout.SettingItemListener, ListenerCenter.UpradeChangeListener {
    /** 默认的缓存表述 */
    private final static String DEFAULT_CACHE_SIZE = "0.0K";
    /** 退出登录标识 */
    private static final int WHAT_LOGOUT = 1;
    /** 查询缓存信息 */
    private static final int WHAT_QUERY_CACHE = 2;
    /** 清除缓存 */
    private static final int WHAT_CLEAR_CACHE = 3;
    /** 帮助 */
    @BindView(id = R.id.help_layout, click = true, clickEvent = "dealToHelpView")
    private SettingItemLayout helpLayout;
    /** 关于我们 */
    @BindView(id = R.id.aboutus_layout, click = true, clickEvent = "dealToAboutusView")
    private SettingItemLayout aboutusLayout;
    /** 收消息 */
    @BindView(id = R.id.receivemsg_layout)
    private SettingItemLayout receiveMsgLayout;
    /** 收评论 */
    @BindView(id = R.id.receivecomment_layout)
    private SettingItemLayout receiveCommentLayout;
    /** 版本更新 */
    @BindView(id = R.id.update_layout, click = true, clickEvent = "dealUpdate")
    private SettingItemLayout updateLayout;
    // 清除缓存
    @BindView(id = R.id.clearcache_layout, click = true, clickEvent = "dealClearCache")
    private SettingItemLayout clearCacheLayout;
    /** FAQ */
    @BindView(id = R.id.faq_layout, click = true, clickEvent = "dealFAQ")
    private SettingItemLayout faqLayout;
    /** 意见反馈 */
    @BindView(id = R.id.feedback_layout, click = true, clickEvent = "dealFeedback")
    private SettingItemLayout feedbackLayout;
    /** 退出 */
    @BindView(id = R.id.logout_btn, click = true, clickEvent = "dealLogout")
    private Button logoutBtn;

    @Override
    public String getTopBarTitle() {
        return getString(R.string.title_setting);
    }

    @Override
    protected void initView() {
        super.initView();
        // listener
        receiveMsgLayout.setSettingItemListener(this);
        // Both switch rows report to onSwitchChange, which tells them apart by comparing the view
        // reference.
        receiveCommentLayout.setSettingItemListener(this);

        // 版本升级
        changeUprade(((BabaApplication) getApplication()).getUpdateBo());
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing item passes null to SwitchEnum.from, and the row is shown open only when the
        // value maps to ON.
        KeyValueBus.KeyValueItem itemReceiveMsg = KeyValueBus.getItem(this, "key_receive_msg");
        KeyValueBus.SwitchEnum switchEnum = KeyValueBus.SwitchEnum.from(itemReceiveMsg == null ? null :
                itemReceiveMsg.getValue());
        receiveMsgLayout.fillOpenOrClose(switchEnum == KeyValueBus.SwitchEnum.ON);
        KeyValueBus.KeyValueItem itemCommentMsg = KeyValueBus.getItem(this, "key_receive_comment");
        switchEnum = KeyValueBus.SwitchEnum.from(itemCommentMsg == null ? null : itemCommentMsg.getValue());
        receiveCommentLayout.fillOpenOrClose(switchEnum == KeyValueBus.SwitchEnum.ON);
        // 查询缓存信息
        LoadDataAsyncTask.LoadData loadData = new LoadDataAsyncTask.LoadData(WHAT_QUERY_CACHE);
        // The cache size string comes back through onGetAsyncLoadDataCompleted, which writes it
        // into the clear-cache row's hint.
        BabaLoadDataAsyncTask.execute(this, this, loadData, false, false);
    }

    @Override
    public void onSwitchChange(View view, boolean isOpen) {
        // isOpen is treated as the state before the tap and is inverted. For example, isOpen true
        // stores OFF and redraws the row closed, while isOpen false stores ON and redraws it open.
        // The statistics event is counted only when a switch is turned off.
        if (view == receiveMsgLayout) {
            if (isOpen) {
                // 关闭系统消息次数
                StatisticsBus.getInstance().count(this, "closeMessageSystemEvent");
            }
            // The new value is persisted before the row is redrawn, so the stored value and the
            // displayed state agree after each tap.
            KeyValueBus.setItem(this, new KeyValueBus.KeyValueItem("key_receive_msg",
                    isOpen ? KeyValueBus.SwitchEnum.OFF.to() : KeyValueBus.SwitchEnum.ON.to()));
            receiveMsgLayout.fillOpenOrClose(!isOpen);

        } else if (view == receiveCommentLayout) {
            if (isOpen) {
                // 关闭评论次数
                StatisticsBus.getInstance().count(this, "closeCommentMessageEvent");
            }
            // Follows the same inversion as the message switch, under its own key and statistics
            // event.
            KeyValueBus.setItem(this, new KeyValueBus.KeyValueItem("key_receive_comment",
                    isOpen ? KeyValueBus.SwitchEnum.OFF.to() : KeyValueBus.SwitchEnum.ON.to()));
            receiveCommentLayout.fillOpenOrClose(!isOpen);
        }
    }

    @Override
    public void onUserAvatarClick(View view) {
    }

    protected void dealUpdate(View view) {
        UpdateAppBus.checkUprade(this, true, true, true);
    }

    protected void dealToHelpView(View view) {
    }

    protected void dealToAboutusView(View view) {
        ActivityBuilder.toAboutUsView(this);
    }

    protected void dealClearCache(View view) {
        LoadDataAsyncTask.LoadData loadData = new LoadDataAsyncTask.LoadData(WHAT_CLEAR_CACHE);
        // Clearing goes through the same async path as the size query, and it returns
        // DEFAULT_CACHE_SIZE so the hint resets to "0.0K" afterwards.
        BabaLoadDataAsyncTask.execute(this, this, loadData, true, false);
    }

    protected void dealFAQ(View view) {
        // The FAQ address is the API host string from resources followed by the FAQ path string.
        ActivityBuilder.toWebView(this,
                getString(R.string.app_api_host) + getString(R.string.faq_url));
    }

    protected void dealFeedback(View view) {
        ActivityBuilder.toFeedbackView(this);
    }

    protected void dealLogout(View view) {
        // Logout does not start on the button tap itself. It starts only from the dialog's
        // onLogout callback.
        new LogoutDialog(this, new LogoutDialog.LogoutDialogListener() {

            @Override
            public void onLogout() {
                // 异步退出登录
                LoadDataAsyncTask.LoadData loadData = new LoadDataAsyncTask.LoadData(WHAT_LOGOUT);
                BabaLoadDataAsyncTask.execute(SettingActivity.this, SettingActivity.this, loadData);
            }

        }).show();
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        // Dispatches on data.what. After UserBus.logout, the logout branch falls through to the
        // super call at the end, so its return value comes from the base class.
        if (data.what == WHAT_LOGOUT) {
            UserBus.logout(this);
        } else {
            if (data.what == WHAT_QUERY_CACHE) {
                try {
                    // onGetAsyncLoadDataCompleted casts this result to String for the hint.
                    return FileUtils.getCacheSize(this);
                } catch (Exception e) {
                    // 结果按字符串显示，查询失败时显示默认值
                    return DEFAULT_CACHE_SIZE;
                }
            } else {
                // File cache is cleared first, then the database cache. The returned default then
                // replaces the old size in the hint.
                if (data.what == WHAT_CLEAR_CACHE) {
                    // 清空应用缓存
                    FileUtils.clearCacheSize(this);
                    // 清空数据库缓存
                    RalretorDBCache dbCache = new RalretorDBCache();
                    dbCache.clear(this);
                    return DEFAULT_CACHE_SIZE;
                }
            }
        }
        // Codes not handled above, and the logout branch, end here.
        return super.onGetAsyncLoadData(loadAsyncTask, data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (data.what == WHAT_LOGOUT) {
            // Application-level logout runs on completion, after UserBus.logout has already run in
            // onGetAsyncLoadData. Then the screen closes.
            BabaApplication.getInstance().logout();
            // 退出登录
            finish();
        } else {
            // The query and the clear operation share one display step, because both return a size
            // string.
            if (data.what == WHAT_QUERY_CACHE || data.what == WHAT_CLEAR_CACHE) {
                // 更新缓存显示
                clearCacheLayout.fillHint((String) resultData);
            }
        }
        // The base completion handler runs after every code, including logout, which has already
        // called finish.
        super.onGetAsyncLoadDataCompleted(data, resultData);
    }

    @Override
    public void onUpradeChange(AppUpgradeBo updateBo) {
        // Reuses the initView path so the badge always reflects the most recent upgrade object.
        changeUprade(updateBo);
    }

    /**
     * 界面上变换最新版本显示
     *
     * @param updateBo
     */
    private void changeUprade(AppUpgradeBo updateBo) {
        updateLayout.changeNewImage(updateBo != null ? R.drawable.icon_update_new : 0);
    }
}
