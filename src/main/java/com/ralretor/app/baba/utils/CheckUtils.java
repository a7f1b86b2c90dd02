/*
 * Input checks that each toast the reason and return false when input fails, plus a per-device
 * posting rate limit kept in a private SharedPreferences file. The text checks cover phone
 * numbers, passwords, ID card numbers, three kinds of name and emoji detection. The rate limiter
 * stores comma-separated millisecond timestamps per type, content and user, and drops expired ones
 * whenever a post is allowed.
 */
package com.ralretor.app.baba.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.RegexpUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.regex.Pattern;

/**
 * 输入校验：不通过时提示原因并返回false
 */
public class CheckUtils {

	public enum NameType {
		NICK_NAME, REAL_NAME, FEEDBACK
	}

	/** 真实姓名：2到15个汉字，可含间隔号 */
	private static final Pattern REAL_NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,15}$");
	private static final int NICK_NAME_MAX = 16;
	private static final int FEEDBACK_MAX = 500;
	private static final int PASSWORD_MIN = 6;
	private static final int PASSWORD_MAX = 16;
	private static final String POST_FILE = "check_post";

	public static boolean checkNotBlank(Context context, String content, int hintResId) {
		if (StringUtils.isBlank(content)) {
			MessageUtils.showToast(context, hintResId);
			return false;
		}
		return true;
	}

	public static boolean checkPhone(Context context, String phone) {
		if (StringUtils.isBlank(phone)) {
			MessageUtils.showToast(context, "请输入手机号");
			return false;
		}
		if (!RegexpUtils.checkPhoneContent(phone)) {
			MessageUtils.showToast(context, "请输入正确的手机号");
			return false;
		}
		return true;
	}

	public static boolean checkPassword(Activity activity, String password) {
		if (StringUtils.isBlank(password)) {
			MessageUtils.showToast(activity, "请输入密码");
			return false;
		}
		// length() counts UTF-16 units, so a character outside the Basic Multilingual Plane counts
		// twice.
		if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
			MessageUtils.showToast(activity, "密码为" + PASSWORD_MIN + "-" + PASSWORD_MAX + "位");
			return false;
		}
		return true;
	}

	public static boolean checkIdcard(Context context, String idcard) {
		if (!RegexpUtils.checkIdcard(idcard)) {
			MessageUtils.showToast(context, "请输入正确的身份证号");
			return false;
		}
		return true;
	}

	public static boolean checkName(Context context, String name, NameType type) {
		String hint = null;
		switch (type) {
		case NICK_NAME:
			if (StringUtils.isBlank(name)) {
				hint = "昵称不能为空";
			} else if (name.length() > NICK_NAME_MAX) {
				hint = "昵称不能超过" + NICK_NAME_MAX + "个字";
			}
			break;
		case REAL_NAME:
			// The explicit null test matters because Pattern.matcher throws on null.
			if (name == null || !REAL_NAME.matcher(name).matches()) {
				hint = "请输入正确的真实姓名";
			}
			break;
		case FEEDBACK:
			if (StringUtils.isBlank(name)) {
				hint = "请输入反馈内容";
			} else if (name.length() > FEEDBACK_MAX) {
				hint = "反馈内容不能超过" + FEEDBACK_MAX + "个字";
			}
			break;
		}
		if (hint != null) {
			MessageUtils.showToast(context, hint);
			return false;
		}
		return true;
	}

	/**
	 * 内容不能包含表情
	 */
	public static boolean checkContent(Context context, String content) {
		// checkPostTitle returns true when it finds an emoji, so true here means rejection.
		if (checkPostTitle(content)) {
			MessageUtils.showToast(context, "不能包含表情");
			return false;
		}
		return true;
	}

	/**
	 * 含有表情（辅助平面字符或常用符号表情）时返回true
	 */
	public static boolean checkPostTitle(String title) {
		if (title == null) {
			return false;
		}
		// Walks by code point so a surrogate pair is read as one character.
		for (int i = 0; i < title.length(); ) {
			int cp = title.codePointAt(i);
			// Any character beyond 0xFFFF counts, emoji or not, as do the Miscellaneous Symbols
			// and Dingbats blocks, 0x2600 to 0x27BF.
			if (cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF)) {
				return true;
			}
			i += Character.charCount(cp);
		}
		return false;
	}

	/**
	 * 是否有定位权限
	 */
	public static boolean checkPermission(Activity activity) {
		// Either fine or coarse location permission is enough.
		return activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 本机的发帖频率限制：同一用户对同一内容在seconds秒内最多发max次。允许时记下这一次
	 */
	public static boolean checkIsCanPost(Context context, int type, int contentId, Long userId, int seconds, int max) {
		SharedPreferences sp = context.getSharedPreferences(POST_FILE, Context.MODE_PRIVATE);
		// String concatenation turns a null userId into "null" in the key.
		String key = type + "_" + contentId + "_" + userId;
		long now = System.currentTimeMillis();
		StringBuilder kept = new StringBuilder();
		int count = 0;
		// An empty stored value splits into one empty string, which the length test skips.
		for (String time : sp.getString(key, "").split(",")) {
			// The 1000L keeps the product in long. Example with 60 seconds and max 3: stored times
			// 70s, 30s and 10s ago keep two, so 2 is below 3 and the post is allowed.
			if (time.length() > 0 && now - Long.parseLong(time) < seconds * 1000L) {
				kept.append(time).append(',');
				count++;
			}
		}
		if (count >= max) {
			return false;
		}
		// The kept timestamps plus now replace the old value, so expired entries go only when a
		// post is allowed; commit writes synchronously.
		sp.edit().putString(key, kept.append(now).toString()).commit();
		return true;
	}
}
