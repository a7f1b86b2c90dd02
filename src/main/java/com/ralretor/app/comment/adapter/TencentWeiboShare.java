/*
 * Adapter whose isSupport always returns false and whose createPlatform and createShareParams both
 * return null, so it supplies no platform or parameter objects of its own. The methods that have
 * bodies work on the Platform passed in: they build a Platform.ShareParams with share type 4,
 * register this object as the listener and call share. share0013 and shareCoupon have empty
 * bodies. usuallyActionShare builds WechatMoments.ShareParams and reports the outcome to a
 * caller's Handler.
 */
package com.ralretor.app.comment.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.ralretor.app.comment.IShareAction;
import com.ralretor.app.comment.R;
import com.ralretor.app.comment.ShareActionFactory;

import java.util.HashMap;

public class TencentWeiboShare extends IShareAction {

	public TencentWeiboShare(Activity activity) {
		super(activity);
	}

	@Override
	protected int getUnValidHint() {
		return R.string.qqweibo_client_inavailable;
	}

	@Override
	protected boolean isSupport() {
		// 腾讯微博分享不再支持
		return false;
	}

	@Override
	protected Platform createPlatform() {
		return null;
	}

	@Override
	protected Platform.ShareParams createShareParams() {
		return null;
	}

	@Override
	protected void share0013(Platform platform, String name, String address,
			String tel, String url, String imagePath) {
	}

	@Override
	protected void shareBookSeatOrder(Platform platform, String barName, String checkCode,
			String seatName, String barAddress, String barTel, String url, String imagePath, String arriveTime) {
		// The text is share0013_bookseat_weibo_content formatted with barName. Title and site both
		// use share0013_netbar_0013, and url fills siteUrl and titleUrl. imagePath is set to the
		// logo string instead of the caller's imagePath.
		platform.setPlatformActionListener(this); 		// 设置分享事件回调
        // 执行图文分享
        Platform.ShareParams sp = new Platform.ShareParams();
        // 订座内容
        sp.setText(activity.getString(R.string.share0013_bookseat_weibo_content, barName));
        // 分享方式
        sp.setShareType(4);
        // 站点
        sp.setSite(activity.getString(R.string.share0013_netbar_0013));
        // 网址
        sp.setSiteUrl(url);
        // 标题
        sp.setTitle(activity.getString(R.string.share0013_netbar_0013));
        // 网址
        sp.setTitleUrl(url);
        // 默认图片
        sp.imagePath = activity.getString(R.string.share0013_logo_imageurl);
        
        platform.share(sp);
	}
	
	/**
	 * 充值成功
	 * Recharge success.
	 */
	@Override
	protected void shareRechargeSuccess(Platform platform, String randomMoney,
			String recharge, String gaive, String url, String imagePath) {
		platform.setPlatformActionListener(this); 		// 设置分享事件回调
        // 执行图文分享
        Platform.ShareParams sp = new Platform.ShareParams();
        // Exactly one of the four branches below matches any pairing of blank and non-blank
        // values. For example, a blank randomMoney with gaive "3" reaches only the last branch and
        // gives describe2 formatted with "3".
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
        // Unlike shareBookSeatOrder, this sets only url, text, share type and image. No title or
        // site is set, and imagePath is the caller's value.
        sp.setUrl(url);
        sp.setText(text);
        // 分享方式
        sp.setShareType(4);
        // 图片
        sp.imagePath = imagePath;
        
        platform.share(sp);
	}
	
	/**
	 * 分享优惠券——腾讯微博
	 * Share coupon.
	 */
	@Override
	protected void shareCoupon(Platform platform, String barName, String title, String couponUrl,
			String imagePath) {
	}

	/**
	 * 分享帖子<br>
	 * share post
	 */
	@Override
	protected void sharePost(Platform platform, String title, String text,
			String actionUrl, String imageUrl) {
		platform.setPlatformActionListener(this); 		// 设置分享事件回调
        // 执行图文分享
        Platform.ShareParams sp = new Platform.ShareParams();
        // Post sharing takes url, title and text from the caller and puts imageUrl into the
        // imagePath field, so the SDK treats that value as a path.
        sp.setUrl(actionUrl);
        sp.setTitle(title);
        sp.setText(text);
        // 分享方式
        sp.setShareType(4);
        // 图片
        sp.imagePath = imageUrl;
        
        platform.share(sp);
	}

	/**
	 * 日常活动的分享
	 */
	@Override
	public void usuallyActionShare(Platform platform, String title,
			String contont, String imageUrl, String actionUrl,
			final Handler handler) {
		// ShareSDK is initialized with the activity first. Text is skipped when the content is
		// null or empty, and a null or empty imageUrl falls back to the logo resource.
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
		// Each callback posts one message with what 1001 to the caller's handler. arg1 is 1, 2 or
		// 3 for success, error or cancel, arg2 is the action code, and obj is the platform, or the
		// Throwable on error.
		platform.setPlatformActionListener(new PlatformActionListener() {
			
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				Message msg = new Message();
				msg.what = 1001;
				msg.arg1 = 1;		//分享成功
				msg.arg2 = action;
				msg.obj = plat;
				handler.sendMessage(msg);
			}
            public void onError(Platform plat, int action, Throwable t) {
            	Message msg = new Message();
            	msg.what = 1001;
            	msg.arg1 = 2;		//分享失败
				msg.arg2 = action;
				msg.obj = t;
				handler.sendMessage(msg);
            }
            public void onCancel(Platform plat, int action) {
            	Message msg = new Message();
            	msg.what = 1001;
            	msg.arg1 = 3;		//取消分享
				msg.arg2 = action;
				msg.obj = plat;
				handler.sendMessage(msg);
            }
		});
		platform.share(wechatMoments);                    //分享
	}

}
