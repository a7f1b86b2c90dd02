/*
 * Fills grid cells with stored accounts, each showing a string built from the account's type and
 * then passed through StringUtils.handleAccount. The first cell gets a green-bordered background.
 * Every other cell restores the background the layout had when it was inflated, which is saved in
 * the background view's tag. The data list is read directly for the count and the items.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.DeviceAccountBo;
import com.ralretor.app.utils.StringUtils;

import java.util.List;

public class SuggestAccordAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<DeviceAccountBo> mData;

	public SuggestAccordAdapter(Context context, List<DeviceAccountBo> data) {
		mContext = context;
		mData = data;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int i) {
		return mData.get(i);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		View v;
		if (view == null) {
			v = mInflater.inflate(R.layout.gridview_item_suggest_accord, null);
			// Saves the layout's own background drawable in the tag once, before any binding
			// changes it, so later cells can put it back.
			View inflatedBackground = v.findViewById(R.id.background);
			inflatedBackground.setTag(inflatedBackground.getBackground());
		} else {
			v = view;
		}

		TextView text = (TextView) v.findViewById(R.id.account_text);
		DeviceAccountBo deviceAccountBo = mData.get(i);
		// Starts empty so a type other than 3, 5 or 6 reaches handleAccount as an empty string.
		String account = "";
		switch (deviceAccountBo.type) {
		// 手机号登录
			case 3:
				account = deviceAccountBo.account;
				break;
			// For types 5 and 6 the cell shows userName followed by a suffix string resource, not
			// the account field.
			case 5:
				account = deviceAccountBo.userName + mContext.getString(R.string.weixin_account);
				break;
			case 6:
				account = deviceAccountBo.userName + mContext.getString(R.string.qq_account);
				break;
			default:
				break;
		}
		account = StringUtils.handleAccount(account);

		// If handleAccount yields a blank string, the text is cleared.
		if (StringUtils.isNotBlank(account))
			text.setText(account);
		else
			text.setText("");

		LinearLayout background = (LinearLayout) v.findViewById(R.id.background);
		// Position 0 is highlighted; the else branch restores the saved drawable, since a view
		// recycled from position 0 would otherwise keep the green border.
		if (i == 0) {
			background.setBackgroundResource(R.drawable.rectangle_green_border_bg);
		} else {
			background.setBackgroundDrawable((Drawable) background.getTag());
		}

		return v;
	}
}
