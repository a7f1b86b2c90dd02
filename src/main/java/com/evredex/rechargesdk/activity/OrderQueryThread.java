/*
 * Worker thread that gets an order result from payCallback off the UI thread and reports the
 * outcome to the activity's handler as message 2, 3 or 4.
 */
package com.evredex.rechargesdk.activity;

import android.os.Message;
import android.text.TextUtils;

import com.evredex.rechargesdk.entity.OrderResult;

final class OrderQueryThread extends Thread {
	final RechargeActivity activity;

	OrderQueryThread(RechargeActivity parent) {
		this.activity = parent;
	}

	@Override
	public final void run() {
		// get(0) needs a non-empty buss item list; for key "10018" the callback still runs but its
		// result is discarded.
		OrderResult o = RechargeActivity.payCallback.onPayModeBack(activity.selectedPayItem.getBussItemList().get(0).getKey());
		if ("10018".equals(activity.selectedPayItem.getKey())) {
			activity.handler.sendEmptyMessage(4);
			return;
		}
		if (o != null && !TextUtils.isEmpty(o.getBody())) {
			Message msg = Message.obtain();
			msg.obj = o;
			msg.what = 2;
			activity.handler.sendMessage(msg);
		} else {
			activity.handler.sendEmptyMessage(3);
		}
	}
}
