/*
 * Shows three entries in a row: coupons, followed bars and followed wanba. A tap on any entry
 * first logs a named count with StatisticsBus, then opens the matching screen through
 * ActivityBuilder. Each constructor calls super, then stores the context and sizes the three icons
 * to 30 by 26 dp.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.layout_my_first_tab)
public class MyFirstTabLayout extends RalretorLinearLayout {

	/**
	 * Kept for dp conversion in initView and for opening the coupon screen.
	 */
	private Context context;
	
	@BindView(click = true, id = R.id.couponLayout, clickEvent = "couponClick")
	private LinearLayout couponLayout;
	
	@BindView(id = R.id.couponIcon)
	private ImageView couponIcon;
	
	@BindView(click = true, id = R.id.followBarLayout, clickEvent = "followBarClick")
	private LinearLayout followBarLayout;
	
	@BindView(id = R.id.followBarIcon)
	private ImageView followBarIcon;
	
	@BindView(click = true, id = R.id.wanbaLayout, clickEvent = "wanbaClick")
	private LinearLayout wanbaLayout;
	
	@BindView(id = R.id.wanbaIcon)
	private ImageView wanbaIcon;
	

	public MyFirstTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Runs after the superclass constructor, since initView reads the icon fields.
		init(context);
	}

	public MyFirstTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyFirstTabLayout(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		initView();
	}
	
	private void initView() {
		// dip2px turns the dp sizes into pixels for this context's screen density.
		int iconWidth = AndroidUtils.dip2px(context, 30);
		int iconHeight = AndroidUtils.dip2px(context, 26);
		// One LayoutParams object is taken from couponIcon and set on all three icons, so they
		// share size settings. The cast needs couponIcon's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LayoutParams) couponIcon.getLayoutParams();
		params.width = iconWidth;
		params.height = iconHeight;
		couponIcon.setLayoutParams(params);
		followBarIcon.setLayoutParams(params);
		wanbaIcon.setLayoutParams(params);
	}
	
	// 展示自己的代金券
	protected void couponClick(View view) {
		// The count is recorded before the screen opens, so each tap is logged once.
		StatisticsBus.getInstance().count(getContext(), "WXV4MySelfWithCoupon");
		
		Bundle bundle = new Bundle();
		// Opens the coupon list with 0 as the second argument and an empty Bundle.
		ActivityBuilder.toMyCouponView(context, 0, bundle);
	}
	
	// 展示自己关注的吧列表
	protected void followBarClick(View view) {
		StatisticsBus.getInstance().count(getContext(), "WXV4MySelfWithFollowBar");
		// Tap on followed bars: the count above is logged first, then the followed-bar list opens.
		ActivityBuilder.toFollowedBarView(getContext());
	}
	
	// 展示自己关注的玩吧列表
	protected void wanbaClick(View view) {
		StatisticsBus.getInstance().count(getContext(), "WXV4MySelfWithFollowForum"); 
		// Tap on followed wanba: logged the same way, then the followed-wanba list opens.
		ActivityBuilder.toFollowedWanbaView(getContext());
	}
}
