package com.ralretor.app.view;

import android.content.res.TypedArray;
import android.view.View;

/**
 * A PullToZoom view the can zoom Header view when the ListView\ScrollView
 * pulled down.
 */

public interface IPullToZoom<T extends View> {
	View getHeaderView();

	View getZoomView();

	T getPullRootView();

	boolean isHideHeader();

	boolean isParallax();

	boolean isPullToZoomEnabled();

	boolean isZooming();

	/**
	 * Called with styled attributes so an implementation can configure itself from layout XML.
	 */
	void handleStyledAttributes(TypedArray paramTypedArray);
}
