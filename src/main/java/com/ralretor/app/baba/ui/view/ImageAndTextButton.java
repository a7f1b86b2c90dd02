/*
 * A toggle made of an icon and a label whose icon background and text color switch between a
 * normal and a selected look, both taken from XML attributes. selected(boolean) stores the state
 * and redraws. The state lives in its own field and is returned by the overridden isSelected.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorRelativeLayout;

@BindLayout(layout = R.layout.layout_image_and_text)
public class ImageAndTextButton extends RalretorRelativeLayout {
	private boolean isSelected;
	/**
	 * Index 0 holds the normal resource and index 1 the selected one.
	 */
	private int[] iconResIds = new int[2];
	/**
	 * Despite the name, this array holds color values read with getColor, not resource ids. The
	 * default of -1 is opaque white.
	 */
	private int[] textResIds = new int[2];
	private String title = null;

	@BindView(id = R.id.icon_iv)
	private ImageView iconIv;
	@BindView(id = R.id.title_text)
	private TextView titleTv;

	public ImageAndTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}

	public ImageAndTextButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
	}

	/**
	 * With null attrs nothing is read and resetUI is not called here, so the look stays unset
	 * until selected() is first called.
	 */
	private void initAttrs(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs,
					R.styleable.ImageAndTextButton, 0, 0);
			// Missing icon attributes give 0, which clears the background.
			iconResIds[0] = ta.getResourceId(R.styleable.ImageAndTextButton_iconNormal, 0);
			iconResIds[1] = ta.getResourceId(R.styleable.ImageAndTextButton_iconSelected, 0);
			textResIds[0] = ta.getColor(R.styleable.ImageAndTextButton_textColorNormal, -1);
			textResIds[1] = ta.getColor(R.styleable.ImageAndTextButton_textColorSelected, -1);
			title = ta.getString(R.styleable.ImageAndTextButton_buttonTitle);
			ta.recycle();
			resetUI();
		}
	}

	public void selected(boolean selected) {
		isSelected = selected;
		resetUI();
	}

	private void resetUI() {
		titleTv.setText(title);
		if (isSelected()) {
			iconIv.setBackgroundResource(iconResIds[1]);
			titleTv.setTextColor(textResIds[1]);
		} else {
			iconIv.setBackgroundResource(iconResIds[0]);
			titleTv.setTextColor(textResIds[0]);
		}
	}

	/**
	 * Returns this class's own flag, so View.setSelected does not change what resetUI shows.
	 */
	@Override
	public boolean isSelected() {
		return isSelected;
	}
}
