/*
 * Linear layout whose content is bound from layout_pull_to_zoom_footer by @BindLayout; both
 * constructors only pass through to the superclass.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.layout_pull_to_zoom_footer)
public class PullToZoomFooterLayout extends RalretorLinearLayout {

	public PullToZoomFooterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PullToZoomFooterLayout (Context context) {
		super(context);
	}

}
