/*
 * Lists TestServerBo entries by name and gives the selected icon only to the row whose position
 * equals selectIndex. All other rows get the unselected icon, and an index that matches no
 * position leaves every row unselected.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.TestServerBo;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;

import java.util.List;

public class ChooseServerAdapter extends RalretorBaseAdapter<TestServerBo> {

	private Context mContext;
	private int selectIndex;

	public ChooseServerAdapter(Context context, List<TestServerBo> cards,
			int selectIndex) {
		super(context, cards);
		this.mContext = context;
		this.selectIndex = selectIndex;
	}

	/**
	 * Only stores the index; icons change when rows are next bound, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.server_list_item, null);
			holder = new ViewHolder();
			AnnotateUtil.initBindView(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TestServerBo bo = (TestServerBo) getItem(position);
		holder.serverName.setText(bo.name);
		// Both icon branches are needed because a recycled row may still show the previous
		// selection.
		if (selectIndex == position) {
			holder.statusIcon.setImageResource(R.drawable.icon_coupon_select_yes);
		} else {
			holder.statusIcon.setImageResource(R.drawable.icon_coupon_select_no);
		}
		return convertView;
	}

	private final class ViewHolder {
		@BindView(id=R.id.serverName)
		TextView serverName;
		@BindView(id=R.id.statusIcon)
		ImageView statusIcon;
	}

}
