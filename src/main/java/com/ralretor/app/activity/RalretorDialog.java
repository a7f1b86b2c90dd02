/*
 * Dialog base class: onCreate looks up the layout from the annotation and, when the id is nonzero,
 * sets it and binds fields against the window's views. initView runs in both cases, so a subclass
 * without the annotation can set its own content there.
 */
package com.ralretor.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.ralretor.app.ioc.AnnotateUtil;

/**
 * Dialog基类：onCreate时加载@BindLayout布局、绑定@BindView控件，再调用initView()
 */
public class RalretorDialog extends Dialog {
	/**
	 * The constructor's context, kept for subclasses.
	 */
	protected Context mContext;

	public RalretorDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layout = AnnotateUtil.getBindLayoutResId(this);
		if (layout != 0) {
			setContentView(layout);
			// Binding runs after setContentView so the layout's views already exist in the decor
			// view.
			AnnotateUtil.initBindView(this, getWindow().getDecorView());
		}
		initView();
	}

	/**
	 * 控件绑定后调用，子类在此初始化界面
	 */
	protected void initView() {
	}
}
