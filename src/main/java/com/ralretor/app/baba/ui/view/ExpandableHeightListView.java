/*
 * While expanded is set, onMeasure replaces the parent's height limit with a huge AT_MOST bound,
 * so ListView reports the height of every row instead of a scrolling window. setExpanded switches
 * the mode and asks for a new layout.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可展开高度的ListView：展开后按全部行测量高度，用在ScrollView或对话框内不再自己滚动
 */
public class ExpandableHeightListView extends ListView {

	private boolean expanded = false;

	public ExpandableHeightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * true时测量所有行的高度
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
		// requestLayout makes the new mode take effect on the next measure pass.
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (expanded) {
			// AT_MOST加最大值让列表按全部行算出高度
			int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			// MAX_VALUE is shifted right by two because MeasureSpec keeps the mode in the top two
			// bits; the result is only an upper bound, and the list measures to its rows.
			super.onMeasure(widthMeasureSpec, expandSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
