/*
 * Base for WeChat share adapters. isSupport reports true only when the WeChat package resolves
 * through PackageManager, and the share methods register this object as the platform listener
 * before calling share. onComplete, onCancel and onError wrap the outcome in a Message and pass it
 * with this object to UIHandler.sendMessage, so handleMessage receives it. In that Message, arg1
 * is 1, 3 or 2, arg2 is the action code, and obj is the platform or Throwable. handleMessage then
 * shows a long Toast on the activity for a cancel or an error, but not for a success.
 */
package com.ralretor.app.comment.adapter;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.mob.tools.utils.UIHandler;
import com.ralretor.app.comment.IShareAction;
import com.ralretor.app.comment.R;

import java.util.HashMap;

/**
 * 微信分享的抽象类<br>
 * Wechat share
 */
public abstract class WXShare extends IShareAction implements Handler.Callback{
	
	/**
	 * WeChat package name looked up by isSupport.
	 */
	public static final String PACKAGENAME = "com.tencent.mm";

	public WXShare(Activity activity) {
		super(activity);
	}

	@Override
	protected boolean isSupport() {
		boolean isAvailable = false;
		try {
			// Flags 0 matches only apps that are currently installed. A package not installed
			// throws NameNotFoundException, which is caught here and leaves the result false.
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(PACKAGENAME, 0);
			if(info != null){
				isAvailable = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return isAvailable;
	}

	@Override
	protected int getUnValidHint() {
		return R.string.wechat_client_inavailable;
	}

	/**
	 * The title is share0013_log formatted with name. url fills both titleUrl and url, and the
	 * image is the logo URL resource.
	 */
	@Override
	protected void share0013(Platform platform, String name, String address,
			String tel, String url, String imagePath) {
		//设置分享事件回调
		platform.setPlatformActionListener(this);
		//执行图文分享
        Platform.ShareParams sp = new Platform.ShareParams();
        //注册成功的分享内容
        sp.setTitle(activity.getString(R.string.share0013_log, name));
        //网址
        sp.setTitleUrl(url);
        sp.setShareType(4);
        //Logo
        sp.setImageUrl(activity.getString(R.string.share0013_logo_imageurl));
        sp.setUrl(url);
        //分享
        platform.share(sp);
	}

	/**
	 * 分享优惠劵
	 */
	@Override
	protected void shareCoupon(Platform platform, String barName, String title,
			String couponUrl, String imagePath) {
		//设置分享事件回调
		platform.setPlatformActionListener(this);
		//执行图文分享
        Platform.ShareParams sp = new Platform.ShareParams();
        // Coupons carry only share type 4, the caller's title, couponUrl as the link and imagePath
        // as a local file path; barName is not placed in the parameters.
        sp.setShareType(4);
        sp.setTitle(title); 							//标题
        sp.setUrl(couponUrl);     						//链接
        //图片必须在前一步从网络取到本机SDcard下面
        sp.setImagePath(imagePath);
        //分享
        platform.share(sp);
	}
	
	/**
	 * 分享帖子<br>
	 * share post
	 */
	@Override
	public void sharePost(Platform platform, String title, String text,
			String actionUrl, String imageUrl) {
		//设置分享事件回调
		platform.setPlatformActionListener(this);
		//执行图文分享
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(4);
        sp.setTitle(title); 							//标题
        sp.setText(text);								//内容
        sp.setUrl(actionUrl);     						//链接
        //图片必须在前一步从网络取到本机SDcard下面
        sp.setImagePath(imageUrl); 						//确保SDcard下面存在此张图片
        //分享
        platform.share(sp);
	}

    /**
     * arg1 1 marks success. UIHandler delivers the message to handleMessage because this object is
     * passed as the callback.
     */
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    public void onCancel(Platform plat, int action) {
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = plat;
        UIHandler.sendMessage(msg, this);
    }

    public void onError(Platform plat, int action, Throwable t) {
        // The stack trace is printed before the Throwable travels on as msg.obj, for handleMessage
        // to classify.
        t.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
    }

    public boolean handleMessage(Message msg) {
        // text starts as actionToString of the SDK action code, and each case overwrites it. An
        // arg1 outside 1 to 3 keeps that string, which is shown if it is non-empty.
        String text = actionToString(msg.arg2);
        switch (msg.arg1) {
            case 1: {
                // 成功
                Platform plat = (Platform) msg.obj;
                // Clearing text here is what keeps a successful share from showing a toast.
                text = "";
            } break;
            case 2: {
                // 失败
                //"分享失败"
            	if("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
					 text = activity.getString(R.string.wechat_client_inavailable);
				}else if("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())){
					 text = activity.getString(R.string.wechat_client_inavailable);
				}else{
					text = activity.getString(R.string.share_failed);
				}
            } break;
            case 3: {
                // 取消
                Platform plat = (Platform) msg.obj;
                //"取消分享"
                text = activity.getString(R.string.share_canceled);
            } break;
        }

        //提示
        if(text != null && !"".equals(text) ){
        	Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
        }
        // Returning false tells the Handler.Callback caller that the message was not fully handled
        // here.
        return false;
    }
    
}
