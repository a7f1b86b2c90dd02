/*
 * Fills Tencent QZone share parameters for each kind of share that IShareAction declares, and
 * hands them to a ShareSDK Platform. Most methods register this object as the platform's action
 * listener, build a QZone.ShareParams from localized strings and caller values, then call share.
 * usuallyActionShare instead installs an anonymous listener that forwards the outcome to a
 * caller's Handler. isSupport returns true unconditionally, and getUnValidHint supplies the
 * qqzone_client_inavailable string resource id.
 */
package com.ralretor.app.comment.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.ralretor.app.comment.IShareAction;
import com.ralretor.app.comment.R;
import com.ralretor.app.comment.ShareActionFactory;

import java.util.HashMap;

public class TencentQZoneShare extends IShareAction{
	
	private static final String PACKAGENAME = "com.qzone";

	public TencentQZoneShare(Activity activity) {
		super(activity);
	}

	@Override
	protected int getUnValidHint() {
		return R.string.qqzone_client_inavailable;
	}

	@Override
	protected Platform createPlatform() {
		// Looks the platform up through ShareSDK by QZone.NAME, with no activity argument.
		return ShareSDK.getPlatform(QZone.NAME);
	}

	@Override
	protected Platform.ShareParams createShareParams() {
		return new QZone.ShareParams();
	}



	/**
	 * The shared text is share0013_log formatted with name. url fills both siteUrl and titleUrl,
	 * and the image is the logo URL taken from a string resource.
	 */
	@Override
	protected void share0013(Platform platform, String name, String address,
			String tel, String url, String imagePath) {
		// setPlatformActionListener(this) compiles because IShareAction is a
		// PlatformActionListener, so the completion, error and cancel callbacks of this share come
		// back to this object.
		platform.setPlatformActionListener(this);
		// The cast holds because createShareParams in this class returns a QZone.ShareParams,
		// whose title, site, siteUrl and titleUrl fields are then assigned directly.
		QZone.ShareParams sp  = (QZone.ShareParams)createShareParams();
		// Title
		sp.title = activity.getString(R.string.share0013_netbar_0013);
		// Text
		sp.text = activity.getString(R.string.share0013_log, name);
		// site
		sp.site = activity.getString(R.string.share0013_netbar_0013);
		// siteUrl:网址
		sp.siteUrl = url;
		// title url:网址
		sp.titleUrl = url;
		// LOGO图片
		sp.setImageUrl(activity.getString(R.string.share0013_logo_imageurl));
		
		platform.share(sp);
	}

	@Override
	protected boolean isSupport() {
		return true;
	}
	
	/**
	 * Of the booking details, only barName reaches the text, through
	 * share0013_bookseat_weibo_content. Title and site both use share0013_netbar_0013, and the
	 * image is always the logo resource.
	 */
	@Override
	protected void shareBookSeatOrder(Platform platform, String barName, String checkCode,
			String seatName, String barAddress, String barTel, String url, String imagePath, String arriveTime) {
		platform.setPlatformActionListener(this);
		QZone.ShareParams sp  = (QZone.ShareParams)createShareParams();
		// 标题
		sp.title = activity.getString(R.string.share0013_netbar_0013);
		// 订座内容
		sp.text = activity.getString(R.string.share0013_bookseat_weibo_content, barName);
		// 站点
		sp.site = activity.getString(R.string.share0013_netbar_0013);
		// 网址
		sp.siteUrl = url;
		// 网址
		sp.titleUrl = url;
		// LOGO图片
		sp.setImageUrl(activity.getString(R.string.share0013_logo_imageurl));
		
		platform.share(sp);
	}
	
	/**
	 * 充值成功
	 * Recharge success.
	 */
	@Override
	protected void shareRechargeSuccess(Platform platform, String randomMoney,
			String recharge, String gaive, String url, String imagePath) {
		platform.setPlatformActionListener(this);
		QZone.ShareParams sp  = (QZone.ShareParams)createShareParams();
		// The four branches below cover every pairing of blank and non-blank randomMoney and
		// gaive, as judged by ShareActionFactory.isBlank, so this empty default is always
		// replaced.
		String text = "";
		if(ShareActionFactory.isBlank(randomMoney) && ShareActionFactory.isBlank(gaive)){
			text = activity.getString(R.string.share0013_recharge_describe3);
		}else if(!ShareActionFactory.isBlank(randomMoney) && !ShareActionFactory.isBlank(gaive)){
			// For example, randomMoney "5" with gaive "2" selects describe4 formatted with both
			// values. randomMoney "5" with a blank gaive falls through to describe1 with just "5".
			text = activity.getString(R.string.share0013_recharge_describe4, randomMoney, gaive);
		}else if(!ShareActionFactory.isBlank(randomMoney) && ShareActionFactory.isBlank(gaive)){
			text = activity.getString(R.string.share0013_recharge_describe1, randomMoney);
		}else if(ShareActionFactory.isBlank(randomMoney) && !ShareActionFactory.isBlank(gaive)){
			text = activity.getString(R.string.share0013_recharge_describe2, gaive);
		}
		// 标题
		sp.title = activity.getString(R.string.share0013_netbar_0013);
		// 充值内容
		sp.text = text;
		// 站点
		sp.site = activity.getString(R.string.share0013_netbar_0013);
		// 网址
		sp.titleUrl = url;
		// 网址
		sp.siteUrl = url;
		// LOGO图片
		sp.setImageUrl(activity.getString(R.string.share0013_logo_imageurl));
		
		platform.share(sp);
	}
	
	/**
	 * 分享优惠券——QQ空间
	 * Share coupon.
	 */
	@Override
	protected void shareCoupon(Platform platform, String barName, String title, String couponUrl, String imagePath) {
		// Unlike the other QZone shares, the title comes from the caller, the text is barName, and
		// the image is set as a local path from imagePath rather than the logo URL.
		platform.setPlatformActionListener(this);
		QZone.ShareParams sp  = (QZone.ShareParams)createShareParams();
		// 标题
		sp.title = title;
		// Text:网吧名称
		sp.text = barName;
		// 网址
		sp.siteUrl = couponUrl;
		// 网址
		sp.titleUrl = couponUrl;
		// 本地图片
		sp.setImagePath(imagePath);
		
		platform.share(sp);
	}

	/**
	 * 分享帖子(qq空间)<br>
	 * share post (tencentQZone)
	 */
	@Override
	protected void sharePost(Platform platform, String title, String text,
			String actionUrl, String imageUrl) {
		platform.setPlatformActionListener(this);
		// Posts are built as QQ.ShareParams through setters, with share type 4. imageUrl goes to
		// setImagePath, so it is handed to the SDK as a file path.
		QQ.ShareParams spQZ = new QQ.ShareParams();
		spQZ.setTitle(title);
		spQZ.setText(text);
		spQZ.setTitleUrl(actionUrl); 					// 标题的超链接
		spQZ.setImagePath(imageUrl); 					// 确保有此图片
		spQZ.setShareType(4);
		spQZ.setSiteUrl(actionUrl);   					//QQ空间
		// The listener was set on the platform argument, while the share itself is sent through
		// the instance that ShareSDK returns for QZone.NAME.
		Platform qZ = ShareSDK.getPlatform(QZone.NAME); 
		qZ.share(spQZ);
	}

	/**
	 * 日常活动的分享(qq空间)
	 */
	@Override
	public void usuallyActionShare(Platform platform, String title,
			String text, String imageUrl, String actionUrl,
			final Handler handler) {
		// Text is left unset when the content is null or empty. A null or empty imageUrl falls
		// back to the logo resource. actionUrl always fills both titleUrl and siteUrl.
		QZone.ShareParams wechatMoments = new QZone.ShareParams();
		// Title:标题
		wechatMoments.title = title;
		// Text:内容
		if(text != null && !"".equals(text)){
			wechatMoments.text = text;
		}
		// title url:需要跳转的网址
		wechatMoments.titleUrl = actionUrl;
		// site url:需要跳转的网址
		wechatMoments.siteUrl = actionUrl;
		// LOGO图片
		if(imageUrl != null && !"".equals(imageUrl)){
			wechatMoments.setImageUrl(imageUrl);
		}else{
			wechatMoments.setImageUrl(activity.getString(R.string.share0013_logo_imageurl));
		}
		// 分享类型
		wechatMoments.setShareType(4);
		// Instead of this object, an anonymous listener is registered. Each callback posts one
		// message with what 1001: arg1 is 1 for success, 2 for error or 3 for cancel, arg2 is the
		// SDK action code, and obj is the platform, or the Throwable on error.
		platform.setPlatformActionListener(new PlatformActionListener() {
			public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
				Message msg = new Message();
				msg.what = 1001;
				msg.arg1 = 1;		//分享成功
				msg.arg2 = action;
				msg.obj = plat;
				// handler is final so the anonymous class can capture it. A null handler would
				// only throw once a callback fires, not when the share starts.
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
