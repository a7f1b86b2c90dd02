/*
 * Shows one hot activity row: title and content text, a type icon that appears only for money
 * activities, and a bottom divider that the parent list turns on or off.
 */
package com.ralretor.app.baba.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.bo.BarActivityBo;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.view.RalretorRelativeLayout;

/**
 * 酒吧热门活动单条数据显示布局对象
 * 
 */
@BindLayout(layout = R.layout.layout_main_header_hot_item)
public class MainInfoHotActivityItemLayout extends RalretorRelativeLayout {
	/**
	 * 线条的布局对象
	 */
	@BindView(id = R.id.line_layout)
	private RelativeLayout lineLayout;
	/**
	 * 活动的标题显示文本
	 */
	@BindView(id = R.id.title_text)
	private TextView titleText;
	/**
	 * 活动的类型显示图片
	 */
	@BindView(id = R.id.type_img)
	private ImageView typeImg;
	/**
	 * 活动的内容显示文本
	 */
	@BindView(id = R.id.content_text)
	private TextView contentText;

	public MainInfoHotActivityItemLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainInfoHotActivityItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainInfoHotActivityItemLayout(Context context) {
		super(context);
	}

	/**
	 * 数据设置
	 * @param hotBo
	 */
	public void fillView(BarActivityBo hotBo) {
		titleText.setText(hotBo.title);
		contentText.setText(hotBo.content);
		// Non-money activities still get the other icon set, but the next line hides it, so only
		// the money icon is ever seen.
		typeImg.setImageResource(hotBo.isMoneyActivity() ? 
				R.drawable.icon_hotactivity_money : R.drawable.icon_hotactivity_other);
		typeImg.setVisibility(hotBo.isMoneyActivity() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 隐藏底边线条
	 */
	public void hideLine() {
		// The list calls this for its last filled row so that no divider follows the final item.
		lineLayout.setVisibility(View.GONE);
	}

	/**
	 * 显示底边线条
	 */
	public void showLine() {
		// Rows that are not last get their divider back, because the same row views are reused
		// across fills.
		lineLayout.setVisibility(View.VISIBLE);
	}

}
