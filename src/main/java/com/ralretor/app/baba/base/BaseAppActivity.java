/*
 * Activity base that only registers itself with ActivityManager in onCreate and unregisters in
 * onDestroy, with no layout binding or init hooks.
 */
package com.ralretor.app.baba.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * 不使用注解绑定的Activity基类，只登记到ActivityManager
 */
public class BaseAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getInstance().removeActivity(this);
    }
}
