/*
 * Starts a WeChat or QQ login through ShareSDK and reports the outcome to a Handler supplied by
 * the caller. loginByApp stores the login type and the handler, builds the matching platform,
 * checks that the client app is installed and then asks for the user's profile. ShareSDK later
 * calls onComplete, onError or onCancel, and each of these turns a profile-fetch result into a
 * Handler message. The stored login type decides the platform, the package that is checked and the
 * hint text, so it must be set before any of those run.
 */
package com.ralretor.app.comment.adapter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ralretor.app.comment.R;

import java.util.HashMap;

/**
 * 第三方平台登陆接口,调用后将Activity作为参数传入，当用户登陆行为后返回结果在Handler
 * 中处理即可
 *
 */
public class LoginByOther implements PlatformActionListener {

    /**
     * Message.what codes for the handler. onCancel, onError and onComplete send the literals 3, 4
     * and 5, which equal these constants, and login sends 2.
     */
    public static final int MSG_USERID_FOUND = 1;
    public static final int MSG_LOGIN = 2;
    public static final int MSG_AUTH_CANCEL = 3;
    public static final int MSG_AUTH_COMPLETE = 5;
    public static final int MSG_AUTH_ERROR = 4;

    /**
     * Bundle keys of the completion message. MSG_TYPE holds the login type as a decimal string,
     * e.g. "5" for WEIXIN.
     */
    public static final String MSG_OPENID = "msg_openid";
    public static final String MSG_ACCESS_TOKEN = "msg_access_token";
    public static final String MSG_TYPE = "msg_type";

    // 微信
    public static int WEIXIN = 5;
    // QQ登录
    public static int QQ = 6;

    /**
     * Expected to be WEIXIN or QQ. Any other value makes createPlatform return null.
     */
    private int typeLogin;

    /**
     * Assigned by loginByApp and read by every callback, so loginByApp must run before any
     * callback fires.
     */
    private Handler handler;

    protected Activity activity;

    public LoginByOther(Activity activity) {
        this.activity = activity;
    }

    public void setLoginType(int type) {
        typeLogin = type;
    }

    /**
     * Returns false when the type matches no platform, or when the client is not installed (a
     * toast then shows the hint). True only means authorization has started; the real result
     * arrives later through the handler.
     */
    public boolean loginByApp(int loginType, Handler handler) {

        boolean result = true;
        this.typeLogin = loginType;
        this.handler = handler;

        // The SDK is initialised before the platform object is built.
        ShareSDK.initSDK(activity);
        Platform wechat = createPlatform();
        if (wechat == null) {
            result = false;
        } else {

            wechat.setPlatformActionListener(this); // 设置分享事件回调

            if (!isSupport()) {
                Toast.makeText(activity, getUnValidHint(), Toast.LENGTH_SHORT).show();
                result = false;
            } else {
                authorize(wechat);
            }
        }
        return result;
    }

    private void authorize(final Platform plat) {
        // A stored valid account is removed, so showUser goes through a fresh authorization
        // instead of reusing it.
        if (plat.isValid()) {
            plat.removeAccount();
        }

        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false);
        // 获取用户资料
        plat.showUser(null);
    }

    /** 加载数据 */
    private void login(String plat, String userId, HashMap<String, Object> userInfo) {

        // Posts what 2 (MSG_LOGIN) with the platform name as obj.
        Message msg = new Message();
        msg.what = 2;
        msg.obj = plat;
        handler.sendMessage(msg);

    }

    /** 是否支持分享 */
    protected boolean isSupport() {
        boolean supported = false;
        String packageName = "";
        // Maps the login type to the client's Android package name for the install check.
        // loginByApp only reaches this for WEIXIN or QQ, because other types fail at
        // createPlatform.
        if (typeLogin == WEIXIN) {
            packageName = "com.tencent.mm";

        } else if (typeLogin == QQ) {
            packageName = "com.tencent.mobileqq";
        }

        // A package that is not installed throws NameNotFoundException, which leaves supported
        // false.
        try {
            // Flags 0 matches only apps that are currently installed.
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(packageName,
                    0);
            if (info != null) {
                supported = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return supported;
    }

    /** 获取不支持分享时子类给出的提示语 */
    protected int getUnValidHint() {
        if (typeLogin == WEIXIN) {
            return R.string.wechat_client_inavailable;

        } else if (typeLogin == QQ) {
            return R.string.qq_client_inavailable;
        }
        // Any type other than WEIXIN and QQ falls back to the WeChat hint.
        return R.string.wechat_client_inavailable;
    }

    private Platform createPlatform() {
        if (typeLogin == WEIXIN) {
            return new Wechat(activity);

        } else if (typeLogin == QQ) {
            return new QQ(activity);
        }
        return null;
    }

    @Override
    public void onComplete(final Platform platform, int action, HashMap<String, Object> res) {
        // Only the profile fetch started by authorize is reported. The open id and token are read
        // from the platform's stored data once authorization has finished.
        if (action == Platform.ACTION_USER_INFOR) {
            PlatformDb platDB = platform.getDb();// 获取数平台数据DB
            final String openId = platDB.getUserId();
            final String accessToken = platDB.getToken();

            Bundle data = new Bundle();
            data.putString(MSG_OPENID, openId);
            data.putString(MSG_ACCESS_TOKEN, accessToken);
            data.putString(MSG_TYPE, "" + typeLogin);

            Message msg = new Message();
            msg.what = 5;
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {

        if (action == Platform.ACTION_USER_INFOR) {
            // Only profile-fetch failures reach the handler, but the stack trace is printed for
            // every action.
            handler.sendEmptyMessage(4);
        }

        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(3);
        }
    }
}
