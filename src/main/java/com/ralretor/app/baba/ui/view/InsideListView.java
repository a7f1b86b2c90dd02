/*
 * ExpandableHeightListView that turns expansion on in its constructor, so it starts out measuring
 * every row.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 嵌在其他列表里的ListView：始终按全部行测量高度
 */
public class InsideListView extends ExpandableHeightListView {

	public InsideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setExpanded(true);
	}
}
