/*
 * Shows recharge amounts through a SimpleAdapter subclass that draws each cell itself instead of
 * using SimpleAdapter's default binding. The first from/to pair gives the amount text and the
 * second gives the bonus text. The cell at defaultSelect gets the selected background. Each cell's
 * original border background is cached in its tag so that unselected cells can be restored after
 * reuse.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值金额列表
 */
public class RechargeMountAdapter extends SimpleAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private ArrayList<HashMap<String, String>> mData;
	private int mResource;
	private String[] mFrom;
	private int[] mTo;
	private int defaultSelect;

	public RechargeMountAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to, int defaultSelect) {
		super(context, data, resource, from, to);
		this.mContext = context;
		// data must be an ArrayList of HashMap<String,String>, or this cast throws
		// ClassCastException.
		this.mData = (ArrayList<HashMap<String, String>>) data;
		this.mResource = resource;
		this.mFrom = from;
		this.mTo = to;
		mInflater = LayoutInflater.from(mContext);
		// Set only here. No member of this class changes it, so the highlighted cell stays at this
		// position.
		this.defaultSelect = defaultSelect;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(mResource, null);
			View borderLayout = convertView.findViewById(R.id.money_border_line);
			// Stores the layout's starting background under the id key before any selection
			// drawable replaces it. A recycled cell that was selected can then get its original
			// background back.
			borderLayout.setTag(R.id.money_border_line, borderLayout.getBackground());
		}

		// 显示充值面额
		TextView rechargeMountTxt = (TextView) convertView
				.findViewById(mTo[0]);
		rechargeMountTxt.setText(mData.get(position).get(mFrom[0]));

		// 奖励
		TextView awardTxt = (TextView) convertView.findViewById(mTo[1]);
		// A blank bonus or "0" hides the text. A bonus of "5" shows the bestow string, 5 and the
		// yuan string, separated by spaces.
		if (StringUtils.isBlank(mData.get(position).get(mFrom[1]))
				|| mData.get(position).get(mFrom[1]).equals("0")) {
			awardTxt.setVisibility(View.GONE);
		} else {
			awardTxt.setVisibility(View.VISIBLE);
			awardTxt.setText(mContext.getString(R.string.bestow) + " "
					+ mData.get(position).get(mFrom[1]) + " "
					+ mContext.getString(R.string.yuan));
		}

		LinearLayout mountLayout = (LinearLayout) convertView
				.findViewById(R.id.money_border_line);
		// Both branches set the background because a recycled cell may have been the selected one
		// before.
		if (position == defaultSelect) {
			mountLayout
					.setBackgroundResource(R.drawable.recharge_mount_selected);
		} else {
			mountLayout.setBackgroundDrawable((Drawable) mountLayout
					.getTag(R.id.money_border_line));
		}

		return convertView;
	}

}
