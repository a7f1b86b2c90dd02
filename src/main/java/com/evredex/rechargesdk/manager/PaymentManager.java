/*
 * Process-wide singleton that holds the current recharge request, fetches and filters the server's
 * pay ways, and records the payment status. queryPayways signs a PaywayRequestData, posts it to
 * the gateway named in string resources, parses the reply and, when code is 0, stores the filtered
 * list for getAvailableItems. setRechargeData must be called first, since both queryPayways and
 * filterPayways read it. awaitResult and wakeWaiter let one thread block on this instance until
 * another notifies it.
 */
package com.evredex.rechargesdk.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.evredex.rechargesdk.entity.ItemInfo;
import com.evredex.rechargesdk.entity.PaywayRequestData;
import com.evredex.rechargesdk.entity.PaywayResult;
import com.evredex.rechargesdk.entity.RechargeData;
import com.evredex.rechargesdk.entity.Result;
import com.evredex.rechargesdk.utils.CommonUtils;
import com.evredex.rechargesdk.utils.Md5Encrypt;
import com.evredex.rechargesdk.utils.NetworkManager;
import com.evredex.rechargesdk.utils.PullParser;
import com.evredex.rechargesdk.utils.ResourceUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PaymentManager {
	/**
	 * volatile so the double-checked lock in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile PaymentManager instance = null;
	private List<ItemInfo> availableItems;
	private RechargeData rechargeData;
	private Context context;
	private int status = 4112;
	private Result result = new Result();

	private PaymentManager(Context context) {
		this.context = context;
	}

	public static PaymentManager getInstance(Context context) {
		if (null == instance) {
			synchronized (PaymentManager.class) {
				if (null == instance) {
					// The context from the first call is kept for good; contexts passed on later
					// calls are ignored.
					instance = new PaymentManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 从服务器返回的列表中，过滤出可用的支付方式
	 */
	private List<ItemInfo> filterPayways(List<ItemInfo> paywayData) {
		List<ItemInfo> ak = new ArrayList<ItemInfo>();
		String s = rechargeData.getPayTypes();
		if (!TextUtils.isEmpty(s)) {
			// Split on a literal pipe: "10008|10010" gives two keys, and an item is added once per
			// key it matches, so a key repeated in payTypes adds it twice.
			String[] sArr = s.split("\\|");
			for (ItemInfo o : paywayData) {
				String key = o.getKey();
				for (int i = 0; i < sArr.length; i++) {
					if (key.equalsIgnoreCase(sArr[i])) {
						ak.add(o);
					}
				}
			}
		} else {
			// 说明SDK开发者并没有传支付方式，默认只提供一些方式
			for (ItemInfo o : paywayData) {
				String key = o.getKey();
				// Default set used when payTypes is null or empty; here keys must match exactly,
				// case included.
				if (key.equals("10013") || key.equals("10008") || key.equals("10010") || key.equals("10018")
						|| key.equals("10011")) {
					ak.add(o);
				}
			}
		}
		return ak;
	}

	/**
	 * 使当前线程等待，直至被唤醒
	 */
	public final void awaitResult() {
		synchronized (this) {
			try {
				// Returns after wakeWaiter's notify or after an interrupt, which is only logged.
				this.wait();
			} catch (InterruptedException e) {
				CommonUtils.log(Log.ERROR, e.toString());
			}
		}
	}

	public final void setStatus(int i) {
		status = i;
	}

	public final void setRechargeData(RechargeData o) {
		rechargeData = o;
	}

	public final void wakeWaiter() {
		try {
			synchronized (this) {
				// Wakes one thread blocked in awaitResult; if none is waiting yet, the notify has
				// no effect.
				this.notify();
			}
		} catch (Exception e) {
			CommonUtils.log(Log.ERROR, e.toString());
		}
	}

	public final PaywayResult queryPayways() {
		PaywayResult paywayResult = null;
		PaywayRequestData pa = new PaywayRequestData();
		// Without the static key and partner nothing is sent and null is returned.
		if (TextUtils.isEmpty(PaywayRequestData.getMd5_key()) || PaywayRequestData.getPartner() == 0) {
			Log.e("PaySdk", "环境参数不合法");
		} else {
			pa.setUserName(rechargeData.getUserName());
			pa.setBalance("" + rechargeData.getMoney());
			// Local time as 14 digits, year down to seconds, with no separators.
			pa.setTime(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			String sign = CommonUtils.sortParamForSign(pa);
			CommonUtils.log(Log.INFO, "签名前" + sign);
			// The sign covers the fields set so far and must be stored before sortParam builds the
			// body that is sent.
			sign = Md5Encrypt.encrypt(sign);
			pa.setSign(sign);
			CommonUtils.log(Log.INFO, "签名:" + sign);
			sign = CommonUtils.sortParam(pa);
			CommonUtils.log(Log.INFO, "排序后：" + sign);
			NetworkManager n = new NetworkManager(this.context);
			InputStream is = n.sendRequest(context.getString(ResourceUtils.getResourceId(context, "sw_pay_gateway", "string")), sign);
			if (is != null) {
				PullParser paywayParser = new PullParser();
				try {
					paywayResult = paywayParser.parseToPaywayData(is);
					CommonUtils.log(Log.DEBUG, paywayResult.toString());
					if (paywayResult != null) {
						// Only code 0 replaces availableItems; other codes keep the previous list,
						// and a non-numeric code throws into the catch below.
						if (Integer.parseInt(paywayResult.getCode()) == 0) {
							this.availableItems = this.filterPayways(paywayResult.getPayways());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return paywayResult;
	}

	public final Context getContext() {
		return this.context;
	}

	public final int getStatus() {
		return this.status;
	}

	public final List<ItemInfo> getAvailableItems() {
		return this.availableItems;
	}

	public final RechargeData getRechargeData() {
		return this.rechargeData;
	}
}
