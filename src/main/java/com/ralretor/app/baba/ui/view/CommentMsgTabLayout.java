/*
 * A two-tab header for forum and baba messages, each tab with an unread-count badge. The views are
 * bound through annotations, and init starts with the forum tab selected and its text white.
 * setSelect swaps the selected state and text colours between the tabs. Tab clicks are only
 * reported to the TabClickListener as position 0 or 1; the caller decides whether to call
 * setSelect.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.layout_comment_msg_tab)
public class CommentMsgTabLayout extends RalretorLinearLayout{
	@BindView(id = R.id.forumTb ,click=true,clickEvent="forumTbClick")
	private LinearLayout forumTb;
	@BindView(id = R.id.forumText)
	private TextView forumText;
	@BindView(id = R.id.forumCount)
	private TextView forumCount;
	@BindView(id = R.id.babaTb,click=true,clickEvent="babaTbClick")
	private LinearLayout babaTb;
	@BindView(id = R.id.babaText)
	private TextView babaText;
	@BindView(id = R.id.babaCount)
	private TextView babaCount;
	private TabClickListener listener;
	/**
	 * This is saved in init and used by setSelect to look up colours.
	 */
	private Context context;
	public CommentMsgTabLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	public CommentMsgTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public CommentMsgTabLayout(Context context) {
		super(context);
	}
	/**
	 * This uses the bound views, so it relies on binding having filled them before it runs.
	 */
	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		this.context = context;
		forumTb.setSelected(true);
		forumText.setTextColor(context.getResources().getColor(R.color.white));
		forumCount.setTextColor(context.getResources().getColor(R.color.white));
	}
	public void setHeaderClickListener(TabClickListener listener) {
		this.listener = listener;
	}

	public void setSelect(int i) {
		// A value of 0 selects the forum tab; any other value selects the baba tab.
		if(0 == i){
			forumTb.setSelected(true);
			babaTb.setSelected(false);
			forumText.setTextColor(context.getResources().getColor(R.color.white));
			forumCount.setTextColor(context.getResources().getColor(R.color.white));
			babaText.setTextColor(context.getResources().getColor(R.color.text_color_content));
			babaCount.setTextColor(context.getResources().getColor(R.color.text_color_content));
		}else{
			forumTb.setSelected(false);
			babaTb.setSelected(true);
			forumText.setTextColor(context.getResources().getColor(R.color.text_color_content));
			forumCount.setTextColor(context.getResources().getColor(R.color.text_color_content));
			babaText.setTextColor(context.getResources().getColor(R.color.white));
			babaCount.setTextColor(context.getResources().getColor(R.color.white));
		}
	}
	
	/**
	 * A count of zero or less hides the badge. A count above 99 is shown as "99+", so 150 shows
	 * "99+" while 5 shows "5".
	 */
	public void setForumUnredaCount(int count){
		if(count>0){
			forumCount.setVisibility(View.VISIBLE);
			String countText = String.valueOf(count);
			if (count > 99) {
				countText = "99+";
			}
			forumCount.setText(countText);
		}else{
			forumCount.setVisibility(View.GONE);
		}
	}
	public void setBabaUnredaCount(int count){
		if(count>0){
			babaCount.setVisibility(View.VISIBLE);
			String countText = String.valueOf(count);
			if (count > 99) {
				countText = "99+";
			}
			babaCount.setText(countText);
		}else{
			babaCount.setVisibility(View.GONE);
		}
	}
	/**
	 * This has no null check, so setHeaderClickListener must be called before the tabs can be
	 * clicked.
	 */
	protected void forumTbClick(View v) {
		listener.clickHeader(0);
	}
	protected void babaTbClick(View v) {
		listener.clickHeader(1);
	}
	
	/**
	 * The position passed is 0 for the forum tab and 1 for the baba tab.
	 */
	public interface TabClickListener {
		void clickHeader(int pos);
	}
}
