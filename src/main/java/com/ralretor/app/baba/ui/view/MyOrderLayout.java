/*
 * Shows four order entries: slot orders, recharge orders, reservations and queue orders. A tap on
 * any entry goes straight to the matching order list through ActivityBuilder, with no statistics
 * logged. Each constructor calls super, then stores the context and sizes all four icons to 30 by
 * 26 dp.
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

@BindLayout(layout = R.layout.layout_my_order)
public class MyOrderLayout extends RalretorLinearLayout {
	/**
	 * Used in initView to convert dp sizes into pixels.
	 */
	private Context context;

	@BindView(id = R.id.slotOrderIcon)
	private ImageView slotOrderIcon;
	
	@BindView(click = true, id = R.id.slotOrderLayout, clickEvent = "slotOrderClick")
	private LinearLayout slotOrderLayout;
	
	@BindView(id = R.id.rechargeOrderIcon)
	private ImageView rechargeOrderIcon;
	
	@BindView(click = true, id = R.id.rechargeOrderLayout, clickEvent = "rechargeOrderClick")
	private LinearLayout rechargeOrderLayout;
	
	@BindView(id = R.id.bookseatIcon)
	private ImageView bookseatIcon;
	
	@BindView(click = true, id = R.id.bookseatLayout, clickEvent = "bookseatClick")
	private LinearLayout bookseatLayout;
	
	@BindView(id = R.id.lineUpIcon)
	private ImageView lineUpIcon;
	
	@BindView(click = true, id = R.id.lineUpLayout, clickEvent = "lineUpClick")
	private LinearLayout lineUpLayout;
	
	public MyOrderLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Runs after the superclass constructor, since initView reads the icon fields.
		init(context);
	}

	public MyOrderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyOrderLayout(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		initView();
	}
	
	private void initView() {
		// Icon sizes in dp are turned into pixels for this context's screen density.
		int iconWidth = AndroidUtils.dip2px(context, 30);
		int iconHeight = AndroidUtils.dip2px(context, 26);
		// One LayoutParams object from slotOrderIcon is shared by all four icons, so all of them
		// get the same width and height. The cast needs its parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LayoutParams) slotOrderIcon.getLayoutParams();
		params.width = iconWidth;
		params.height = iconHeight;
		
		slotOrderIcon.setLayoutParams(params);
		rechargeOrderIcon.setLayoutParams(params);
		bookseatIcon.setLayoutParams(params);
		lineUpIcon.setLayoutParams(params);
	}
	
	// 到我的抽选单列表界面
	protected void slotOrderClick(View view) {
		// Each handler below only opens a screen, using the view's own context.
		ActivityBuilder.toSlotOrderView(getContext());
	}
	// 到我的充值单列表界面
	protected void rechargeOrderClick(View view) {
		// Opens the recharge order list with null as the second argument.
		ActivityBuilder.toRechargeOrderView(getContext(), null);
	}
	// 到我的预订单列表界面
	protected void bookseatClick(View view) {
		ActivityBuilder.toReservationOrderView(getContext());
	}
	// 到我的排队单列表界面
	protected void lineUpClick(View view) {
		ActivityBuilder.toQueuingOrderView(getContext());
	}
}
