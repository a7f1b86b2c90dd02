/*
 * Shows four entries for the user's wanba area: followed people, fans, saved items and published
 * posts. Each constructor calls super, then stores the context and sizes the four icons to 30 by
 * 26 dp through one shared LayoutParams object. A tap on the publish entry opens the user's forum
 * view through ActivityBuilder.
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

@BindLayout(layout = R.layout.layout_my_wanba)
public class MyWanbaLayout extends RalretorLinearLayout {
	/**
	 * Used in initView to convert dp sizes into pixels.
	 */
	private Context context;

	@BindView(id = R.id.followPersonIcon)
	private ImageView followPersonIcon;
	
	@BindView(click = true, id = R.id.followPersonLayout, clickEvent = "followPersonClick")
	private LinearLayout followPersonLayout;
	
	@BindView(id = R.id.fansIcon)
	private ImageView fansIcon;
	
	@BindView(click = true, id = R.id.fansLayout, clickEvent = "fansClick")
	private LinearLayout fansLayout;
	
	@BindView(id = R.id.saveIcon)
	private ImageView saveIcon;
	
	@BindView(click = true, id = R.id.saveLayout, clickEvent = "saveClick")
	private LinearLayout saveLayout;
	
	@BindView(id = R.id.publishIcon)
	private ImageView publishIcon;
	
	@BindView(click = true, id = R.id.publishLayout, clickEvent = "publishClick")
	private LinearLayout publishLayout;
	
	public MyWanbaLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Runs after the superclass constructor, since initView reads the icon fields.
		init(context);
	}

	public MyWanbaLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyWanbaLayout(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		this.context = context;
		initView();
	}
	
	private void initView() {
		int iconWidth = AndroidUtils.dip2px(context, 30);
		int iconHeight = AndroidUtils.dip2px(context, 26);
		// One LayoutParams object from followPersonIcon is shared by all four icons. The cast
		// needs its parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LayoutParams) followPersonIcon.getLayoutParams();
		params.width = iconWidth;
		params.height = iconHeight;
		
		followPersonIcon.setLayoutParams(params);
		fansIcon.setLayoutParams(params);
		saveIcon.setLayoutParams(params);
		publishIcon.setLayoutParams(params);
	}
	
	// 关注的人
	protected void followPersonClick(View view) {
		
	}
	
	// 我的粉丝
	protected void fansClick(View view) {
		
	}

	// 保存的
	protected void saveClick(View view) {
		
	}
	
	// 发布的
	protected void publishClick(View view) {
		// Opens the user's forum list using the view's own context.
		ActivityBuilder.toMyForumView(getContext());
	}
}
