/*
 * Implements the Sina Weibo variant of the IShareAction share operations through ShareSDK.
 * isSupport asks the package manager whether the Weibo client is installed. Every protected share
 * method builds a plain Platform.ShareParams and fetches the Weibo platform by name instead of
 * using its platform argument. It then calls SSOSetting(true), attaches a listener that only logs
 * completion and shares. Several of them append the link to the title or text. usuallyActionShare
 * instead shares through the platform argument and reports the outcome to a caller's Handler.
 */
package com.ralretor.app.comment.adapter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.ralretor.app.comment.IShareAction;
import com.ralretor.app.comment.R;
import com.ralretor.app.comment.ShareActionFactory;

import java.util.HashMap;

/**
 * 新浪微博分享接口实现
 */
public class SinaWeiboShare extends IShareAction implements PlatformActionListener {

    /**
     * Package name that isSupport checks.
     */
    private final static String PACKAGENAME = "com.sina.weibo";

    public SinaWeiboShare(Activity activity) {
        super(activity);
    }

    @Override
    protected int getUnValidHint() {
        return R.string.sinaweibo_client_inavailable;
    }

    @Override
    protected boolean isSupport() {
        // getApplicationInfo throws NameNotFoundException when the client is missing, which leaves
        // supported false. The exception is only printed.
        boolean supported = false;
        try {
            // Flags 0 matches only apps that are currently installed.
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(PACKAGENAME,
                    0);
            if (info != null) {
                supported = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return supported;
    }

    @Override
    protected Platform createPlatform() {
        // Looks the platform up by name only, without passing the activity.
        return ShareSDK.getPlatform(SinaWeibo.NAME);
    }

    @Override
    protected Platform.ShareParams createShareParams() {
        // Returns SinaWeibo.ShareParams. The protected share methods below build plain
        // Platform.ShareParams instead.
        return new SinaWeibo.ShareParams();
    }

    @Override
    protected void sharePost(Platform platform, String title, String content, String actionUrl, String imagePath) {
        // Each share method calls initSDK before it looks up the platform.
        ShareSDK.initSDK(activity);
        Platform.ShareParams sp = new Platform.ShareParams();
        // The link is appended straight to the title with no separator: title "Sale" and url "/x"
        // give "Sale/x".
        sp.setTitle(title + actionUrl);
        sp.setTitleUrl(actionUrl);
        sp.setUrl(actionUrl);
        sp.setText(content);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        // Uses SSOSetting(true), the opposite of the false that LoginByOther passes.
        weibo.SSOSetting(true);
        // The listener only logs completion. Its error and cancel callbacks have empty bodies, so
        // nothing reaches the caller.
        weibo.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                System.out.println("Complete");
                Log.e("callback", "-------------------------------------------------");
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
            }
        });
        weibo.share(sp);
    }

    @Override
    protected void shareBookSeatOrder(Platform platform, String barName, String checkCode, String seatName,
            String barAddress, String barTel, String url, String imagePath, String arriveTime) {
        ShareSDK.initSDK(activity);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(activity.getString(R.string.share0013_netbar_0013));
        sp.setTitleUrl(url);
        sp.setUrl(url);
        // A format string filled with the bar name; the link is then appended directly to it as
        // the text.
        String content = activity.getString(R.string.share0013_bookseat_weibo_content, barName);
        sp.setText(content + url);
        // The image is the logo URL string resource, not the imagePath argument.
        sp.setImageUrl(activity.getString(R.string.share0013_logo_imageurl));
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.SSOSetting(true);
        weibo.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {

            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                System.out.println("Complete");
                Log.e("callback", "-------------------------------------------------");
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {

            }
        });
        weibo.share(sp);
    }

    @Override
    protected void shareRechargeSuccess(Platform platform, String randomMoney, String recharge, String gaive,
            String url, String imagePath) {
        ShareSDK.initSDK(activity);
        Platform.ShareParams sp = new Platform.ShareParams();
        String text = "";
        // The same four-way choice as in QQShare, based on which of randomMoney and gaive are
        // blank. The link is then appended to the chosen text.
        if (ShareActionFactory.isBlank(randomMoney) && ShareActionFactory.isBlank(gaive)) {
            text = activity.getString(R.string.share0013_recharge_describe3);
        } else if (!ShareActionFactory.isBlank(randomMoney) && !ShareActionFactory.isBlank(gaive)) {
            text = activity.getString(R.string.share0013_recharge_describe4, randomMoney, gaive);
        } else if (!ShareActionFactory.isBlank(randomMoney) && ShareActionFactory.isBlank(gaive)) {
            text = activity.getString(R.string.share0013_recharge_describe1, randomMoney);
        } else if (ShareActionFactory.isBlank(randomMoney) && !ShareActionFactory.isBlank(gaive)) {
            text = activity.getString(R.string.share0013_recharge_describe2, gaive);
        }
        text += url;
        // The share type is set to text, and the logo URL is still supplied as the image.
        sp.setShareType(Platform.SHARE_TEXT);
        sp.setTitle(activity.getString(R.string.share0013_netbar_0013));
        sp.setText(text);
        sp.setTitleUrl(url);
        sp.setUrl(url);
        sp.setImageUrl(activity.getString(R.string.share0013_logo_imageurl));
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.SSOSetting(true);
        weibo.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {

            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                System.out.println("Complete");
                Log.e("callback", "-------------------------------------------------");
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {

            }
        });
        weibo.share(sp);
    }

    @Override
    protected void shareCoupon(Platform platform, String barName, String title, String url, String imagePath) {
        ShareSDK.initSDK(activity);
        Platform.ShareParams sp = new Platform.ShareParams();
        // Only the title, with the link appended, and the two link fields are set; there is no
        // text or image.
        sp.setTitle(title + url);
        sp.setTitleUrl(url);
        sp.setUrl(url);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.SSOSetting(true);
        weibo.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {

            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                System.out.println("Complete");
                Log.e("callback", "-------------------------------------------------");
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {

            }
        });
        weibo.share(sp);
    }

    @Override
    protected void share0013(Platform platform, String name, String address, String tel, String url, String imagePath) {
        ShareSDK.initSDK(activity);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(activity.getString(R.string.share0013_netbar_0013));
        sp.setTitleUrl(url);
        sp.setUrl(url);
        // The text is the share0013_log format string filled with the name, followed directly by
        // the link.
        sp.setText(activity.getString(R.string.share0013_log, name) + url);
        sp.setImageUrl(activity.getString(R.string.share0013_logo_imageurl));
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.SSOSetting(true);
        weibo.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {

            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                System.out.println("Complete");
                Log.e("callback", "weibo-------------------------------------------------");
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {

            }
        });
        weibo.share(sp);
    }

    /**
     * Shares fixed title, text, link and image strings to Weibo with the same logging-only
     * listener.
     */
    private void showShare() {
        ShareSDK.initSDK(activity);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("分享标题--Title");
        sp.setTitleUrl("http://mob.com"); // 标题的超链接
        sp.setText("分享测试文--Text");
        sp.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.SSOSetting(true);
        weibo.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {

            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                System.out.println("Complete");
                Log.e("callback", "-------------------------------------------------");
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {

            }
        });
        weibo.share(sp);
    }

    /**
     * Callbacks used when this object is registered as the listener. Complete and cancel do
     * nothing, and error prints the stack trace.
     */
    @Override
    public void onCancel(Platform platform, int action) {

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
    }

    @Override
    public void usuallyActionShare(Platform platform, String title, String contet, String imageUrl, String actionUrl,
            final Handler handler) {
        // Unlike the methods above, this shares through the platform argument. It reports to
        // handler as what 1001, with arg1 1 for complete, 2 for error and 3 for cancel, and arg2
        // the action. obj is the Throwable on error and the Platform otherwise. These codes match
        // QQShare.
        ShareSDK.initSDK(activity);
        // 1.创建startshareParmas 即可
        SinaWeibo.ShareParams wechatMoments = new SinaWeibo.ShareParams();
        // The share type is text, while title, links and an image are still supplied.
        wechatMoments.setShareType(Platform.SHARE_TEXT);
        wechatMoments.setTitle(title);
        // Text is set even when it is null or empty, unlike QQShare, which skips blank content.
        wechatMoments.setText(contet);
        wechatMoments.setTitleUrl(actionUrl);
        wechatMoments.setUrl(actionUrl);
        wechatMoments.setImageUrl(imageUrl);
        // A null or empty imageUrl is replaced by the logo URL resource; any other value keeps the
        // given URL.
        if (imageUrl != null && !"".equals(imageUrl)) {
            wechatMoments.setImageUrl(imageUrl);
        } else {
            wechatMoments.setImageUrl(activity.getString(R.string.share0013_logo_imageurl));
        }
        // 4.设置分享监听
        // 5.执行分享
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform arg0, int action, Throwable arg2) {
                Message msg = new Message();
                msg.what = 1001;
                msg.arg1 = 2;
                msg.arg2 = action;
                msg.obj = arg2;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete(Platform arg0, int action, HashMap<String, Object> arg2) {
                Message msg = new Message();
                msg.what = 1001;
                msg.arg1 = 1;
                msg.arg2 = action;
                msg.obj = arg0;
                handler.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform arg0, int action) {
                Message msg = new Message();
                msg.what = 1001;
                msg.arg1 = 3;
                msg.arg2 = action;
                msg.obj = arg0;
                handler.sendMessage(msg);
            }
        });

        platform.share(wechatMoments);
    }
}
