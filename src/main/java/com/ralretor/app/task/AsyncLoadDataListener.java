/*
 * Three callbacks for LoadDataAsyncTask: one does the work off the UI thread, and the other two
 * report completion with the result, or cancellation.
 */
package com.ralretor.app.task;

/**
 * LoadDataAsyncTask的回调：后台取数据，在界面线程收到结果或取消
 */
public interface AsyncLoadDataListener {

	/** 在后台线程执行，返回值交给onGetAsyncLoadDataCompleted */
	Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData loadData);

	void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object result);

	void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData loadData);
}
