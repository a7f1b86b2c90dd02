/*
 * Base for sharing to one platform through ShareSDK. Each public share method initialises the SDK
 * and asks the subclass for its Platform. If isSupport is false it shows a short toast with the
 * getUnValidHint resource; otherwise it passes the arguments to the abstract overload of the same
 * name. The PlatformActionListener callbacks are empty here, so share results are reported only
 * where a subclass overrides them.
 */
package com.ralretor.app.comment;

import android.app.Activity;
import android.os.Handler;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public abstract class IShareAction implements PlatformActionListener {
	protected Activity activity;

	public IShareAction(Activity activity) {
		super();
		this.activity = activity;
	}

	protected abstract boolean isSupport();

	protected abstract Platform createPlatform();

	/**
	 * Passed straight to Toast.makeText as a string resource id, so it must name an existing
	 * string.
	 */
	protected abstract int getUnValidHint();

	protected abstract void share0013(Platform plat, String name,
			String address, String tel, String url,
			String imagePath);

	protected abstract void shareBookSeatOrder(Platform plat,
			String barName, String checkCode, String seatName,
			String barAddress, String barTel, String url,
			String imagePath, String arriveTime);

	protected abstract void shareRechargeSuccess(Platform plat,
			String randomMoney, String recharge, String gaive,
			String url, String imagePath);

	protected abstract void shareCoupon(Platform plat, String barname,
			String content, String url, String logoPath);

	protected abstract void usuallyActionShare(Platform plat, String title,
			String content, String imageUrl, String actionUrl,
			Handler handler);

	protected abstract void sharePost(Platform plat, String title,
			String shareWords, String actionUrl, String imageUrl);

	/** 创建分享参数对象 */
	protected abstract Platform.ShareParams createShareParams();

	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
	}

	public void share0013(String name, String address,
			String tel, String url, String imagePath) {
		// Initialises the SDK before the subclass creates its Platform; the Platform is created
		// even when isSupport then fails and it goes unused.
		ShareSDK.initSDK(activity);
		Platform plat = createPlatform();
		if (!isSupport()) {
			Toast.makeText(activity, getUnValidHint(), Toast.LENGTH_SHORT)
					.show();
		} else {
			share0013(plat, name, address, tel, url,
					imagePath);
		}
	}

	public void shareBookSeatOrder(String barName, String checkCode,
			String seatName, String barAddress, String barTel,
			String url, String imagePath, String arriveTime) {
		ShareSDK.initSDK(activity);
		Platform plat = createPlatform();
		if (!isSupport()) {
			Toast.makeText(activity, getUnValidHint(), Toast.LENGTH_SHORT)
					.show();
		} else {
			shareBookSeatOrder(plat, barName, checkCode, seatName,
					barAddress, barTel, url, imagePath, arriveTime);
		}
	}

	public void shareRechargeSuccess(String randomMoney, String recharge,
			String gaive, String url, String imagePath) {
		ShareSDK.initSDK(activity);
		Platform plat = createPlatform();
		if (!isSupport()) {
			Toast.makeText(activity, getUnValidHint(), Toast.LENGTH_SHORT)
					.show();
		} else {
			shareRechargeSuccess(plat, randomMoney, recharge, gaive,
					url, imagePath);
		}
	}

	/**
	 * Argument order differs from the abstract overload: barname comes last here but first after
	 * plat in the call below.
	 */
	public void shareCoupon(String content, String url, String logoPath,
			String barname) {
		ShareSDK.initSDK(activity);
		Platform plat = createPlatform();
		if (!isSupport()) {
			Toast.makeText(activity, getUnValidHint(), Toast.LENGTH_SHORT)
					.show();
		} else {
			shareCoupon(plat, barname, content, url, logoPath);
		}
	}

	/**
	 * The Handler is not used here, only passed through to the subclass.
	 */
	public void usuallyActionShare(String title, String content,
			String imageUrl, String actionUrl, Handler handler) {
		ShareSDK.initSDK(activity);
		Platform plat = createPlatform();
		if (!isSupport()) {
			Toast.makeText(activity, getUnValidHint(), Toast.LENGTH_SHORT)
					.show();
		} else {
			usuallyActionShare(plat, title, content, imageUrl, actionUrl,
					handler);
		}
	}

	public void sharePost(String title, String shareWords, String actionUrl,
			String imageUrl) {
		ShareSDK.initSDK(activity);
		Platform plat = createPlatform();
		if (!isSupport()) {
			Toast.makeText(activity, getUnValidHint(), Toast.LENGTH_SHORT)
					.show();
		} else {
			sharePost(plat, title, shareWords, actionUrl, imageUrl);
		}
	}

	/**
	 * Only codes 1, 2 and 5 to 9 have names; 3, 4 and any other value give UNKNOWN.
	 */
	public static String actionToString(int action) {
		switch (action) {
		case 1: {
			return "ACTION_AUTHORIZING";
		}
		case 2: {
			return "ACTION_GETTING_FRIEND_LIST";
		}
		case 5: {
			return "ACTION_SENDING_DIRECT_MESSAGE";
		}
		case 6: {
			return "ACTION_FOLLOWING_USER";
		}
		case 7: {
			return "ACTION_TIMELINE";
		}
		case 8: {
			return "ACTION_USER_INFOR";
		}
		case 9: {
			return "ACTION_SHARE";
		}
		default: {
			return "UNKNOWN";
		}
		}
	}
	

}
