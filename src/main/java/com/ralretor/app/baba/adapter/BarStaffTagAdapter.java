/*
 * Shows a list of text tags, drawing each tag's border and text in the same color, chosen by
 * position from a repeating cycle of six color resources. Each inflated row gets a holder whose
 * views are bound by annotation and stored in the row tag, so recycled rows skip the lookup.
 * setList only swaps the list reference; refreshing the view is left to the caller.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.ui.view.BorderRelativeLayout;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;

import java.util.List;

public class BarStaffTagAdapter extends BaseAdapter
{
	private Context mContext;
	private List<String> mList;
	
	public BarStaffTagAdapter(Context context, List<String> list)
	{
		mContext = context;
		mList = list;
	}

	public void setList(List<String> list)
	{
		this.mList = list;
	}

	public int getCount()
	{
		// A null list yields zero rows, so getView is never asked for a position in that case.
		return mList == null ? 0 : mList.size();
	}

	public Object getItem(int i)
	{
		return mList == null ? null : mList.get(i);
	}

	public long getItemId(int i)
	{
		return i;
	}

	public View getView(int position, View convertView, ViewGroup viewgroup)
	{
		if (null == convertView)
		{
			convertView = View.inflate(mContext, R.layout.layout_bar_staff_tag_item, null);
			ViewHolder viewHolder = new ViewHolder();
			AnnotateUtil.initBindView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}
		// Each row carrying a holder relies on this adapter inflating every row it returns.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.tagTv.setText(mList.get(position));
		// 设置不同的边框颜色
		int color = getFillColor(position);
		// The color resource is read as a string and parsed, so it must hold a form
		// Color.parseColor accepts, such as #RRGGBB; any other value throws
		// IllegalArgumentException.
		viewHolder.borderLayout.setBorderColor(Color.parseColor(mContext.getString(color)));
		viewHolder.tagTv.setTextColor(Color.parseColor(mContext.getString(color)));
		return convertView;
	}
	
	public int getFillColor(int position)
	{
		int color = R.color.staff_tag_color1;
		// Position 7 gives 7 % 6 = 1 and so the second color. Only a negative position, whose
		// remainder is negative in Java, reaches the default.
		switch(position%6)
		{
			case 0:
				color = R.color.staff_tag_color1;
				break;
			case 1:
				color = R.color.staff_tag_color2;
				break;
			case 2:
				color = R.color.staff_tag_color3;
				break;
			case 3:
				color = R.color.staff_tag_color4;
				break;
			case 4:
				color = R.color.staff_tag_color5;
				break;
			case 5:
				color = R.color.staff_tag_color6;
				break;
			default:
				color = R.color.staff_tag_color1;
				break;
		}
		return color;
	}

	private final class ViewHolder
	{
		@BindView(id = R.id.tag_text)
		public TextView tagTv;
		@BindView(id = R.id.border_layout)
		public BorderRelativeLayout borderLayout;
	}

}
