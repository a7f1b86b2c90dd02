/*
 * Shows quick search results as a list of bar names, each row with a bottom divider line. The
 * adapter keeps its own context and list. updateList swaps in a new list, and the ListView needs
 * notifyDataSetChanged afterwards to redraw from it. getCount, getItem and getView all read
 * whichever list is current.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.QuikSearchBarBo;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.AndroidUtils;

import java.util.List;

public class QuickSearchResultAdapter extends BaseAdapter{
	
	public QuickSearchResultAdapter(Context mContext, List<QuikSearchBarBo> mList){
		this.mContext = mContext;
		this.mList = mList;
	}

	private Context mContext;
	private List<QuikSearchBarBo> mList;

	/**
	 * Only the reference is replaced, and no change notification is sent here.
	 */
	public void updateList(List<QuikSearchBarBo> newList) {
		this.mList = newList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.layout_quick_search_result_item, null);
			ViewHolder holder = new ViewHolder();
			AnnotateUtil.initBindView(holder, convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder)convertView.getTag();
		
		holder.searchResultTxt.setText(mList.get(position).barName);
		// The divider is made visible and its params are rebuilt on every bind, because a recycled
		// row may have been the last row before. Its height is 0.5 dp, converted to pixels by
		// dip2px.
		holder.bottomLine.setVisibility(View.VISIBLE);
		// 最后一项的分割线铺满，其余两侧留边距
		if (position == mList.size() - 1) {
			holder.bottomLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(mContext, 0.5f)));
		} else {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(mContext, 0.5f));
			lp.leftMargin = AndroidUtils.dip2px(mContext, 10);
			lp.rightMargin = AndroidUtils.dip2px(mContext, 10);
			holder.bottomLine.setLayoutParams(lp);
		}
		
		return convertView;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private final class ViewHolder {
		@BindView(id = R.id.search_result_text)
		public TextView searchResultTxt;
		@BindView(id = R.id.bottom_line)
		public View bottomLine;
	}
}
