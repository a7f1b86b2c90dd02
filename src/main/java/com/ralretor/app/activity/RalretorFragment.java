/*
 * Fragment base class with two setup stages: initView once the view is inflated and bound,
 * initData once the host activity has finished onCreate. Unlike the activity and dialog bases, it
 * has no zero check, so a fragment subclass must carry the layout annotation.
 */
package com.ralretor.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralretor.app.ioc.AnnotateUtil;

/**
 * Fragment基类：onCreateView加载@BindLayout布局、绑定@BindView控件后调用initView，
 * Activity创建完成后调用initData
 */
public class RalretorFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false: the container only supplies layout params, and the fragment
		// manager adds the returned view itself.
		View sourceView = inflater.inflate(AnnotateUtil.getBindLayoutResId(this), container, false);
		AnnotateUtil.initBindView(this, sourceView);
		initView(getActivity(), sourceView);
		return sourceView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getActivity is attached here, so initData may use it as a non-null activity.
		initData(getActivity());
	}

	/**
	 * 控件绑定后调用
	 */
	protected void initView(Activity activity, View sourceView) {
	}

	/**
	 * 界面创建后调用，子类在此加载数据
	 */
	protected void initData(Activity activity) {
	}

	@Override
	public void onClick(View v) {
	}
}
