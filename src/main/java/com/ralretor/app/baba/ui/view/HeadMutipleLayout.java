/*
 * Runs a two-tab header in which tab 0 or tab 1 is shown as selected, with a highlighted label and
 * a visible underline, plus an unread-count badge. User clicks on either header area go through
 * clickLayout, which changes currentIndex, repaints with changeUI and then notifies the
 * HeaderClickListener. setSelectedIndex repaints the same way but never calls the listener. During
 * init, tab 0 is selected through a simulated click.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorLinearLayout;

@BindLayout(layout = R.layout.layout_header_mutiple)
public class HeadMutipleLayout extends RalretorLinearLayout{

	@BindView(click = true, id = R.id.layout_head_01, clickEvent = "clickLayout")
	private RelativeLayout layoutHeader01;
	
	@BindView(click = true, id = R.id.layout_head_02, clickEvent = "clickLayout")
	private RelativeLayout layoutHeader02;
	
	@BindView(id = R.id.line_head_01)
	private TextView headLine;
	
	@BindView(id = R.id.line_head_02)
	private TextView headLine2;
	
	@BindView(id = R.id.text_head_01)
	private TextView textHeadView;
	
	@BindView(id = R.id.text_head_02)
	private TextView textHeadView2;
	
	private int currentIndex;
	
	private HeaderClickListener listener;
	
	@BindView(id=R.id.comment_me_unread_count)
	private TextView commentMeUnreadCount;
	
	public interface HeaderClickListener{
		public void clickHeader(int position);
	}
	
	public HeadMutipleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HeadMutipleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeadMutipleLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		// -1 matches neither tab, so the simulated click on the first header passes its
		// currentIndex != 0 check and paints tab 0 as selected.
		currentIndex = -1;
		layoutHeader01.performClick();
	}
	
	public void setHeaderClickListener(HeaderClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Accepts only 0 or 1 and ignores a repeat of the current index. Unlike a click, it does not
	 * notify the listener.
	 */
	public void setSelectedIndex(int selectedIndex) {
		if(selectedIndex <= 1 && selectedIndex >= 0 && currentIndex != selectedIndex) {
			currentIndex = selectedIndex;
			changeUI();
		}
	}
	
	/**
	 * Both header areas route here through their clickEvent. Clicking the tab that is already
	 * selected does nothing, so the listener fires only when the selection changes.
	 */
	protected void clickLayout(View view) {
		switch(view.getId()) {
		case R.id.layout_head_01:
			if(currentIndex != 0) {
				currentIndex = 0;
				changeUI();
				if(listener != null) {
					listener.clickHeader(currentIndex);
				}
			}
			break;

		case R.id.layout_head_02:
			if(currentIndex != 1) {
				currentIndex = 1;
				changeUI();
				if(listener != null) {
					listener.clickHeader(currentIndex);
				}
			}
			break;
		}
	}
	
	/**
	 * Any index other than 0 takes the else branch and paints tab 1 as selected. INVISIBLE keeps
	 * the underline's space, so the labels do not shift.
	 */
	private void changeUI() {
		int defaultColor=getContext().getResources().getColor(R.color.text_color_content);
		int selectedColor= getContext().getResources().getColor(R.color.top_bar_bg_blue);
		if(currentIndex == 0) {
			textHeadView.setTextColor(selectedColor);
			headLine.setVisibility(View.VISIBLE);
			
			textHeadView2.setTextColor(defaultColor);
			headLine2.setVisibility(View.INVISIBLE);
		}else {
			
			textHeadView.setTextColor(defaultColor);
			headLine.setVisibility(View.INVISIBLE);
			
			textHeadView2.setTextColor(selectedColor);
			headLine2.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * For example, 5 shows "5" and 150 shows "99+". Zero or a negative count removes the badge
	 * entirely with GONE.
	 */
	public void setCommentMeUnreadCount(int num){
		if(num>=1){
			commentMeUnreadCount.setText(num>99?"99+":num+"");
			commentMeUnreadCount.setVisibility(View.VISIBLE);
		}else{
			commentMeUnreadCount.setVisibility(View.GONE);
		}
	}
	
	
}
