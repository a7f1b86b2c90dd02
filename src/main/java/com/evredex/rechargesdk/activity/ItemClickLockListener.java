/*
 * Blocks clicks on the pay-type selector and list while an animation plays, then unlocks them 20
 * ms after it ends through ClickUnlockTask and ClickEnableRunnable.
 */
package com.evredex.rechargesdk.activity;

import android.view.animation.Animation;

import java.util.Timer;
import java.util.TimerTask;

final class ItemClickLockListener implements Animation.AnimationListener {
	final RechargeActivity activity;

	ItemClickLockListener(RechargeActivity parent) {
		this.activity = parent;
	}

	@Override
	public final void onAnimationEnd(Animation arg0) {
		// A new Timer is made for each animation end; cancelling it in finally after its single
		// run stops the Timer's thread.
		final Timer timer = new Timer();
		final TimerTask unlock = new ClickUnlockTask(this);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					unlock.run();
				} finally {
					timer.cancel();
				}
			}
		}, 20L);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		activity.viewHolder.payTypeSelect.setClickable(false);
		activity.payTypeList.setItemClickEnabled(false);
	}
}
