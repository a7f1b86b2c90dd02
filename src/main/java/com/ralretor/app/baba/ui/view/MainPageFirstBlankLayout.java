/*
 * Inflates the fixed layout layout_main_page_first_blank through BindLayout and adds no state or
 * behaviour beyond the standard view constructors.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.view.RalretorRelativeLayout;

@BindLayout(layout = R.layout.layout_main_page_first_blank)
public class MainPageFirstBlankLayout extends RalretorRelativeLayout {

	public MainPageFirstBlankLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainPageFirstBlankLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainPageFirstBlankLayout(Context context) {
		super(context);
	}
}
