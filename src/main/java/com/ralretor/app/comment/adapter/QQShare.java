/*
 * Implements the QQ variant of the IShareAction share operations with ShareSDK. Each share method
 * fills a QQ.ShareParams with title, text, link and image, sets a listener and calls share. Most
 * of them register this object as the listener. share0013 uses a listener that only logs
 * completion. usuallyActionShare passes the outcome to a caller's Handler. isSupport returns true
 * without any install check, and getUnValidHint gives the QQ-unavailable message.
 */
package com.ralretor.app.comment.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.ralretor.app.comment.IShareAction;
import com.ralretor.app.comment.R;
import com.ralretor.app.comment.ShareActionFactory;

import java.util.HashMap;

/**
 * QQ分享接口实现
 *
 */
public class QQShare extends IShareAction {

    /**
     * Android package name of the QQ client, the same one LoginByOther checks for QQ.
     */
    public static final String PACKAGENAME = "com.tencent.mobileqq";

    public QQShare(Activity activity) {
        super(activity);
    }

    @Override
    protected int getUnValidHint() {
        return R.string.qq_client_inavailable;
    }

    @Override
    protected boolean isSupport() {
        // QQ is reported as available without asking the package manager.
        return true;
    }

    @Override
    protected Platform createPlatform() {
        // Looks the platform up by name, with the activity as context.
        return ShareSDK.getPlatform(activity, QQ.NAME);
    }

    @Override
    protected Platform.ShareParams createShareParams() {
        // The share methods cast this result to QQ.ShareParams, so it must keep returning that
        // type.
        return new QQ.ShareParams();
    }

    @Override
    protected void sharePost(Platform platform, String title, String content, String actionUrl, String imagePath) {
        // This object is registered as the listener, so its inherited callbacks receive the share
        // result.
        PlatformActionListener listener = this;
        platform.setPlatformActionListener(listener);
        QQ.ShareParams spQ = (QQ.ShareParams) createShareParams();
        spQ.setTitle(title);// QQ分享时可以设置分享内容的标题
        spQ.setText(content);// 设置分享的内容
        spQ.setTitleUrl(actionUrl);// 设置网友点击分享内容时跳转到的网页地址
        spQ.setImagePath(imagePath);
        spQ.setShareType(4);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.share(spQ);
    }

    @Override
    protected void shareBookSeatOrder(Platform platform, String barName, String checkCode, String seatName,
            String barAddress, String barTel, String url, String imagePath, String arriveTime) {
        PlatformActionListener listener = this;
        platform.setPlatformActionListener(listener);
        QQ.ShareParams sp = (QQ.ShareParams) createShareParams();
        sp.title = activity.getString(R.string.share0013_netbar_0013);
        // Seat names are comma separated, and the count is the number of pieces: "A1,A2,A3" gives
        // 3. The text still shows the whole original string.
        String[] seatNmaeStr = seatName.split(",");
        StringBuffer content = new StringBuffer();
        // The text gives the bar name, the seat count, the seat names, the check code in
        // parentheses, the arrival time and the download link.
        content.append("我在").append(barName).append("已经成功预订了").append(seatNmaeStr.length).append("个座位，机器号分别为：")
                .append(seatName).append("(").append(checkCode).append(")").append(",括号里是验证码，预订到").append(arriveTime)
                .append("。").append("点击下载0013网咖").append(url).append("，享受更潮的上网方式。");
        sp.text = content.toString();
        sp.titleUrl = url;
        sp.setUrl(url);
        // The image is the logo URL string resource, not the imagePath argument.
        sp.imageUrl = activity.getString(R.string.share0013_logo_imageurl);
        platform.share(sp);
    }

    @Override
    protected void shareRechargeSuccess(Platform platform, String randomMoney, String recharge, String gaive,
            String url, String imagePath) {
        PlatformActionListener listener = this;
        platform.setPlatformActionListener(listener);
        QQ.ShareParams sp = (QQ.ShareParams) createShareParams();
        String text = "";
        // Picks one of four texts by which of randomMoney and gaive are non-blank. Both blank
        // gives describe3. Both set gives describe4 with both values. Only randomMoney gives
        // describe1, and only gaive gives describe2.
        if (ShareActionFactory.isBlank(randomMoney) && ShareActionFactory.isBlank(gaive)) {
            text = activity.getString(R.string.share0013_recharge_describe3);
        } else if (!ShareActionFactory.isBlank(randomMoney) && !ShareActionFactory.isBlank(gaive)) {
            text = activity.getString(R.string.share0013_recharge_describe4, randomMoney, gaive);
        } else if (!ShareActionFactory.isBlank(randomMoney) && ShareActionFactory.isBlank(gaive)) {
            text = activity.getString(R.string.share0013_recharge_describe1, randomMoney);
        } else if (ShareActionFactory.isBlank(randomMoney) && !ShareActionFactory.isBlank(gaive)) {
            text = activity.getString(R.string.share0013_recharge_describe2, gaive);
        }
        sp.title = activity.getString(R.string.share0013_netbar_0013);
        sp.text = text;
        sp.titleUrl = url;
        sp.setUrl(url);
        sp.imageUrl = activity.getString(R.string.share0013_logo_imageurl);
        platform.share(sp);
    }

    @Override
    protected void shareCoupon(Platform platform, String barName, String title, String url, String imagePath) {
        PlatformActionListener listener = this;
        platform.setPlatformActionListener(listener);
        QQ.ShareParams sp = (QQ.ShareParams) createShareParams();
        // Only the title, the link and a local image path are set here, with no body text.
        sp.title = title;
        sp.titleUrl = url;
        sp.setUrl(url);
        sp.setImagePath(imagePath);
        platform.share(sp);
    }

    @Override
    protected void share0013(Platform platform, String name, String address, String tel, String url, String imagePath) {
        // Builds its own parameters and fetches QQ by name. It uses SSOSetting(true), the opposite
        // of the false that LoginByOther passes.
        ShareSDK.initSDK(activity);
        QQ.ShareParams sp = (QQ.ShareParams) createShareParams();
        sp.title = activity.getString(R.string.share0013_netbar_0013);
        // The text is the share0013_log format string with the name filled in.
        sp.text = activity.getString(R.string.share0013_log, name);
        sp.titleUrl = url;
        sp.setUrl(url);
        sp.imageUrl = activity.getString(R.string.share0013_logo_imageurl);

        Platform weibo = ShareSDK.getPlatform(QQ.NAME);
        weibo.SSOSetting(true);
        // The listener only logs completion; its error and cancel callbacks have empty bodies.
        weibo.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                System.out.println("Complete qqq");
                Log.e("callback", "Complete qqq" + "-------------------------------------------------");
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
            }
        });
        weibo.share(sp);
    }

    @Override
    public void usuallyActionShare(Platform platform, String title, String contet, String imageUrl, String actionUrl,
            final Handler handler) {
        // Shares to the given platform and reports to handler as what 1001. arg1 is 1 for
        // complete, 2 for error and 3 for cancel, and arg2 is the action. obj is the Throwable on
        // error and the Platform otherwise.
        ShareSDK.initSDK(activity);
        // 1.创建startshareParmas 即可
        QQ.ShareParams wechatMoments = new QQ.ShareParams();
        wechatMoments.title = title;
        // Null or empty content leaves text unset.
        if(contet != null && !"".equals(contet)){
            wechatMoments.text = contet;
        }
        wechatMoments.setUrl(actionUrl);
        wechatMoments.titleUrl = actionUrl;
        // A null or empty imageUrl is replaced by the logo URL resource.
        if(imageUrl != null && !"".equals(imageUrl)){
            wechatMoments.imageUrl = imageUrl;
        }else{
            wechatMoments.imageUrl = activity.getString(R.string.share0013_logo_imageurl);
        }
        wechatMoments.setShareType(4);
        //2.取得实例   ---》3.基础配置
        platform.SSOSetting(true);
        //4.设置分享监听
        //5.执行分享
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
