/*
 * Two equal-width TextView tabs built in code. A click on the unselected tab updates selectedId,
 * recolours and reselects both tabs, then reports 0 for left or 1 for right to the listener. A
 * click on the tab that is already selected changes nothing.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 左右两个切换按钮，选中0(左)或1(右)时通知监听器
 */
public class TabButtonLinearLayout extends LinearLayout implements View.OnClickListener {

	private static final int COLOR_SELECTED = Color.parseColor("#333333");
	private static final int COLOR_NORMAL = Color.parseColor("#999999");

	private TextView leftBtn;
	private TextView rightBtn;
	/**
	 * Starts at 0, so the left tab is selected before any click and without a listener call.
	 */
	private int selectedId = 0;
	private ButtonClickListener listener;

	public TabButtonLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		leftBtn = createButton(context);
		rightBtn = createButton(context);
		updateSelected();
	}

	private TextView createButton(Context context) {
		TextView button = new TextView(context);
		button.setGravity(Gravity.CENTER);
		// Ten dp of vertical padding; at density 2.0 that is 20 px.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		button.setPadding(0, padding, 0, padding);
		button.setOnClickListener(this);
		// Zero width with weight 1 gives each of the two tabs half the row.
		addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	public void setLeftBtnText(String text) {
		leftBtn.setText(text);
	}

	public void setRightBtnText(String text) {
		rightBtn.setText(text);
	}

	public void setListener(ButtonClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Only the two tabs register this listener, so any view other than leftBtn is the right
		// tab.
		int id = v == leftBtn ? 0 : 1;
		// 点已选中的按钮不再通知
		if (id == selectedId) {
			return;
		}
		selectedId = id;
		updateSelected();
		if (listener != null) {
			// Called after updateSelected, so the listener sees the tabs already redrawn; a null
			// listener only skips the callback.
			listener.clickAction(selectedId);
		}
	}

	private void updateSelected() {
		// setSelected lets state-list backgrounds react alongside the text colour.
		leftBtn.setSelected(selectedId == 0);
		rightBtn.setSelected(selectedId == 1);
		leftBtn.setTextColor(selectedId == 0 ? COLOR_SELECTED : COLOR_NORMAL);
		rightBtn.setTextColor(selectedId == 1 ? COLOR_SELECTED : COLOR_NORMAL);
	}

	public interface ButtonClickListener {
		void clickAction(int seletedId);
	}
}
