/*
 * Carries a page index and two boolean flags, all supplied by its single constructor and stored in
 * public fields.
 */
package com.ralretor.app.baba.events;

public class LoadBarStaffInfoSuccessEvent {

	public int pageIndex;

	/**
	 * isRefresh TRUE 是下啦刷新 FALSE 点击刷新
	 * 
	 * 
	 */
	public boolean isRefresh;

	/**
	 * Set from the third constructor argument, independently of isRefresh.
	 */
	public boolean showWaiting;

	public LoadBarStaffInfoSuccessEvent(int pageIndex, boolean isRefresh, boolean showWaiting) {
		this.pageIndex = pageIndex;
		this.isRefresh = isRefresh;
		this.showWaiting = showWaiting;
	}
}
