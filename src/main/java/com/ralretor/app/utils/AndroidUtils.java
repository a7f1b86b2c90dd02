/*
 * Stateless helpers that read device, package and display data from a Context or from Build, and
 * drive the clipboard and soft keyboard. Several lookups return 0 or null instead of throwing when
 * the data is unavailable.
 */
package com.ralretor.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

/**
 * 设备、屏幕、输入法等常用方法
 */
public class AndroidUtils {

	public static int getAndroidSDKCode() {
		return Build.VERSION.SDK_INT;
	}

	public static String getAndroidSDKName() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 应用的versionCode，读不到时返回0
	 */
	public static int getAppVersion(Context context) {
		try {
			// Flags 0 asks for no extra package details; only versionCode is read.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 按名字和类型（id、drawable等）取本应用的资源id，找不到时返回0
	 */
	public static int get(Context context, String name, String defType) {
		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 11 dp at density 1.5 gives
		// 16.5 + 0.5 = 17 px.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int getScreenWidthByContext(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeightByContext(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeightByContext(Context context) {
		// The height comes from the platform's own status_bar_height dimension; it is 0 when that
		// resource is absent.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	/**
	 * 低分辨率屏幕：宽度不超过480像素
	 */
	public static boolean isLowDisplay(Context context) {
		// widthPixels follows the current orientation, so a 480x800 screen counts as low only in
		// portrait.
		return getScreenWidthByContext(context) <= 480;
	}

	public static boolean isMIUI() {
		// Checks only the manufacturer string, ignoring case.
		return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}

	/**
	 * 设备的IMEI，读不到时返回null
	 */
	public static String getDeviceId(Context context) {
		// The catch takes every exception, including a SecurityException when the phone permission
		// is missing, and returns null.
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * SIM卡的IMSI，读不到时返回null
	 */
	public static String getIMSI(Context context) {
		try {
			return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * WIFI网卡的MAC地址，读不到时返回null
	 */
	public static String getMac(Context context) {
		// The WifiManager is taken from the application context.
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}

	/**
	 * 服务className是否正在运行
	 */
	public static boolean isWorked(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for all running services; the match is on the full class name.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : services) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 复制文字到剪贴板
	 */
	public static void copyString(Context context, String text) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// The clip label is null; only the text is set.
		clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/**
	 * 隐藏软键盘；editText为null时用Activity当前有焦点的视图
	 */
	public static void hideSoftInput(Context context, EditText editText) {
		View view = editText;
		// With no EditText and a context that is not an Activity, or with no focused view, nothing
		// is hidden.
		if (view == null && context instanceof Activity) {
			view = ((Activity) context).getCurrentFocus();
		}
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (view != null && imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showSoftInput(Context context, EditText editText) {
		// The field is focused first so the keyboard has a target; SHOW_IMPLICIT marks the request
		// as not an explicit user action.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}
}
