/*
 * ExpandableHeightGridView that turns expansion on in its constructor, so it starts out measuring
 * every row.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 嵌在列表或滚动视图里的GridView：始终按全部行测量高度
 */
public class InsideGridView extends ExpandableHeightGridView {

	public InsideGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setExpanded(true);
	}
}
