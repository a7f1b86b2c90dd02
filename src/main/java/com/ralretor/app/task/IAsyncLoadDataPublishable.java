/*
 * A single-method interface that takes any number of interim values.
 */
package com.ralretor.app.task;

/**
 * 后台任务向界面线程发布中间数据
 */
public interface IAsyncLoadDataPublishable {

	void publishProcessData(Object... values);
}
