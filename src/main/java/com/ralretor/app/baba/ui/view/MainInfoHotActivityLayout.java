/*
 * Shows up to five hot activity rows from a fixed set of item views looked up once in init.
 * fillView maps list entries onto those slots in order and hides the rest, and each row's tag
 * holds its BarActivityBo for onClick to read.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BarActivityBo;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.ArrayUtils;
import com.ralretor.app.view.RalretorLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 酒吧热门活动列表显示布局对象
 * 
 */
@BindLayout(layout = R.layout.layout_main_header_hot)
public class MainInfoHotActivityLayout extends RalretorLinearLayout {
	/**
	 * 组件所能显示的数据的最大条目数
	 */
	private static final int MAX_ACTIVIT_NUM = 5;
	/**
	 * 活动item布局对象列表
	 */
	private List<MainInfoHotActivityItemLayout> itemLayouts;

	public MainInfoHotActivityLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainInfoHotActivityLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainInfoHotActivityLayout(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		itemLayouts = new ArrayList<MainInfoHotActivityItemLayout>();
		// Ids are found by the names hot_item_01 to hot_item_05, so the layout must declare all
		// five; the single-digit suffix only works while MAX_ACTIVIT_NUM stays below 10.
		for (int i = 1; i <= MAX_ACTIVIT_NUM; i++) {
			MainInfoHotActivityItemLayout itemLayout = (MainInfoHotActivityItemLayout) findViewById(AndroidUtils
					.get(context, "hot_item_0" + i, "id"));
			itemLayout.setOnClickListener(this);
			itemLayout.setVisibility(View.GONE);
			itemLayouts.add(itemLayout);
		}
	}

	/**
	 * 数据填充
	 * @param hotList
	 */
	public void fillView(List<BarActivityBo> hotList) {
		// A list ArrayUtils.isEmpty reports as empty changes nothing, so the rows from an earlier
		// fill stay as they were.
		if(!ArrayUtils.isEmpty(hotList)) {
			for(int i = 0 ; i < MAX_ACTIVIT_NUM ; i ++) {
				MainInfoHotActivityItemLayout itemLayout = itemLayouts.get(i);
				if(i < hotList.size()) {
					BarActivityBo bo = hotList.get(i);
					itemLayout.setVisibility(View.VISIBLE);
					itemLayout.fillView(bo);
					// The last entry drops its divider: with 3 entries, slots 0 and 1 keep it,
					// slot 2 hides it, and slots 3 and 4 are hidden. With more than five entries
					// no slot is the last one, so slot 4 keeps its divider.
					if(i == hotList.size() - 1) {
						itemLayout.hideLine();
					} else {
						itemLayout.showLine();
					}
					// onClick reads this tag back to find the row's activity.
					itemLayout.setTag(bo);
				} else {
					itemLayout.setVisibility(View.GONE);
					itemLayout.setTag(0);
				}
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		if(v instanceof MainInfoHotActivityItemLayout) {
			BarActivityBo bo = (BarActivityBo) v.getTag();
			if(bo.isMoneyActivity()) {
				
			}
		} else {
			super.onClick(v);
		}
		
	}
	
}
