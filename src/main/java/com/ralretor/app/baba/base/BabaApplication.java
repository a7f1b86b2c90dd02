/*
 * Sets up process-wide state at startup and keeps track of the logged-in user. onCreate starts the
 * sharing SDK, reads the vendor configuration and switches logging on. It restores a stored
 * default user through login, collects device identifiers into StatisticsUtils, sends a launch
 * statistic and sets the purchase-environment flag from a string resource. login, changeUserInfo
 * and logout each replace the inherited currentUser and notify ListenerCenter listeners; login and
 * logout also persist the change through the settings object. The static packageName and
 * sendActiveUserStatistics are shared with the base activities so they can tell when the app
 * returns from the background.
 */
package com.ralretor.app.baba.base;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import cn.sharesdk.framework.ShareSDK;

import com.ralretor.app.activity.RalretorApplication;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.SettingBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.baba.db.book.BookSeatDbHelper;
import com.ralretor.app.baba.utils.BabaConstants;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.baba.utils.StatisticsUtils;
import com.ralretor.app.baba.utils.UserLocalStorageUtils;
import com.ralretor.app.log.Logger;
import com.ralretor.app.upgrade.AppUpgradeBo;
import com.ralretor.app.utils.RegexpUtils;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.utils.configxml.RalretorConfiguration;

/**
 * 应用程序全局上下文，可保存一些全局或静态的变量
 */
public class BabaApplication extends RalretorApplication {
    public Handler mainHandler = null;
    public SettingBo settingBo = null;
    /**
     * Filled in onCreate from PackageInfo. Base activities compare it with the foreground package
     * in onStop. It stays null if the package lookup throws.
     */
    public static String packageName;// 当前应用包名

    /**
     * Null until setUpdateBo is called. That setter also pushes the new value to upgrade
     * listeners.
     */
    private AppUpgradeBo updateBo; // 包含了新版本提示的bean
    /**
     * Base activities set this to true in onStop when another package is in front. The next
     * onResume reads it, sends one LAUNCH_FROM_BACKGROUND count and clears it.
     */
    public static boolean sendActiveUserStatistics = false;


    @Override
    public void onCreate() {
        super.onCreate();
        // 开启程序时读取资源文件中的vendor配置
        ShareSDK.initSDK(this);
        RalretorConfiguration.getInstance()
                .readConfig(getApplicationContext(), R.string.vendor);
        Logger.isEnable = true;
        Logger.policy = 3;
        // 保存图片到SD卡
        BabaHelper.saveLogoToSD(this);
        // A stored default user is put into StatisticsUtils before the reads below, then logged in
        // with isRegister false. Listeners therefore see a restored session, not a new
        // registration.
        UserBo userBo = UserBus.findDefaultUserBo(this);
        if (userBo != null) {
            StatisticsUtils.getInstance().storeIdCard(
                    this.getApplicationContext(), userBo.idcard);
            StatisticsUtils.getInstance().storePhoneNum(
                    this.getApplicationContext(), userBo.mobile);
            login(userBo, false);
        }
        // Only NameNotFoundException from getPackageInfo is caught. When it is thrown, packageName
        // stays null and no LAUNCH_APP count is sent, but the purchase check below still runs.
        try {
            // The return values are discarded. The count below reads the idCard, phone, simNo and
            // phoneMac fields of the same singleton.
            StatisticsUtils.getInstance().getPhoneNum(
                    this.getApplicationContext());
            StatisticsUtils.getInstance()
                    .getSim(this.getApplicationContext());
            StatisticsUtils.getInstance().getMac(
                    this.getApplicationContext());
            StatisticsUtils.getInstance().getIdCard(
                    this.getApplicationContext());
            PackageInfo info = getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
            BabaApplication.packageName = info.packageName;
            StatisticsBus.getInstance().count(this, 0L,
                    StatisticsBus.StatisticsType.LAUNCH_APP,
                    StatisticsUtils.getInstance().idCard,
                    StatisticsUtils.getInstance().phone,
                    StatisticsUtils.getInstance().simNo,
                    StatisticsUtils.getInstance().phoneMac);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The comparison ignores case, so "Debug" or "DEBUG" sets the flag. Any other value leaves
        // PURCHARSE_ENVIRONMENT unchanged rather than resetting it to false.
        String environment = this.getResources().getString(R.string.purchase);
        if (StringUtils.isNotEmpty(environment)
                && environment.equalsIgnoreCase("debug")) {
            BabaConstants.PURCHARSE_ENVIRONMENT = true;
        }
    }

    public AppUpgradeBo getUpdateBo() {
        return updateBo;
    }

    /**
     * Listeners are told about every assignment, including null.
     */
    public void setUpdateBo(AppUpgradeBo updateBo) {
        this.updateBo = updateBo;
        ListenerCenter.getInstance().notifyUpradeChange(this.updateBo);
    }

    /**
     * 登录
     *
     * @param userBo
     * @param isRegister
     */
    public void login(UserBo userBo, boolean isRegister) {
        // currentUser is set first because the notifications at the end read it back.
        this.currentUser = userBo;
        // A missing userId0013 is defaulted to 0L before it is handed to changeUser.
        if (userBo.userId0013 == null) {
            userBo.userId0013 = 0L;
        }
        // loginType selects which identifier is remembered. Type 3 stores the mobile only if it
        // passes the phone check. Types 5 and 6 store a non-blank nickname. Any other type stores
        // nothing; for example, type 5 with nickname "  " stores nothing.
        switch (userBo.loginType) {
            case 3:
                if (RegexpUtils
                        .checkPhoneContent(userBo.mobile)) {
                    UserLocalStorageUtils
                            .getInstance()
                            .storeUserId(
                                    this, userBo.mobile,
                                    3);
                }
                break;
            case 5:
                if (StringUtils.isNotBlank(userBo.nickname)) {
                    UserLocalStorageUtils
                            .getInstance()
                            .storeUserId(
                                    this, userBo.nickname,
                                    5);
                }
                break;
            case 6:
                if (StringUtils.isNotBlank(userBo.nickname)) {
                    UserLocalStorageUtils
                            .getInstance()
                            .storeUserId(
                                    this, userBo.nickname,
                                    6);
                }
                break;
            default:
                break;
        }
        // 存储用户信息
        BabaConfigurationFactory.getSetting(this)
                .changeUser(this,
                        userBo.appUserId,
                        userBo.session,
                        userBo.bind,
                        userBo.hasAppeal,
                        userBo.userId0013
                );
        // The user-change notification goes out before the user-info notification, both carrying
        // the same object.
        ListenerCenter.getInstance().notifyUserChange((UserBo) currentUser,
                isRegister, true);
        ListenerCenter.getInstance().notifyUserInfoChange((UserBo) currentUser);
    }

    /**
     * 更新用户信息
     */
    public void changeUserInfo(UserBo userBo) {
        // This does nothing when either user is null, so it only applies while someone is logged
        // in. appUserId is copied over so the replacement object keeps the current id. Nothing is
        // persisted here; only listeners are told.
        if (userBo != null && currentUser != null) {
            userBo.appUserId = ((UserBo) currentUser).appUserId;
            currentUser = userBo;
            ListenerCenter.getInstance().notifyUserInfoChange(
                    (UserBo) currentUser);
        }
    }

    /**
     * 退出
     */
    public void logout() {
        // Booked seats are cleared while currentUser is still set, because the user id is read
        // from it.
        if (this.currentUser != null) {
            BookSeatDbHelper.getInstance().clearBookSeat(this,
                    ((UserBo) this.currentUser).appUserId);
        }
        this.currentUser = null;
        // The stored identity is reset to zeros and a null session, matching the null user sent to
        // listeners below.
        BabaConfigurationFactory.getSetting(this)
                .changeUser(this, 0L, null, 0, 0, (long) 0);
        ListenerCenter.getInstance().notifyUserChange(
                null, false, true);
    }

    public static BabaApplication getInstance() {
        return (BabaApplication) instance;
    }

}
