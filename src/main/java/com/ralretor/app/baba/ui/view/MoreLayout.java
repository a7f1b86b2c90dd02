/*
 * Shows two tappable entries, rewardLayout and babaLayout, each with an icon, and opens the
 * matching screen through ActivityBuilder. Every constructor calls init after the parent
 * constructor; init stores the context and resizes both icons. Clicks are wired by the BindView
 * annotations, whose clickEvent values match the names rewardClick and babaClick.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.layout_more)
public class MoreLayout extends RalretorLinearLayout {

	@BindView(id = R.id.rewardLayout, click = true, clickEvent = "rewardClick")
    private LinearLayout rewardLayout;
	
	@BindView(id = R.id.rewardIcon)
    private ImageView rewardIcon;
	
	@BindView(id = R.id.babaLayout, click = true, clickEvent = "babaClick")
    private LinearLayout babaLayout;
	
	@BindView(id = R.id.babaIcon)
    private ImageView babaIcon;

	private Context context;

	public MoreLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init(context);
	}

	public MoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MoreLayout(Context context) {
		super(context);
		init(context);
	}

	/**
	 * initView dereferences rewardIcon and babaIcon, so this must run after the parent constructor
	 * has bound the views.
	 */
	private void init(Context context) {
		this.context = context;
		
		initView();
	}

	private void initView() {
		// Converts 30 dp and 26 dp to pixels; below, touchH becomes the width and touchW the
		// height.
		int touchH = AndroidUtils.dip2px(context, 30);
		int touchW = AndroidUtils.dip2px(context, 26);
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rewardIcon.getLayoutParams();
		params.width = touchH;
		params.height = touchW;
		rewardIcon.setLayoutParams(params);
		// The same LayoutParams object, taken from rewardIcon, is given to babaIcon, so both icons
		// share one size and any later change to it affects both.
		babaIcon.setLayoutParams(params);
		
	}

	/**
	 * Opens the prize list screen from this view's context.
	 */
	protected void rewardClick(View view){
		ActivityBuilder.toPrizeListView(getContext());
	}
	
	protected void babaClick(View view){
		ActivityBuilder.toMyBaYiBaView(getContext());
	}
}
