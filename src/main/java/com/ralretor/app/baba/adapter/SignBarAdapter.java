/*
 * Lists sign-in reward rules, one SignBaseBo per row, in one of two modes fixed at construction.
 * When type is 1, each row shows the reward icon and a sentence with the prize amount colored.
 * Otherwise it shows the describe icon and a sentence with both the day count and the amount
 * colored. Within each mode, an item whose own type is 5 uses a different string resource.
 * Coloring works by searching the formatted sentence for the numbers' text.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.SignBaseBo;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;

import java.util.List;

/**
 * 签到描述adapter
 */
public class SignBarAdapter extends BaseAdapter {

	/**
	 * 签到数据
	 */
	protected List<SignBaseBo> list;

	/**
	 * 环境变量
	 */
	private Context context;

	/**
	 * 1 selects reward sentences; any other value selects description sentences.
	 */
	private int type;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            环境
	 * @param list
	 *            签到数据
	 */
	public SignBarAdapter(Context context, List<SignBaseBo> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}



	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		int count = getCount();

		// Returns null for an empty list or for a position at or past the end.
		if (count != 0 && position < count) {
			return list.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the row id.
		return position;
	}


	/**
	 * Swaps the reference only; observers are not notified here.
	 */
	public void setList(List<SignBaseBo> list) {
		this.list = list;
	}

	public List<SignBaseBo> getList() {
		return list;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.layout_sign_diago_item, null);
			mHolder = new ViewHolder();
			AnnotateUtil.initBindView(mHolder, convertView);
			convertView.setTag(mHolder);
		}
		SignBaseBo signBaseBo = (SignBaseBo) getItem(position);

		mHolder = (ViewHolder) convertView.getTag();
		
		// The icon follows the adapter mode, not the item's own type.
		mHolder.imageLog.setImageResource(type==1? R.drawable.icon_sign_reward : R.drawable.icon_sign_describe);

		if (type == 1) {
			String rewardStr;
			// Item type 5 picks the first reward string; every other item type uses the second.
			if (signBaseBo.type == 5) {
				rewardStr  = context.getString(R.string.sign_reward_prize1, new Double(signBaseBo.prizeMoney));
			} else {
				rewardStr  = context.getString(R.string.sign_reward_prize2, new Double(signBaseBo.prizeMoney));
			}
			SpannableString sp = new SpannableString(rewardStr);
			// The span covers the first occurrence of the amount's Java text form, so the resource
			// must print the number the same way. For prizeMoney 5.0 the search text is "5.0",
			// three characters long.
			int startIndex  = rewardStr.indexOf(""+signBaseBo.prizeMoney);
			int endIndex  = startIndex + ("" +signBaseBo.prizeMoney).length();
			sp.setSpan(new ForegroundColorSpan(
					context.getResources().getColor(R.color.bookseat_highlight)), startIndex, endIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mHolder.contentStr.setText(sp);
		} else {
			String prizeStr;
			if (signBaseBo.type == 5) {
				prizeStr = context.getString(R.string.sign_reward_describe1, new Integer(signBaseBo.dayCount),new Double(signBaseBo.prizeMoney));
			} else {
				prizeStr = context.getString(R.string.sign_reward_describe2, new Integer(signBaseBo.dayCount),new Double(signBaseBo.prizeMoney));
			}
			SpannableString sp = new SpannableString(prizeStr);
			int startIndex  = prizeStr.indexOf(""+signBaseBo.prizeMoney);
			int endIndex  = startIndex + ("" +signBaseBo.prizeMoney).length();
			
			sp.setSpan(new ForegroundColorSpan(
					context.getResources().getColor(R.color.text_orange)), startIndex, endIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// The day count is searched from the start of the sentence, so the first matching
			// digits get the color. For example, with dayCount 7 the first "7" in the sentence is
			// colored.
			startIndex  = prizeStr.indexOf(""+signBaseBo.dayCount);
			endIndex  = startIndex + ("" +signBaseBo.dayCount).length();
			
			sp.setSpan(new ForegroundColorSpan(
					context.getResources().getColor(R.color.text_orange)), startIndex, endIndex,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			mHolder.contentStr.setText(sp);
		}
		
		

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// There is one row layout, so every position reports view type 0.
		return 0;
	}

	@Override
	public boolean isEmpty() {
		// Always reports non-empty, so an AdapterView does not switch to its empty view even when
		// there are zero rows.
		return false;
	}

	/**
	 * 存储列表项
	 */
	private final class ViewHolder {

		/**
		 * Both fields are filled by AnnotateUtil.initBindView from these ids in
		 * layout_sign_diago_item.
		 */
		@BindView(id = R.id.sign_image)
		public ImageView imageLog;

		@BindView(id = R.id.sign_content)
		public TextView contentStr;

	}

}
