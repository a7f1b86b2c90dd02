/*
 * Draws a tab image with an optional number badge. init reads the tab drawable and a showNum flag
 * from the MainTabImageLayout styleable, sets the image and starts with the badge hidden. fillNum
 * later shows the badge only when showNum is on and the number is positive.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorRelativeLayout;

@BindLayout(layout = R.layout.layout_main_tab)
public class MainTabImageLayout extends RalretorRelativeLayout {
	@BindView(id = R.id.num_view)
	private NumberHintView numberHintView;
	@BindView(id = R.id.img_btn)
	private ImageView imageButton;

	private Drawable tabImgRes;
	private boolean showNum;

	public MainTabImageLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainTabImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainTabImageLayout(Context context) {
		super(context);
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);

		if (attrs != null) {
			// Index 0 is read as the drawable and index 1 as the boolean, so the attribute order
			// in the styleable must match; showNum defaults to false.
			TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MainTabImageLayout, 0, 0);
			tabImgRes = ta.getDrawable(0);
			showNum = ta.getBoolean(1, false);
			ta.recycle();
		}

		if (tabImgRes != null) {
			imageButton.setImageDrawable(tabImgRes);
		}
		// Starting with a count of 0 always hides the badge.
		fillNum(0);
	}

	public void fillNum(int num) {
		// For example, showNum true with 3 shows the badge, while 0, a negative number or showNum
		// false hide it; the number is passed to the view in every case.
		numberHintView.setVisibility(showNum && num > 0 ? View.VISIBLE : View.GONE);
		numberHintView.setNum(num);
	}

	/**
	 * Takes effect only at the next fillNum call, since the badge's current visibility is not
	 * changed here.
	 */
	public void setShowNum(boolean showNum) {
		this.showNum = showNum;
	}

}
