/*
 * Adds a progress callback to the three load callbacks, for listeners that want interim values.
 */
package com.ralretor.app.task;

/**
 * 还能收到后台发布的中间数据（LoadDataAsyncTask.publishProcessData）
 */
public interface AsyncLoadDataListenerEx extends AsyncLoadDataListener {

	void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData loadData, Object... result);
}
