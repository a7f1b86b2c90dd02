/*
 * Keeps exactly one child of this row marked selected, by child index. A click on a different
 * child moves the selection and then notifies the listener. A click on the already selected child
 * is ignored and fires nothing.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 三个并排按钮（布局里的三个子View），点中未选中的按钮时选中它并通知监听器
 */
public class TripleButtonLayout extends LinearLayout implements View.OnClickListener {

	private int selectedId = 0;
	private ButtonClickListern listern;

	public TripleButtonLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(this);
		}
		// Re-applies the stored index now that the children exist, so the default 0 or a value set
		// before inflation takes effect.
		setSelectedId(selectedId);
	}

	public void setListern(ButtonClickListern listern) {
		this.listern = listern;
	}

	public int getSelectedId() {
		return selectedId;
	}

	public void setSelectedId(int selectedId) {
		this.selectedId = selectedId;
		for (int i = 0; i < getChildCount(); i++) {
			// Each child is compared with the index, so an index outside the child range leaves
			// every child deselected.
			getChildAt(i).setSelected(i == selectedId);
		}
	}

	@Override
	public void onClick(View v) {
		int index = indexOfChild(v);
		// Repeated clicks on the current button neither reset the selection nor call the listener.
		if (index == selectedId) {
			return;
		}
		setSelectedId(index);
		if (listern != null) {
			listern.buttonClick(index);
		}
	}

	public interface ButtonClickListern {
		void buttonClick(int buttonIndex);
	}
}
