/*
 * Shows one main-page bar activity as a text row with a type-specific left icon. When built with a
 * MainViewListener, a tap sends the last filled activity to its toH5BarActivityPage.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.IndexBarActivity;
import com.ralretor.app.baba.ui.main.MainViewListener;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.StringUtils;
import com.ralretor.app.view.RalretorRelativeLayout;

@BindLayout(layout = R.layout.layout_main_page_bar_activity_item)
public class MainPageBarActivitiesLayout extends RalretorRelativeLayout {

	/**
	 * 整条布局
	 */
	@BindView(id = R.id.bar_activity_layout)
	private RelativeLayout barActivityLayout;
	
	/**
	 * 酒吧活动
	 */
	@BindView(id = R.id.activity_content)
	private TextView activityContent;
	

	//分割线
	@BindView(id = R.id.item_line)
	private View itemLine;
	
	/**
	 * Holds the activity from the last fillView; the click handler reads it at tap time, so it is
	 * null if the row is tapped before any fill.
	 */
	private com.ralretor.app.baba.bo.IndexBarActivity indexBarActivity;

	public MainPageBarActivitiesLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainPageBarActivitiesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Of these constructors only this one attaches a click handler to the row.
	 */
	public MainPageBarActivitiesLayout(Context context,final MainViewListener listener) {
		this(context);
		barActivityLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if(listener != null){
					listener.toH5BarActivityPage(indexBarActivity);
				}
			}
		});
	}


	public MainPageBarActivitiesLayout(Context context) {
		super(context);
	}

	public void fillView(IndexBarActivity activityBo) {
		indexBarActivity = activityBo;
		// The text and the divider are made visible on every fill, whatever the type.
		activityContent.setVisibility(View.VISIBLE);
		itemLine.setVisibility(View.VISIBLE);
		// type picks the left icon: 1 book, 2 old_new, 3 game_square, 4 recharge, and 5 or any
		// other value the custom icon. The content text is set the same way in every case.
		switch (activityBo.type) {
		case 1:
			setActivityContent(activityBo.content);
			activityContent.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_main_page_activity_book, 0, 0, 0);
			break;
		case 2:
			setActivityContent(activityBo.content);
			activityContent.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_main_page_activity_old_new, 0, 0, 0);
			break;
		case 3:
			setActivityContent(activityBo.content);
			activityContent.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_main_page_activity_game_square, 0, 0, 0);
			break;
		case 4:
			setActivityContent(activityBo.content);
			activityContent.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_main_page_activity_recharge, 0, 0, 0);
			break;
		case 5:
			setActivityContent(activityBo.content);
			activityContent.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_main_page_activity_custom, 0, 0, 0);
			break;

		default:
			activityContent.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_main_page_activity_custom, 0, 0, 0);
			// Unknown types show their content the same way as type 5.
			setActivityContent(activityBo.content);
			break;
		}

	}
	
	/**
	 * 设置活动内容  为空不设置
	 * @param content
	 */
	private void setActivityContent(String content){
		// Blank content leaves the previous text in place, so a reused row keeps showing an
		// earlier activity's text.
		if(StringUtils.isNotBlank(content)){
			activityContent.setText(content);
		}
	}

}
