/*
 * Builds the platform-specific IShareAction for a ShareType around the given Activity, and offers
 * a blank-string test.
 */
package com.ralretor.app.comment;

import android.app.Activity;

import com.ralretor.app.comment.adapter.QQShare;
import com.ralretor.app.comment.adapter.SinaWeiboShare;
import com.ralretor.app.comment.adapter.TencentQZoneShare;
import com.ralretor.app.comment.adapter.TencentWeiboShare;
import com.ralretor.app.comment.adapter.WXMomentsShare;
import com.ralretor.app.comment.adapter.WXWeChatShare;

public class ShareActionFactory {

	public static enum ShareType {
		SINA_WEIBO, TENCENT_WEIBO, WX_MOMENTS, WX_WECHAT, TENCENT_QZONE, TENCENT_QQ,
	}

	/**
	 * Every ShareType constant has a case, so default is reached only if a constant is added
	 * without one; a null type throws NullPointerException from the enum switch.
	 */
	public static IShareAction createShare(Activity activity, ShareType type) {

		IShareAction shareActionImpl = null;
		switch (type) {

		case SINA_WEIBO:
			shareActionImpl = new SinaWeiboShare(activity);
			break;
		case TENCENT_WEIBO:
			shareActionImpl = new TencentWeiboShare(activity);
			break;
		case WX_MOMENTS:
			shareActionImpl = new WXMomentsShare(activity);
			break;
		case WX_WECHAT:
			shareActionImpl = new WXWeChatShare(activity);
			break;
		case TENCENT_QZONE:
			shareActionImpl = new TencentQZoneShare(activity);
			break;
		case TENCENT_QQ:
			shareActionImpl = new QQShare(activity);
			break;
		default:
			throw new RuntimeException("this type is not support");
		}
		return shareActionImpl;
	}

	/**
	 * True for null, an empty string, or a string whose every char passes Character.isWhitespace;
	 * " a " returns false at index 1.
	 */
	public static boolean isBlank(String str) {
		int strLen;
		if (str == null || (strLen = str.length()) == 0) {
			return true;
		}
		for (int i = 0; i < strLen; i++) {
			if ((Character.isWhitespace(str.charAt(i)) == false)) {
				return false;
			}
		}
		return true;
	}

}
