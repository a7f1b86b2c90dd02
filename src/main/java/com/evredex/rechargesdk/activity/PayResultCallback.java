/*
 * Turns each payment outcome into a toast, a PaymentManager status code and, except for
 * cancellation, a call to finishRecharge; the stored code is what getStatus returns afterwards.
 */
package com.evredex.rechargesdk.activity;

import android.widget.Toast;

import com.evredex.rechargesdk.manager.PaymentManager;
import com.evredex.rechargesdk.pay.callback.PayResultListener;

final class PayResultCallback implements PayResultListener {
	final RechargeActivity activity;

	PayResultCallback(RechargeActivity parent) {
		this.activity = parent;
	}

	@Override
	public final void onPaySuccess() {
		Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
		PaymentManager.getInstance(activity).setStatus(0);
		activity.finishRecharge();
	}

	@Override
	public final void onPayFailed() {
		Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
		PaymentManager.getInstance(activity).setStatus(4097);
		activity.finishRecharge();
	}

	@Override
	public final void onPayCancelled() {
		Toast.makeText(activity, "支付取消", Toast.LENGTH_SHORT).show();
		// Cancel leaves the activity open, and 4112 is also PaymentManager's starting status, so a
		// status read before any callback looks the same as a cancel.
		PaymentManager.getInstance(activity).setStatus(4112);
	}

	@Override
	public final void onPayConfirming() {
		Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
		PaymentManager.getInstance(activity).setStatus(4098);
		activity.finishRecharge();
	}
}
