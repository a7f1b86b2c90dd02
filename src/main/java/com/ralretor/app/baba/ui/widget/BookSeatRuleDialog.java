/*
 * Shows the fixed content of layout_bookseat_rule in a panel three quarters of the screen wide. It
 * has no data or callbacks, and a tap outside closes it.
 */
package com.ralretor.app.baba.ui.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralretor.app.activity.RalretorDialog;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

/**
 * 描述：计费规则对话框
 * 
 */
@BindLayout(layout=R.layout.layout_bookseat_rule)
public class BookSeatRuleDialog extends RalretorDialog{
	
	@BindView(id=R.id.all_layout)
	private LinearLayout viewLayout;
	
	public BookSeatRuleDialog(Context context) {
		super(context, R.style.baba_dialog);
	}
	
	@Override
	protected void initView(){
		int width = AndroidUtils.getScreenWidthByContext(getContext());
		// Integer arithmetic sets the width: a 720 px wide screen gives 720*3/4 = 540 px, and the
		// height wraps the content.
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width*3/4, ViewGroup.LayoutParams.WRAP_CONTENT);
		viewLayout.setLayoutParams(param);
		setCanceledOnTouchOutside(true);
		
	}
}
