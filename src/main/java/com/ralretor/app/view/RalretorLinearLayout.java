package com.ralretor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralretor.app.ioc.AnnotateUtil;

/**
 * 自定义布局基类：构造时加载@BindLayout布局到本控件并绑定@BindView控件，
 * 子类重写init时先调用super.init
 */
public class RalretorLinearLayout extends LinearLayout implements View.OnClickListener {

	public RalretorLinearLayout(Context context) {
		super(context);
		init(context, null);
	}

	public RalretorLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public RalretorLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	protected void init(Context context, AttributeSet attrs) {
		int layout = AnnotateUtil.getBindLayoutResId(this);
		if (layout != 0) {
			LayoutInflater.from(context).inflate(layout, this, true);
		}
		AnnotateUtil.initBindView(this, this);
	}

	@Override
	public void onClick(View v) {
	}
}
