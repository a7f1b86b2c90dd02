/*
 * Moments subclass of WXShare. It inherits the installed-package check, the hint resource, coupon
 * sharing and the callback-to-toast handling from WXShare. It overrides the other share kinds with
 * Platform.ShareParams of share type 4, mostly using the logo image URL. sharePrize and
 * shareWanXiangPrize take no Platform argument: they fetch the WechatMoments platform from
 * ShareSDK themselves and, like usuallyActionShare, post the outcome to a caller's Handler as
 * message WHAT_SHARE_RESURT. share0013 also fetches its own platform, and the listener it sets
 * there has empty methods.
 */
package com.ralretor.app.comment.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ralretor.app.comment.R;
import com.ralretor.app.comment.ShareActionFactory;

import java.util.HashMap;

/**
 * 微信朋友圈分享<br>
 * wechat moments share
 */
@SuppressWarnings({ "deprecation", "unused", "rawtypes" })
public class WXMomentsShare extends WXShare {
	
	// This is the what value of every message posted to a caller's handler. arg1 then holds 1 for
	// success, 2 for error or 3 for cancel, arg2 the SDK action code, and obj the Platform, or the
	// Throwable on error.
	public static final int WHAT_SHARE_RESURT = 1001;

	public WXMomentsShare(Activity activity) {
		super(activity);
	}

	@Override
	protected Platform createPlatform() {
		// Looks the platform up by the literal "WechatMoments" with the activity as context. The
		// other lookups in this class use WechatMoments.NAME.
		return ShareSDK.getPlatform(activity, "WechatMoments");
	}

	@Override
	protected Platform.ShareParams createShareParams() {
		return new WechatMoments.ShareParams();
	}

	// The platform argument is not used. After initSDK, the WechatMoments platform is fetched
	// here, given a listener whose three methods are empty, and used for the share, so the outcome
	// produces no message or toast.
	@Override
	protected void share0013(Platform platform, String name, String address,
			String tel, String url, String imagePath) {
		//shareSDK初始化
		ShareSDK.initSDK(activity);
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
        
        //初始化微信朋友圈分享
	    Platform weibo = ShareSDK.getPlatform(WechatMoments.NAME);
	    weibo.SSOSetting(true);  						//设置false表示使用SSO授权方式
        //分享监听
        weibo.setPlatformActionListener(new PlatformActionListener() {
        	
            public void onError(Platform plat, int action, Throwable t) {
                //操作失败的处理代码
            }
            public void onCancel(Platform plat, int action) {
                //操作取消的处理代码
            }
			@Override
			public void onComplete(Platform plat, int action,
					HashMap<String, Object> res) {
				//操作成功的处理代码
			}
        });
        //分享
        weibo.share(sp);
	}

	// The booking text, share0013_bookseat_weibo_content formatted with barName, becomes the
	// title. url fills both titleUrl and url, and the image is always the logo resource.
	@Override
	protected void shareBookSeatOrder(Platform platform, String barName, String checkCode,
			String seatName, String barAddress, String barTel, String url, String imagePath, String arriveTime) {
		// 设置分享事件回调
		platform.setPlatformActionListener(this); 		
        // 执行图文分享
        Platform.ShareParams sp = new Platform.ShareParams();
        // title:标题
        sp.setTitle(activity.getString(R.string.share0013_bookseat_weibo_content, barName));
        // 网址
        sp.setTitleUrl(url);                  								
        // 分享类型
        sp.setShareType(4);
        // LOGO图片
        sp.setImageUrl(activity.getString(R.string.share0013_logo_imageurl));
        // URL
        sp.setUrl(url);
        
        platform.share(sp);
	}
	
	/**
	 * 充值成功
	 * Recharge success.
	 */
	@Override
	protected void shareRechargeSuccess(Platform platform, String randomMoney,
			String recharge, String gaive, String url, String imagePath) {
		// 设置分享事件回调
		platform.setPlatformActionListener(this); 		
		
        // 执行图文分享
        Platform.ShareParams sp = new Platform.ShareParams();
        // The chosen text becomes the title here, not the text field. Each blank or non-blank
        // pairing of randomMoney and gaive hits exactly one branch; for example, both blank gives
        // describe3 with no arguments.
        String text = "";
        if(ShareActionFactory.isBlank(randomMoney) && ShareActionFactory.isBlank(gaive)){
        	text = activity.getString(R.string.share0013_recharge_describe3);
        }else if(!ShareActionFactory.isBlank(randomMoney) && !ShareActionFactory.isBlank(gaive)){
        	text = activity.getString(R.string.share0013_recharge_describe4, randomMoney, gaive);
		}else if(!ShareActionFactory.isBlank(randomMoney) && ShareActionFactory.isBlank(gaive)){
			text = activity.getString(R.string.share0013_recharge_describe1, randomMoney);
		}else if(ShareActionFactory.isBlank(randomMoney) && !ShareActionFactory.isBlank(gaive)){
			text = activity.getString(R.string.share0013_recharge_describe2, gaive);
		}
        // 充值内容作为标题
        sp.setTitle(text);
        // 网址
        sp.setTitleUrl(url);     
        // 分享类型
        sp.setShareType(4);
        // URL
        sp.setUrl(url);
        // LOGO图片
        sp.setImageUrl(activity.getString(R.string.share0013_logo_imageurl));
        
        platform.share(sp);
	}
	
	// Overrides WXShare.sharePost. The image here is the logo URL resource rather than imageUrl
	// used as a local path, and actionUrl fills both titleUrl and url.
	@Override
	public void sharePost(Platform platform, String title, String text,
			String actionUrl, String imageUrl) {
		// 设置分享事件回调
		platform.setPlatformActionListener(this);
		// 执行图文分享
		Platform.ShareParams sp = new Platform.ShareParams();
		// 标题
		sp.setTitle(title);
		// 微信分享图片与链接统一
		sp.setTitleUrl(actionUrl);
		// 内容
		sp.setText(text);
		// 分享类型
		sp.setShareType(4);
		// LOGO图片
		sp.setImageUrl(activity.getString(R.string.share0013_logo_imageurl));
		sp.setUrl(actionUrl);

		platform.share(sp);
	}
	
	// Shares the fixed prize_share_content title, with resValue as the link and the logo as the
	// image. It runs initSDK with the activity first, then shares through the WechatMoments
	// platform fetched here.
	public void sharePrize(String resValue, final Handler handler) {
		// shareSDK初始化
		ShareSDK.initSDK(activity);
		WechatMoments.ShareParams wechatMoments = new WechatMoments.ShareParams();
		// Title:标题
		wechatMoments.setTitle(activity.getString(R.string.prize_share_content));
		// site url:需要跳转的网址
		wechatMoments.setUrl(resValue);
		// LOGO图片
		wechatMoments.setImageUrl(activity.getString(R.string.share0013_logo_imageurl));
		// 分享类型
		wechatMoments.setShareType(4);
		Platform weixin = ShareSDK.getPlatform(activity,
				WechatMoments.NAME);
		// Each callback posts exactly one WHAT_SHARE_RESURT message to handler, and Android
		// delivers it on the looper that handler belongs to.
		weixin.setPlatformActionListener(new PlatformActionListener() {

			public void onComplete(Platform plat, int action,
					HashMap<String, Object> res) {
				Message msg = new Message();
				msg.what = WHAT_SHARE_RESURT;
				msg.arg1 = 1; // 分享成功
				msg.arg2 = action;
				msg.obj = plat;
				handler.sendMessage(msg);
			}

			public void onError(Platform plat, int action, Throwable t) {
				Message msg = new Message();
				msg.what = WHAT_SHARE_RESURT;
				msg.arg1 = 2; // 分享失败
				msg.arg2 = action;
				msg.obj = t;
				handler.sendMessage(msg);
			}

			public void onCancel(Platform plat, int action) {
				Message msg = new Message();
				msg.what = WHAT_SHARE_RESURT;
				msg.arg1 = 3; // 取消分享
				msg.arg2 = action;
				msg.obj = plat;
				handler.sendMessage(msg);
			}
		});
		weixin.share(wechatMoments); // 分享
	}
	
	// Each optional value is checked for null or empty. Text and url are left unset when absent,
	// and an absent pictureUrl falls back to the logo resource. For example, pictureUrl "" with
	// actionUrl null gives a share with the logo image and no url.
	public void shareWanXiangPrize(String title, String content, String pictureUrl,String actionUrl,final Handler handler) {
		WechatMoments.ShareParams wechatMoments = new WechatMoments.ShareParams();
		// Title:标题
		wechatMoments.setTitle(title);
		// Text:内容
		if(content != null && !"".equals(content)){
			wechatMoments.setText(content);
		}			
		// site url:需要跳转的网址
		if(actionUrl != null && !"".equals(actionUrl)){
			wechatMoments.setUrl(actionUrl);
		}
		// LOGO图片
		if(pictureUrl != null && !"".equals(pictureUrl)){
			wechatMoments.setImageUrl(pictureUrl);
		}else{
			wechatMoments.setImageUrl(activity.getString(R.string.share0013_logo_imageurl));
		}
		// 分享类型
		wechatMoments.setShareType(4);
		Platform weixin = ShareSDK.getPlatform(activity,
				WechatMoments.NAME);
		weixin.setPlatformActionListener(new PlatformActionListener() {

			public void onComplete(Platform plat, int action,
					HashMap<String, Object> res) {
				Message msg = new Message();
				msg.what = WHAT_SHARE_RESURT;
				msg.arg1 = 1; // 分享成功
				msg.arg2 = action;
				msg.obj = plat;
				handler.sendMessage(msg);
			}

			public void onError(Platform plat, int action, Throwable t) {
				Message msg = new Message();
				msg.what = WHAT_SHARE_RESURT;
				msg.arg1 = 2; // 分享失败
				msg.arg2 = action;
				msg.obj = t;
				handler.sendMessage(msg);
			}

			public void onCancel(Platform plat, int action) {
				Message msg = new Message();
				msg.what = WHAT_SHARE_RESURT;
				msg.arg1 = 3; // 取消分享
				msg.arg2 = action;
				msg.obj = plat;
				handler.sendMessage(msg);
			}
		});
		weixin.share(wechatMoments); // 分享
	}

	// Shares through the caller's platform. Unlike shareWanXiangPrize, actionUrl is set even when
	// it is null or empty.
	@Override
	public void usuallyActionShare(Platform platform, String title,
			String contont, String imageUrl, String actionUrl,
			final Handler handler) {
		ShareSDK.initSDK(activity);
		WechatMoments.ShareParams wechatMoments = new WechatMoments.ShareParams();
		// Title:标题
		wechatMoments.setTitle(title);
		// Text:内容
		if(contont != null && !"".equals(contont)){
			wechatMoments.setText(contont);
		}
		// site url:需要跳转的网址
		wechatMoments.setUrl(actionUrl);
		// LOGO图片
		if(imageUrl != null && !"".equals(imageUrl)){
			wechatMoments.setImageUrl(imageUrl);
		}else{
			wechatMoments.setImageUrl(activity.getString(R.string.share0013_logo_imageurl));
		}
		// 分享类型
		wechatMoments.setShareType(4);
		// Same message scheme as sharePrize: WHAT_SHARE_RESURT, with arg1 1, 2 or 3, arg2 the
		// action code, and obj the platform or Throwable.
		platform.setPlatformActionListener(new PlatformActionListener() {
			
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				Message msg = new Message();
				msg.what = WHAT_SHARE_RESURT;
				msg.arg1 = 1;		//分享成功
				msg.arg2 = action;
				msg.obj = plat;
				handler.sendMessage(msg);
			}
            public void onError(Platform plat, int action, Throwable t) {
            	Message msg = new Message();
            	msg.what = WHAT_SHARE_RESURT;
            	msg.arg1 = 2;		//分享失败
				msg.arg2 = action;
				msg.obj = t;
				handler.sendMessage(msg);
            }
            public void onCancel(Platform plat, int action) {
            	Message msg = new Message();
            	msg.what = WHAT_SHARE_RESURT;
            	msg.arg1 = 3;		//取消分享
				msg.arg2 = action;
				msg.obj = plat;
				handler.sendMessage(msg);
            }
		});
		platform.share(wechatMoments);                    //分享
	}

}
