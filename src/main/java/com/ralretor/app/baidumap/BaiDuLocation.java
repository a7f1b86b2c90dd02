/*
 * Runs a one-shot location request through the Baidu location SDK, with all settings hard-coded.
 * The constructor creates the client and registers both listeners. location() fills the parameter
 * fields, applies them as client options, starts the client if that succeeded, and registers a
 * position notify around a fixed point. The first non-null fix is copied into the shared
 * locationBean, sent to the handler as message 10001, and the client is stopped.
 */
package com.ralretor.app.baidumap;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiDuLocation {

	private Context context;
	private Handler handler;

	public Vibrator mVibrator;
	private LocationClient mLocClient;
	public NotifyLister mNotifyLister;
	private LocationClientOption.LocationMode mLocationMode;
	private MyLocationListener mMyLocationListener;
	private int mScanSpan;
	private String mCoordType;

	public LocationBean locationBean = new LocationBean();

	private String mHightAccuracyCoordType;
	private String mHightAccuracyLongitude;
	private String mHightAccuracyLaitude;
	private String mHightAccuracyRadius;

	private boolean mLocationSequency;
	private boolean mIsNeedAddress;
	private boolean mIsNeedDirection;

	public BaiDuLocation(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		mLocClient = new LocationClient(context);
		mMyLocationListener = new MyLocationListener();
		// The listener is registered once here, so repeated location() calls reuse it.
		mLocClient.registerLocationListener(mMyLocationListener);
		mNotifyLister = new NotifyLister();
		mVibrator = (Vibrator) context.getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);
	}

	public class NotifyLister extends BDNotifyListener {
		public void onNotify(BDLocation mlocation, float distance) {
			// Vibrates for 1000 ms when the notify listener fires.
			mVibrator.vibrate(1000);// 震动
		}
	}

	public void location() {
		initLOcation();
	}

	private void initLOcation() {
		// The parameter fields must be filled first, because setLocationOption reads them and sets
		// the mLocationInit flag checked just below.
		getLocationParams();
		setLocationOption();
		if (mLocationInit) {
			mLocClient.start();
			// requestLocation runs only when mLocationSequency is false.
			if (!mLocationSequency && mLocClient.isStarted()) {// 注意:要在start之后
				mLocClient.requestLocation();
			}
			// The string parameters are parsed here, so a non-numeric value would throw
			// NumberFormatException.
			mNotifyLister.SetNotifyLocation(Double.valueOf(mHightAccuracyLaitude),
					Double.valueOf(mHightAccuracyLongitude), Float.valueOf(mHightAccuracyRadius),
					mHightAccuracyCoordType);// 设置位置提醒
			mLocClient.registerNotify(mNotifyLister);// 注册位置提醒监听
		} else {
			Toast.makeText(context, "请设置定位相关的参数", Toast.LENGTH_SHORT).show();
		}
	}

	private void getLocationParams() {
		mLocationMode = LocationClientOption.LocationMode.Hight_Accuracy;
		mLocationSequency = true;
		// Request interval in milliseconds.
		mScanSpan = 3000;
		mIsNeedAddress = true;
		mCoordType = "bd09ll";
		mIsNeedDirection = true;
		mHightAccuracyLongitude = "116.30677";
		mHightAccuracyLaitude = "40.04173";
		mHightAccuracyRadius = "4000";
		mHightAccuracyCoordType = "gps";
	}

	/**
	 * Stays false until setLocationOption completes without an exception.
	 */
	private boolean mLocationInit;

	private void setLocationOption() {
		try {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(mLocationMode);// 设置定位模式
			option.setCoorType(mCoordType);// 设置返回值的坐标类型。
			option.setScanSpan(mScanSpan);// 设置发起定位请求的间隔时间
			option.setNeedDeviceDirect(mIsNeedDirection);// 返回的定位结果包含手机机头的方向
			option.setIsNeedAddress(mIsNeedAddress);// 返回的定位结果包含地址信息
			mLocClient.setLocOption(option);// 将 LocationClientOption 对象
											// 设置为LocationClient
											// 的可选项。注意:不会自动保存LocationClient.
			mLocationInit = true;
		} catch (Exception e) {
			e.printStackTrace();
			// On failure initLOcation shows a toast instead of starting the client.
			mLocationInit = false;
		}
	}

	/**
	 * 收到定位结果后发给handler并停止定位
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {
				locationBean.time = location.getTime();
				locationBean.latitude = location.getLatitude();
				locationBean.longitude = location.getLongitude();
				locationBean.altitude = location.getAltitude();
				locationBean.dSpeed = location.getSpeed();
				locationBean.dBearing = location.getDirection();
				locationBean.radius = location.getRadius();
				locationBean.city = location.getCity();

				if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					// addr changes only for network fixes; other fix types keep the address from
					// an earlier fix, or null.
					locationBean.addr = location.getAddrStr();// 地址信息
				}
				if (handler != null) {
					Message msg = new Message();
					// The same locationBean instance is sent every time, so a later fix overwrites
					// the object the handler already received.
					msg.obj = locationBean;
					msg.what = 10001;
					handler.sendMessage(msg);
				}
				// The client stops after the first fix, so each location() call delivers one
				// message.
				stopLocation();
				Log.i("hzm", "定位地址=" + locationBean.addr + "__" + locationBean.latitude + "__" + locationBean.longitude);
			}
		}
	}

	/**
	 * 停止定位
	 */
	public void stopLocation() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

}
