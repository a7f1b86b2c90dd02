/*
 * FragmentActivity base with the same setup as RalretorActivity: register, bind the annotated
 * layout, then initParams, initView and initData in that order. It also sends fragment tags in
 * layouts to the three-argument onCreateView, and exit finishes every registered activity.
 */
package com.ralretor.app.baba.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;

import com.ralretor.app.ioc.AnnotateUtil;

/**
 * FragmentActivity基类：onCreate时加载@BindLayout布局、绑定@BindView控件，
 * 再依次调用initParams()、initView()、initData()
 */
public class RalretorFragmentActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        int layout = AnnotateUtil.getBindLayoutResId(this);
        if (layout != 0) {
            setContentView(layout);
            AnnotateUtil.initBindView(this, getWindow().getDecorView());
        }
        initParams();
        initView();
        initData();
    }

    /**
     * 布局里的<fragment>交给support库创建，系统的FragmentManager不认识support的Fragment
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if ("fragment".equals(name)) {
            return onCreateView(name, context, attrs);
        }
        // All other tags keep the default handling.
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }

    /**
     * 读取参数
     */
    protected void initParams() {
    }

    /**
     * 初始化界面
     */
    protected void initView() {
    }

    /**
     * 加载数据
     */
    protected void initData() {
    }

    /**
     * 退出应用：关闭所有界面
     */
    public void exit() {
        // Finishes every registered activity, this one included.
        ActivityManager.getInstance().finishAllActivity();
    }

    @Override
    public void onClick(View v) {
    }
}
