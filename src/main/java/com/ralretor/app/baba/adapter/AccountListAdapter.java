/*
 * Account dropdown of the login page. A row is inflated once, its holder bound by annotations and
 * kept in the view tag; every bind sets the text through StringUtils.handleAccount and chooses
 * gravity and divider by whether the row is the last one.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.StringUtils;

import java.util.List;

/**
 * 登录页的本机账号下拉列表：手机号隐藏中间四位；最后一项为“手动输入”，居中显示且无分割线
 */
public class AccountListAdapter extends RalretorBaseAdapter<String> {

	public AccountListAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No parent is passed, so the inflated row gets no layout params from a container.
			convertView = View.inflate(context, R.layout.layout_search_history_item, null);
			ViewHolder holder = new ViewHolder();
			AnnotateUtil.initBindView(holder, convertView);
			convertView.setTag(holder);
		}
		// A recycled row comes from this adapter, so its tag is always the holder set above.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.accountTxt.setText(StringUtils.handleAccount(getItem(position)));
		// Checked against the current count: with four items, position 3 is centered and has no
		// line. Gravity and line are set on every bind because a recycled row keeps the state of
		// its previous position.
		boolean isLast = position == getCount() - 1;
		holder.accountTxt.setGravity(isLast ? Gravity.CENTER : Gravity.LEFT | Gravity.CENTER_VERTICAL);
		holder.bottomLine.setVisibility(isLast ? View.GONE : View.VISIBLE);
		return convertView;
	}

	/**
	 * Field names do not matter; the ids in the annotations must exist in
	 * layout_search_history_item.
	 */
	private final class ViewHolder {
		@BindView(id = R.id.search_name_text)
		public TextView accountTxt;
		@BindView(id = R.id.bottom_line)
		public View bottomLine;
	}
}
