/*
 * Wraps a Baidu LocationClient for single fixes. location() builds and registers the client on
 * first use, optionally shows a waiting dialog, then starts the client or asks it for another fix.
 * onReceiveLocation stops the client, closes the dialog and overwrites the shared static
 * coordinates only for GPS or network fixes before calling the listener, so a failed fix reports
 * whatever coordinates an earlier fix left there.
 */
package com.ralretor.app.baba.utils;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 单次定位：定位结束（成功或失败）后回调onLoaded，失败时给出上一次的位置（没有时为-1）
 */
public class BaiduLocationHelper implements BDLocationListener {

	public interface BaiduLocationListener {
		void onLoaded(String addr, double latitude, double longitude);
	}

	/** 最近一次定位到的位置，所有页面共用 */
	public static double appLatitude = -1;
	public static double appLongitude = -1;

	/** 定位时是否显示等待框 */
	public boolean needLoading = false;

	private final Activity activity;
	private BaiduLocationListener listener;
	private LocationClient locationClient;
	private WaitingDialogUtils waitingDialog;

	public BaiduLocationHelper(Activity activity, BaiduLocationListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void setBaiduLocationListener(BaiduLocationListener listener) {
		this.listener = listener;
	}

	public void location() {
		if (locationClient == null) {
			// The client gets the application context, not the activity.
			locationClient = new LocationClient(activity.getApplicationContext());
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			// Coordinates come back in Baidu's bd09ll system, not plain WGS84 latitude and
			// longitude.
			option.setCoorType("bd09ll");
			option.setIsNeedAddress(true);
			locationClient.setLocOption(option);
			locationClient.registerLocationListener(this);
		}
		// The null check keeps repeated calls from stacking a second dialog over one still
		// showing.
		if (needLoading && waitingDialog == null) {
			waitingDialog = new WaitingDialogUtils();
			waitingDialog.showLoadingProgress(activity, null, true);
		}
		// 启动时会定位一次，已启动时再请求一次
		if (!locationClient.isStarted()) {
			locationClient.start();
		} else {
			locationClient.requestLocation();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stopping after each result makes every location() call one-shot; the next call goes
		// through start() again.
		locationClient.stop();
		if (waitingDialog != null) {
			waitingDialog.dismissLoadingProgress();
			waitingDialog = null;
		}
		// The address stays null unless the fix succeeded.
		String addr = null;
		if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
				|| location.getLocType() == BDLocation.TypeNetWorkLocation)) {
			appLatitude = location.getLatitude();
			appLongitude = location.getLongitude();
			addr = location.getAddrStr();
		}
		if (listener != null) {
			listener.onLoaded(addr, appLatitude, appLongitude);
		}
	}
}
