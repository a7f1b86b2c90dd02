/*
 * Image view that acts as a check box drawn as a circle or a square. The shape and the selected
 * state pick the drawable, and a disabled state switches to a separate greyed icon. The shape
 * starts as null, so init must be called before any image is shown.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralretor.app.baba.R;

public class BabaSelectImageView extends ImageView {
	private boolean isBeSelected = false;
	private SelectImageType currentType;
	private boolean disAble = false;

	public BabaSelectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The shape is still null here, so this call sets no image.
		modifyImgRes();
	}

	public BabaSelectImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BabaSelectImageView(Context context) {
		this(context, null);
	}

	public boolean isBeSelected() {
		return isBeSelected;
	}

	/**
	 * Sets the shape and initial selection together and redraws once.
	 */
	public void init(SelectImageType type, boolean isBeSelected) {
		this.currentType = type;
		this.isBeSelected = isBeSelected;
		modifyImgRes();
	}

	/**
	 * Flips the selection and redraws. It does not check the disabled state, so calling it while
	 * disabled replaces the disabled icon.
	 */
	public void changeStatus() {
		this.isBeSelected = !isBeSelected;
		modifyImgRes();
	}

	/**
	 * With no shape set, the current image is kept.
	 */
	private void modifyImgRes() {
		if (this.currentType == SelectImageType.CIRLE) {
			setImageResource(this.isBeSelected ? R.drawable.icon_check_circle_true : R.drawable.icon_check_circle_false);
		} else if (this.currentType == SelectImageType.SQUARE) {
			setImageResource(this.isBeSelected ? R.drawable.icon_check_setting_true : R.drawable.icon_check_setting_false);
		}
	}

	public void setDisAbled(boolean disAble) {
		// Disabling shows the shape's disabled icon, and enabling again redraws from the stored
		// selection, which is unchanged while disabled.
		boolean isEnable = disAble ? false : true;
		setEnabled(isEnable);
		setEnabled(isEnable);
		if(isEnable){
			modifyImgRes();
		}else{
			if (this.currentType == SelectImageType.CIRLE) {
				setImageResource(R.drawable.icon_check_circle_enable);
			} else if (this.currentType == SelectImageType.SQUARE) {
				setImageResource(R.drawable.icon_check_square_enable);
			}
		}
	}

	public enum SelectImageType {
		SQUARE, CIRLE
	}
}
