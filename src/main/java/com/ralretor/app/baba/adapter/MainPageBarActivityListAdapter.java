/*
 * Shows bar activities as text rows, each with a left icon chosen by the item's numeric type. Rows
 * reuse an inflated layout through a ViewHolder kept in the view tag. Every bind routes the text
 * through setActivityContent, so a blank value empties the row instead of keeping recycled text.
 */
package com.ralretor.app.baba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.IndexBarActivity;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.utils.StringUtils;

import java.util.List;

/**
 * Activity rows. Types 1 to 5 each pick a left icon; any other type shows the custom icon with no
 * text.
 */
public class MainPageBarActivityListAdapter extends RalretorBaseAdapter<IndexBarActivity> {

	public MainPageBarActivityListAdapter(Context context, List<IndexBarActivity> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_main_page_bar_activity_item, null);
			ViewHolder viewHolder = new ViewHolder();
			AnnotateUtil.initBindView(viewHolder, convertView);
			convertView.setTag(viewHolder);
		}
		IndexBarActivity activityBo = (IndexBarActivity) getItem(position);
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		// No branch hides the content text or the divider, so a recycled row always shows both
		// after this reset.
		viewHolder.activityContent.setVisibility(View.VISIBLE);
		viewHolder.itemLine.setVisibility(View.VISIBLE);
		switch (activityBo.type) {
		case 1:
			setActivityContent(viewHolder, activityBo.content);
			// Passing 0 for top, right and bottom sets no drawable on those sides, which clears
			// any icon a recycled row had there.
			viewHolder.activityContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_main_page_activity_book, 0, 0, 0);
			break;
		case 2:
			setActivityContent(viewHolder, activityBo.content);
			viewHolder.activityContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_main_page_activity_old_new, 0, 0, 0);
			break;
		case 3:
			setActivityContent(viewHolder, activityBo.content);
			viewHolder.activityContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_main_page_activity_game_square, 0, 0, 0);
			break;
		case 4:
			setActivityContent(viewHolder, activityBo.content);
			viewHolder.activityContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_main_page_activity_recharge, 0, 0, 0);
			break;
		case 5:
			setActivityContent(viewHolder, activityBo.content);
			viewHolder.activityContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_main_page_activity_custom, 0, 0, 0);
			break;
			
		default:
			viewHolder.activityContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_main_page_activity_custom, 0, 0, 0);
			// An empty string makes setActivityContent clear the text, so the TextView does not
			// keep whatever it held before.
			setActivityContent(viewHolder, "");
			break;
		}
		return convertView;
	}
	
	/**
	 * The holder is filled once when a row is inflated and then kept in the row's tag, so later
	 * binds reuse it.
	 */
	private final class ViewHolder {
		/**
		 * 活动内容
		 */
		@BindView(id = R.id.activity_content)
		public TextView activityContent;
		
		/**
		 * 分割线
		 */
		@BindView(id = R.id.item_line)
		public View itemLine;
	}
	
	/**
	 * Blank content clears the current text.
	 */
	private void setActivityContent(ViewHolder viewHolder, String content) {
		// Any content that isNotBlank rejects is replaced by an empty string, so the TextView
		// never keeps text from a recycled row.
		if(StringUtils.isNotBlank(content)){
			viewHolder.activityContent.setText(content);
		} else {
			viewHolder.activityContent.setText("");
		}
	}
}
