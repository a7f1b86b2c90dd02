/*
 * Card list: a row is inflated once, its holder bound by annotations and kept in the view tag, and
 * each bind shows the item's idCard as formatted by Util.getHidICard.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.RechargeUserIdCardBo;
import com.ralretor.app.baba.utils.Util;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;

import java.util.List;

/**
 * 会员卡列表，卡号中间部分隐藏显示（与列表头的已绑定卡相同）
 */
public class ICardListAdapter extends RalretorBaseAdapter<RechargeUserIdCardBo> {

	public ICardListAdapter(Context context, List<RechargeUserIdCardBo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.icard_list_item, null);
			ViewHolder viewHolder = new ViewHolder();
			AnnotateUtil.initBindView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// The hiding rule lives in Util.getHidICard; this adapter only passes the raw idCard
		// through.
		viewHolder.idCardTv.setText(Util.getHidICard(getItem(position).idCard));
		return convertView;
	}

	/**
	 * The id in the annotation must exist in icard_list_item.
	 */
	private final class ViewHolder {
		@BindView(id = R.id.id_card)
		public TextView idCardTv;
	}
}
