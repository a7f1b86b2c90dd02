/*
 * Handler subclass that only stores the Context passed to it and adds no message handling.
 */
package com.ralretor.app.baba.ui.view.photoflow;

import android.content.Context;
import android.os.Handler;

/**
 * @description CycleViewPager使用的Handler
 */
public class CycleViewPagerHandler extends Handler {

	Context context;

	public CycleViewPagerHandler(Context context) {
		super();
		this.context = context;
	}
}
