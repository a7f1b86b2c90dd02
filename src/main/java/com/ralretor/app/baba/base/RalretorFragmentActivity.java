package com.ralretor.app.baba.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
        ActivityManager.getInstance().finishAllActivity();
    }

    @Override
    public void onClick(View v) {
    }
}
