/*
 * Base activity that connects subclasses to ListenerCenter and reports returns from the
 * background. Subclasses implementing BabaListener are registered in onCreate and unregistered in
 * onDestroy. onStop raises the shared BabaApplication flag when another package is in front; the
 * next onResume of any base activity sends one LAUNCH_FROM_BACKGROUND count and clears the flag.
 * The async-load callbacks are empty defaults for subclasses to override.
 */
package com.ralretor.app.baba.base;

import android.os.Bundle;

import com.ralretor.app.baba.bus.ListenerCenter;
import com.ralretor.app.baba.bus.StatisticsBus;
import com.ralretor.app.baba.utils.StatisticsUtils;
import com.ralretor.app.baba.utils.SystemParamsUtils;
import com.ralretor.app.task.AsyncLoadDataListenerEx;
import com.ralretor.app.task.LoadDataAsyncTask;

/**
 * Baba Activity基类
 */
public abstract class BabaBaseActivity extends RalretorActivity implements
        AsyncLoadDataListenerEx {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only subclasses that implement BabaListener are registered, so plain activities never
        // receive user-change events.
        if (this instanceof ListenerCenter.BabaListener) {
            ListenerCenter.getInstance().registerListener(
                    (ListenerCenter.BabaListener) this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BabaApplication.sendActiveUserStatistics) {
            StatisticsBus.getInstance().count(this, 0L,
                    StatisticsBus.StatisticsType.LAUNCH_FROM_BACKGROUND,
                    StatisticsUtils.getInstance().idCard,
                    StatisticsUtils.getInstance().phone,
                    StatisticsUtils.getInstance().simNo,
                    StatisticsUtils.getInstance().phoneMac);
            // Clearing the flag here limits the count to one per return, even if several
            // activities resume afterwards.
            BabaApplication.sendActiveUserStatistics = false;
        }
    }

    @Override
    protected void onStop() {
        // If BabaApplication.packageName is null, equals returns false, so every stop raises the
        // flag.
        super.onStop();
        // 当前运行包名
        if (!SystemParamsUtils.getCurrentRunPackageName(this).equals(
                BabaApplication.packageName)) {
            // 已经退到后台
            BabaApplication.sendActiveUserStatistics = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this instanceof ListenerCenter.BabaListener) {
            // This pairs with the registration in onCreate, so a destroyed activity stays out of
            // the listener list.
            ListenerCenter.getInstance().unRegisterUserChange(
                    (ListenerCenter.BabaListener) this);
        }
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object result) {
        // 子类重写此方法
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData loadData) {
        // 子类重写此方法
    }

    /**
     * Returns null by default, so a subclass that does not override this delivers a null result to
     * onGetAsyncLoadDataCompleted.
     */
    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask,
                                     LoadDataAsyncTask.LoadData pageData) {
        // 子类重写此方法
        return null;
    }

    @Override
    public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData loadData,
                                             Object... result) {
        // 子类重写此方法
    }
}
