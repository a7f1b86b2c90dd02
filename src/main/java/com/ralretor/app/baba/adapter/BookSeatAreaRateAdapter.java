/*
 * Renders booking-area rows with area name, price and availability, where the text depends on
 * whether the area is VIP and whether the user is a member of the bar given at construction.
 * Recycled rows are first reset to default styling, then the highlight flag may override colors
 * and background. Every row is also given a fixed 60dp height.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bo.MenuAreaRateBo;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

import java.util.List;

public class BookSeatAreaRateAdapter extends RalretorBaseAdapter<MenuAreaRateBo> {

	/**
	 * Must not be null: each bind reads its membership flag.
	 */
	private BarBo barBo;

	public BookSeatAreaRateAdapter(Context context, List<MenuAreaRateBo> mList,
			BarBo barBo) {
		super(context, mList);
		this.barBo = barBo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_menu_area_rate_item,
					null);
			ViewHolder viewHolder = new ViewHolder();
			AnnotateUtil.initBindView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}
		MenuAreaRateBo tableMenuAborterRateItem = (MenuAreaRateBo) getItem(position);
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// Background, visibility and colors are reset on every bind, so a recycled row that was
		// highlighted does not keep its orange styling.
		viewHolder.allLayout
				.setBackgroundResource(R.drawable.area_rate_list_item_bg);
		viewHolder.itemLayout.setVisibility(View.VISIBLE);
		viewHolder.itemLayout.setBackgroundColor(context.getResources().getColor(
				R.color.bookseat_area_menu));
		// 设置区域名称
		viewHolder.titleText.setVisibility(View.VISIBLE);
		viewHolder.titleText.setText(tableMenuAborterRateItem.area);
		viewHolder.titleText.setTextColor(context.getResources().getColor(
				R.color.text_title));
		// 设置区域消费状态
		viewHolder.contentText.setVisibility(View.VISIBLE);

		// Members in a VIP area see rate and unit with a bookable or occupied note, chosen by
		// whether any seats remain. Non-members in a VIP area see only rate and unit, whatever the
		// seat count.
		if (tableMenuAborterRateItem.vip == 1) // 设置区域为VIP区域
		{
			if (barBo.isMember == 1) {
				if (tableMenuAborterRateItem.restSeats > 0) // 剩余座位数大于零
				{
					viewHolder.contentText.setText(tableMenuAborterRateItem.rate
							+ tableMenuAborterRateItem.unit + "   可预订");
				} else {
					viewHolder.contentText.setText(tableMenuAborterRateItem.rate
							+ tableMenuAborterRateItem.unit + "   已占用");
				}
			} else {
				if (tableMenuAborterRateItem.restSeats > 0) // 剩余座位数大于零
				{
					viewHolder.contentText.setText(tableMenuAborterRateItem.rate
							+ tableMenuAborterRateItem.unit);
				} else {
					viewHolder.contentText.setText(tableMenuAborterRateItem.rate
							+ tableMenuAborterRateItem.unit);
				}
			}
		} else // 设置区域为普通区域
		{
			// Members in an ordinary area also see the remaining seats. Rate 200, unit 元 and 3
			// seats give "200元   剩余3个"; non-members see only "200元".
			if (barBo.isMember == 1) {
				viewHolder.contentText.setText(tableMenuAborterRateItem.rate
						+ tableMenuAborterRateItem.unit + "   剩余"
						+ tableMenuAborterRateItem.restSeats + "个");
			} else {
				viewHolder.contentText.setText(tableMenuAborterRateItem.rate
						+ tableMenuAborterRateItem.unit);
			}
		}
		viewHolder.contentText.setTextColor(context.getResources().getColor(
				R.color.bookseat_text_gray));

		// 设置分隔符
		viewHolder.driverLine
				.setVisibility(position == list.size() - 1 ? View.INVISIBLE
						: View.VISIBLE);

		// ----如果是高亮状态,则按照高亮状态设置----
		if (tableMenuAborterRateItem.isHighlight) {
			viewHolder.titleText.setTextColor(context.getResources().getColor(
					R.color.coupon_orange));
			viewHolder.contentText.setTextColor(context.getResources().getColor(
					R.color.coupon_orange));
			viewHolder.itemLayout.setBackgroundColor(context.getResources()
					.getColor(R.color.bookseat_area_menu_press));
		}

		// 设置列表高度
		viewHolder.allLayout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, AndroidUtils.dip2px(context, 60.0F)));
		return convertView;
	}

	private final class ViewHolder {
		@BindView(id = R.id.all_layout)
		public LinearLayout allLayout;
		@BindView(id = R.id.item_layout)
		public LinearLayout itemLayout;

		@BindView(id = R.id.title_text)
		public TextView titleText;

		@BindView(id = R.id.content_text)
		public TextView contentText;

		@BindView(id = R.id.driver_line)
		public View driverLine;
	}

}
