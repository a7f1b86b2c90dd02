/*
 * Builds WeChat share requests through ShareSDK for several kinds of content: a venue link, a seat
 * booking, a recharge result, a post, and a generic action. Every share method follows the same
 * order: it registers a listener, fills share params as a web-page share with a title, text, link
 * URL and image URL, then calls platform.share. Most methods register this object as the listener.
 * usuallyActionShare instead registers an anonymous listener that reports the outcome to a
 * caller's Handler as message 1001.
 */
package com.ralretor.app.comment.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.ralretor.app.comment.R;
import com.ralretor.app.comment.ShareActionFactory;

import java.util.HashMap;

public class WXWeChatShare extends WXShare{

    public WXWeChatShare(Activity activity) {
        super(activity);
    }

    @Override
    protected Platform createPlatform() {
        // Looks up the platform registered under the name "Wechat" for the activity held by the
        // base class.
        return ShareSDK.getPlatform(activity, "Wechat");
    }

    @Override
    protected Platform.ShareParams createShareParams() {
       return  new Wechat.ShareParams();
    }


    @Override
    protected void share0013(Platform platform, String name, String address, String tel,
            String url, String imagePath) {
        // The listener must be set before share is called so that the completion, error or cancel
        // callback reaches this object.
        platform.setPlatformActionListener(this);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(activity.getString(R.string.share0013_netbar_0013));
        sp.setTitleUrl(url);
        // The venue name fills the format argument of the string resource; the address, phone and
        // image path are not placed in the share.
        sp.setText(activity.getString(R.string.share0013_log,name));
        // A web-page share shows as a link card, so the same url is given both as the title link
        // and as the page URL.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setImageUrl(activity.getString(R.string.share0013_logo_imageurl));
        sp.setUrl(url);
        platform.share(sp);
    }
    
    @Override
    protected void shareBookSeatOrder(Platform platform, String barName, String checkCode,
            String seatName, String barAddress, String barTel, String url, String imagePath,
            String arriveTime) {
        // The seat count is the number of comma-separated parts, e.g. "A01,A02,A03" gives 3. An
        // empty seatName still gives 1, because splitting "" yields one empty element. A null
        // seatName throws here.
        String[] seatNmaeStr= seatName.split(",");
        StringBuffer content = new StringBuffer();
        // The Chinese text says that seats were booked at barName, gives the count, lists the seat
        // names with checkCode in parentheses as the verification code, and gives arriveTime
        // before inviting the reader to download the app.
        content.append("我在").append(barName)
                .append("已经成功预订了").append(seatNmaeStr.length)
                .append("个座位，机器号分别为：").append(seatName)
                .append("(").append(checkCode).append(")")
                .append(",括号里是验证码，预订到").append(arriveTime)
                .append("。点击下载0013网咖")
                .append("，享受更潮的上网方式。");
        platform.setPlatformActionListener(this);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(activity.getString(R.string.share0013_netbar_0013));
        sp.setTitleUrl(url);
        sp.setText(content.toString());
        sp.setImageUrl(activity.getString(R.string.share0013_logo_imageurl));
        sp.setUrl(url);
        platform.share(sp);
    }

    @Override
    protected void shareRechargeSuccess(Platform platform, String randomMoney, String recharge,
            String gaive, String url, String imagePath) {
        platform.setPlatformActionListener(this);
        Platform.ShareParams sp = new Platform.ShareParams();
        // The empty default is always replaced, because the four branches below cover every
        // blank/non-blank combination of randomMoney and gaive.
        String text = "";
        // ShareActionFactory.isBlank decides which resource is used. For example, randomMoney "5"
        // with a blank gaive takes the describe1 branch, which is formatted with "5".
        if (ShareActionFactory.isBlank(randomMoney) && ShareActionFactory.isBlank(gaive)) {
            text = activity.getString(R.string.share0013_recharge_describe3);
        } else if(!ShareActionFactory.isBlank(randomMoney) && !ShareActionFactory.isBlank(gaive)){
            text = activity.getString(R.string.share0013_recharge_describe4,randomMoney,gaive);
        }else if(!ShareActionFactory.isBlank(randomMoney) && ShareActionFactory.isBlank(gaive)){
            text = activity.getString(R.string.share0013_recharge_describe1,randomMoney);
        }else if(ShareActionFactory.isBlank(randomMoney) && !ShareActionFactory.isBlank(gaive)){
            text = activity.getString(R.string.share0013_recharge_describe2, gaive);
        }
        sp.setTitle(activity.getString(R.string.share0013_netbar_0013));
        sp.setTitleUrl(url);
        sp.setText(text);
        sp.setUrl(url);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setImageUrl(activity.getString(R.string.share0013_logo_imageurl));
        platform.share(sp);
        
    }
    
    @Override
    public void sharePost(Platform platform, String title, String content, String actionUrl,
            String imagePath) {
        platform.setPlatformActionListener(this);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(actionUrl);
        sp.setText(content);
        sp.setUrl(actionUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // The image is always the app logo resource; imagePath is not used.
        sp.setImageUrl(activity.getString(R.string.share0013_logo_imageurl));
        platform.share(sp);
        
    }
    
    @Override
    public void usuallyActionShare(Platform platform, String title, String content, String imageUrl,
            String actionUrl, final Handler handler) {
        
        Wechat.ShareParams wechatMoments = new Wechat.ShareParams();
        wechatMoments.setTitle(title);
        // The text is set only for non-null, non-empty content. The title and URL are set
        // unconditionally.
        if(content != null && !"".equals(content))
             wechatMoments.setText(content);
        wechatMoments.setUrl(actionUrl);
        // An empty or null imageUrl falls back to the app logo URL from resources.
        if(imageUrl != null && !"".equals(imageUrl))
            wechatMoments.setImageUrl(imageUrl);
        else
            wechatMoments.setImageUrl(activity.getString(R.string.share0013_logo_imageurl));
        wechatMoments.setShareType(Platform.SHARE_WEBPAGE);
        // This replaces any listener set earlier on the platform. The outcome goes to the handler
        // rather than to this object, so handler must be non-null.
        platform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform platform, int arg1, Throwable arg2) {
                // For errors, arg1 is 2, arg2 carries the platform action code and obj carries the
                // Throwable.
                Message msg = new Message();
                msg.what = 1001;
                msg.arg1 = 2;
                msg.arg2 = arg1;
                msg.obj = arg2;
                handler.sendMessage(msg);
            }

            @Override
            public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
                // For success, arg1 is 1 and obj is the platform; the result map from ShareSDK is
                // dropped.
                Message msg = new Message();
                msg.what = 1001;
                msg.arg1 = 1;
                msg.arg2 = arg1;
                msg.obj = platform;
                handler.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int arg1) {
                // For cancellation, arg1 is 3 and obj is the platform.
                Message msg = new Message();
                msg.what = 1001;
                msg.arg1 = 3;
                msg.arg2 = arg1;
                msg.obj = platform;
                handler.sendMessage(msg);
            }
        });
        platform.share(wechatMoments);
        
    }

    
}
