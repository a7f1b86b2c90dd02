/*
 * Entry point of the SDK. The public pay checks its arguments, loads the partner id and MD5 key
 * from string resources into the static PaywayRequestData, marks a payment in progress and starts
 * PayResultTask on a new thread. The package-private pay blocks its caller until the payment
 * screen closes, so it must not run on the main thread; it returns 4100 when partner or key is
 * missing, 4096 when the gateway query gives nothing, 4101 when no payment method is usable, or
 * else the status left in PaymentManager.
 */
package com.evredex.rechargesdk.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.evredex.rechargesdk.activity.RechargeActivity;
import com.evredex.rechargesdk.entity.PaywayRequestData;
import com.evredex.rechargesdk.entity.PaywayResult;
import com.evredex.rechargesdk.entity.RechargeData;
import com.evredex.rechargesdk.interfaces.SWCallbackListener;
import com.evredex.rechargesdk.manager.PaymentManager;

/**
 * SDK入口：查询可用的支付方式，打开支付界面，等用户支付结束后把结果发给调用方的Handler
 */
public class SWRechargeHelper {

	RechargeData rechargeParams;
	boolean isPaying = false;
	private Context context;

	/**
	 * 在后台线程完成支付，结果以Result放在msg.obj里、what为传入的what发给handler
	 *
	 * @param listener 用户选定支付方式后创建订单
	 * @param debug    调试环境，输出日志
	 * @return 参数不全或上一次支付还没结束时返回false
	 */
	public boolean pay(RechargeData data, Handler handler, int what, Context context, SWCallbackListener listener,
			boolean debug) {
		// Applied before the argument check, so even a rejected call changes logging.
		CommonUtils.debug = debug;
		// A call while isPaying is true returns false without touching any state.
		if (data == null || handler == null || context == null || listener == null || isPaying) {
			return false;
		}
		// The application context is kept so the helper holds no Activity; it is also why the
		// screen is started with FLAG_ACTIVITY_NEW_TASK.
		this.context = context.getApplicationContext();
		// 商户号和密钥来自配置的字符串资源
		int partnerId = ResourceUtils.getResourceId(this.context, "sw_pay_partner", "string");
		int keyId = ResourceUtils.getResourceId(this.context, "sw_pay_md5_key", "string");
		// If either resource is missing the static values stay as before; the blocking pay then
		// returns 4100 unless they were set earlier. A partner string that is not an integer
		// throws NumberFormatException on the caller's thread.
		if (partnerId != 0 && keyId != 0) {
			PaywayRequestData.setPartner(Integer.parseInt(this.context.getString(partnerId)));
			PaywayRequestData.setMd5_key(this.context.getString(keyId));
		}
		rechargeParams = data;
		// Set before the thread starts, so a second call that follows immediately is rejected.
		isPaying = true;
		new Thread(new PayResultTask(this, listener, this.context, what, handler)).start();
		return true;
	}

	/**
	 * 阻塞到支付界面关闭，返回结果码
	 */
	int pay(RechargeData data, SWCallbackListener listener) {
		PaymentManager manager = PaymentManager.getInstance(context);
		manager.setRechargeData(data);
		// Preset to the same code closeRecharge stores, so a screen closed without another status
		// reports that code.
		manager.setStatus(4112);
		if (TextUtils.isEmpty(PaywayRequestData.getMd5_key()) || PaywayRequestData.getPartner() == 0) {
			return 4100;
		}
		PaywayResult result = manager.queryPayways();
		if (result == null) {
			return 4096;
		}
		// The gateway code is compared as the string "0"; a null code also ends here with 4101.
		if (!"0".equals(result.getCode()) || manager.getAvailableItems() == null
				|| manager.getAvailableItems().isEmpty()) {
			CommonUtils.log(Log.ERROR, "没有可用的支付方式：" + result);
			return 4101;
		}
		// Static, so it must be set before startActivity; RechargeActivity reads it from there.
		RechargeActivity.payCallback = listener;
		Intent intent = new Intent(context, RechargeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		// Blocks until RechargeActivity.finishRecharge calls wakeWaiter.
		manager.awaitResult();
		return manager.getStatus();
	}
}
