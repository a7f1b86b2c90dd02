/*
 * Activity base: onCreate registers with ActivityManager, sets and binds the annotated layout when
 * its id is nonzero, then runs initParams, initView and initData in that order; onDestroy
 * unregisters.
 */
package com.ralretor.app.baba.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ralretor.app.ioc.AnnotateUtil;

/**
 * Activity基类：onCreate时加载@BindLayout布局、绑定@BindView控件，
 * 再依次调用initParams()、initView()、initData()
 */
public class RalretorActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any init hook, so getCurrentActivity already returns this activity
        // during initialization.
        ActivityManager.getInstance().addActivity(this);
        int layout = AnnotateUtil.getBindLayoutResId(this);
        if (layout != 0) {
            setContentView(layout);
            AnnotateUtil.initBindView(this, getWindow().getDecorView());
        }
        // The hooks run even without a layout, so a subclass can set its own content in initView.
        initParams();
        initView();
        initData();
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

    @Override
    public void onClick(View v) {
    }
}
