/*
 * One row of a sliding menu: it inflates listitem_sliding_menu into itself and binds its child
 * views through AnnotateUtil.initBindView. It then fills the icon, title and arrow visibility from
 * styled XML attributes. Callers update the message count badge afterward through
 * setMessageCountView or fillContent.
 */
package com.ralretor.app.baba.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.AnnotateUtil;
import com.ralretor.app.ioc.BindView;

public class SlidingMenuOperateItemLayout extends LinearLayout {

	@BindView(id = R.id.title_text)
	private TextView titleText;
	
	@BindView(id = R.id.arrow_view)
	private ImageView arrowView;
	
	@BindView(id = R.id.icon_view)
	private ImageView iconView;
	
	@BindView(id = R.id.message_count)
	private TextView messageCountView;
	
	public SlidingMenuOperateItemLayout(Context context) {
		super(context);
		init(context, null);
	}

	public SlidingMenuOperateItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SlidingMenuOperateItemLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Inflation runs first so the children are attached before binding and before the setters
	 * below use them. With null attrs the title and icon are null and the arrow shows.
	 */
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.listitem_sliding_menu, this, true);
		AnnotateUtil.initBindView(this, this);
		
		String title = null;
		boolean showArrow = true;
		Drawable icon = null;
		TypedArray a = null;
		if (attrs != null) {
			a = context.obtainStyledAttributes(attrs,
					R.styleable.SlidingMenuOperateItemLayout, 0, 0);
			// 属性下标：0 图标，1 标题，2 是否显示箭头
			showArrow = a.getBoolean(2, true);
			title = a.getString(1);
			icon = a.getDrawable(0);
		}
		
		titleText.setText(title);
		iconView.setImageDrawable(icon);
		arrowView.setVisibility(showArrow ? VISIBLE : GONE);
		
		// a is only obtained when attrs is present, so recycling is guarded; the TypedArray is
		// released once read.
		if (a != null) {
			a.recycle();
		}
	}
	
	public void setMessageCountView(int count) {
		// 0 hides the count. Above 99 the count is capped with a plus, e.g. 150 gives "99+". Negative
		// counts are shown as they are.
		if (count == 0) {
			messageCountView.setVisibility(GONE);
		} else if (count > 99) {
			messageCountView.setVisibility(VISIBLE);
			messageCountView.setText("99+");
		} else {
			messageCountView.setVisibility(VISIBLE);
			messageCountView.setText(count + "");
		}
	}
	
	/**
	 * Sets the text without changing visibility, so a badge hidden by a zero count stays hidden.
	 */
	public void fillContent(String content){
		messageCountView.setText(content);
	}
	
}
