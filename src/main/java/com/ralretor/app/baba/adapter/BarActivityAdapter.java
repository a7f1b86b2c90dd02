/*
 * Hot activity list where each row is a MainInfoHotActivityItemLayout, reused when convertView
 * already is one and created otherwise, then filled from the item at that position.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.bo.BarActivityBo;
import com.ralretor.app.baba.ui.view.MainInfoHotActivityItemLayout;

import java.util.List;

/**
 * 网吧热门活动列表，每行为MainInfoHotActivityItemLayout
 */
public class BarActivityAdapter extends RalretorBaseAdapter<BarActivityBo> {

	public BarActivityAdapter(Context context, List<BarActivityBo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The instanceof test also covers a null convertView.
		if (!(convertView instanceof MainInfoHotActivityItemLayout)) {
			convertView = new MainInfoHotActivityItemLayout(context);
		}
		MainInfoHotActivityItemLayout itemLayout = (MainInfoHotActivityItemLayout) convertView;
		itemLayout.fillView(getItem(position));
		// 最后一行不显示底边线条
		if (position == getCount() - 1) {
			// The else branch matters because a recycled row that was last before would otherwise
			// keep its line hidden.
			itemLayout.hideLine();
		} else {
			itemLayout.showLine();
		}
		return convertView;
	}
}
