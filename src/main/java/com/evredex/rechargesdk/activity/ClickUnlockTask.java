/*
 * Runs on the Timer's background thread and hands the click re-enable to the UI thread through
 * runOnUiThread, since views are touched only there.
 */
package com.evredex.rechargesdk.activity;

import java.util.TimerTask;

final class ClickUnlockTask extends TimerTask {
	final ItemClickLockListener animationListener;

	ClickUnlockTask(ItemClickLockListener parent) {
		this.animationListener = parent;
	}

	@Override
	public final void run() {
		animationListener.activity.runOnUiThread(new ClickEnableRunnable(this));
	}
}
