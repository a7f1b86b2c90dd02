/*
 * Re-enables clicks on the pay-type selector and the pay-type list; it runs on the UI thread,
 * posted there by ClickUnlockTask.
 */
package com.evredex.rechargesdk.activity;

final class ClickEnableRunnable implements Runnable {
	final ClickUnlockTask task;

	ClickEnableRunnable(ClickUnlockTask parent) {
		this.task = parent;
	}

	@Override
	public final void run() {
		task.animationListener.activity.viewHolder.payTypeSelect.setClickable(true);
		task.animationListener.activity.payTypeList.setItemClickEnabled(true);
	}
}
