/*
 * A full-width bottom popup with save and cancel actions shown over a semi-transparent backdrop.
 * Save calls CallBack.save() and then dismisses; cancel only dismisses. A touch released above the
 * white menu panel also dismisses the popup.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralretor.app.baba.R;

public class ImageLongClickPopupWindow extends PopupWindow {

	private View mMenuView;
	private Context context;
	private CallBack callBack;

	public interface CallBack {
		/** 保存照片 */
		void save();
	}

	public ImageLongClickPopupWindow(final Context context, CallBack callBack) {
		super(context);
		this.context = context;
		// save is called without a null check, so callBack must be non-null.
		this.callBack = callBack;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.img_long_click_popup, null);
		initView(mMenuView);
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable lets the popup take touches and the back key.
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// Black at alpha 0x7f, roughly half transparent, for the backdrop.
		ColorDrawable dw = new ColorDrawable(0x7f000000);
		setBackgroundDrawable(dw);
		mMenuView.findViewById(R.id.pop_layout).setBackgroundColor(
				context.getResources().getColor(R.color.white));
		setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// tapping above the menu area dismisses the popup
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top within the content view is compared with the touch y. Returning
				// true consumes every touch on the content view.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

	private void initView(View view) {
		TextView save = (TextView) view.findViewById(R.id.saveBtn);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);

		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.save();
				dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	

}
