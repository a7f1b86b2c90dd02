/*
 * Shows sign-in history, one SignBaseBo per row, with a day-count line, a prize line and a receipt
 * status. The type field, 1 by default, picks which day-count string is used. It also decides
 * whether the status shows the received count or a fixed text. Items and context come from
 * RalretorBaseAdapter.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.SignBaseBo;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;

import java.util.List;

/**
 * 签到历史记录列表
 */
public class SignHistoryListAdapter extends RalretorBaseAdapter<SignBaseBo>  {
	
	private int type = 1;

	public SignHistoryListAdapter(Context context, List<SignBaseBo> list) {
		super(context, list);
	}
	
	/**
	 * Only stores the mode; rows already drawn change on their next bind.
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder ;
		if (convertView == null) {
			convertView = View.inflate(
					context, R.layout.layout_sign_history_item, null);
			mHolder = new ViewHolder();
			AnnotateUtil.initBindView(mHolder, convertView);
			convertView.setTag(mHolder);
		}
		SignBaseBo signBaseBo  = (SignBaseBo)getItem(position);
		mHolder=(ViewHolder)convertView.getTag();
		
		if (type == 1) {
			mHolder.day_text.setText(context.getString(R.string.sign_day_count_contune, new Integer(signBaseBo.dayCount)));
		} else {
			mHolder.day_text.setText(context.getString(R.string.sign_day_count_grand, new Integer(signBaseBo.dayCount)));
		}
		mHolder.money_text.setText(context.getString(R.string.sign_day_count_prize, new Double(signBaseBo.prizeMoney)));
		// A totalReceive of 0 shows the not-received text in red. Any other value shows green
		// text, and only type 1 includes the count. Example: totalReceive 3 in type 1 fills
		// sign_day_reward_time with 3.
		if (signBaseBo.totalReceive  ==  0) {
			mHolder.reward_time_text.setText(context.getString(R.string.sign_day_reward_no));
			mHolder.reward_time_text.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			if (type == 1) {
				mHolder.reward_time_text.setText(context.getString(R.string.sign_day_reward_time, new Integer(signBaseBo.totalReceive)));
			} else {
				mHolder.reward_time_text.setText(context.getString(R.string.sign_day_reward_yes));
			}
			mHolder.reward_time_text.setTextColor(context.getResources().getColor(R.color.green));
		}
		return convertView;
	}


	private final class ViewHolder {

		/**
		 * The three fields are filled by AnnotateUtil.initBindView from these ids in
		 * layout_sign_history_item.
		 */
		@BindView(id = R.id.day_text)
		public TextView day_text;
		
		@BindView(id = R.id.money_text)
		public TextView money_text;
		
		@BindView(id = R.id.reward_time_text)
		public TextView reward_time_text;
	}

}
