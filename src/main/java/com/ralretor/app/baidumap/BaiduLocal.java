/*
 * Singleton wrapper for one-shot Baidu SDK location requests. The options and listener are set up
 * once, in the private constructor. Each localtion(handler) call stores the handler and starts the
 * client. The first non-null fix is copied into one reused LocationBean, sent to that handler as
 * message 10001, and the client is stopped.
 */
package com.ralretor.app.baidumap;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralretor.app.log.Logger;

public class BaiduLocal {

	private Context context;
	private Handler handler;
	private LocationClient mLocClient;

	private MyLocationListener mMyLocationListener;
	private LocationBean locationBean = new LocationBean();
	private static BaiduLocal baiduLocal;

	private boolean mLocationInit;

	private BaiduLocal(Context context) {
		this.context = context;
		mLocClient = new LocationClient(context);
		initLocaltion();
	}

	public static BaiduLocal getInstance(Context context) {
		if (baiduLocal == null) {
			// Only the first caller's context is kept; later calls ignore their context argument.
			baiduLocal = new BaiduLocal(context);
		}
		return baiduLocal;
	}

	/**
	 * 初始化定位
	 */
	private void initLocaltion() {
		try {
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
			option.setCoorType("bd09ll");// 设置返回值的坐标类型。
			option.setScanSpan(3000);// 设置发起定位请求的间隔时间为3000ms
			option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
			option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			mLocClient.setLocOption(option);// 将 LocationClientOption 对象
											// 设置为LocationClient
											// 的可选项。注意:不会自动保存LocationClient.
			mLocationInit = true;
		} catch (Exception e) {
			e.printStackTrace();
			mLocationInit = false;
		}
		mMyLocationListener = new MyLocationListener();
		// The listener is registered even when option setup failed; localtion checks mLocationInit
		// before starting.
		mLocClient.registerLocationListener(mMyLocationListener);
	}

	/**
	 * 启动定位
	 * 
	 * @param handler
	 */
	public void localtion(Handler handler) {
		// Each call replaces the handler, so a fix goes only to the most recent caller.
		this.handler = handler;
		if (mLocationInit) {
			mLocClient.start();
			// 注意:要在start之后
			if (mLocationInit && mLocClient != null && mLocClient.isStarted()) {
				// requestLocation is issued only after start, once the client reports it has
				// started.
				mLocClient.requestLocation();
			}
		} else {
			Toast.makeText(context, "请设置定位相关的参数", Toast.LENGTH_SHORT).show();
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
					// Non-network fixes keep the address from a previous fix, or null.
					locationBean.addr = location.getAddrStr();// 地址信息
				}
				if (handler != null) {
					Message msg = new Message();
					msg.obj = locationBean;
					msg.what = 10001;
					handler.sendMessage(msg);
				}
				if (mLocClient != null) {
					// Stopping after delivery makes each localtion call yield a single message.
					mLocClient.stop();
				}
				Logger.d("定位地址=" + locationBean.addr + "__" + locationBean.latitude + "__" + locationBean.longitude);
			}
		}
	}

}
