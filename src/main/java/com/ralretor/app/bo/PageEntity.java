/*
 * Paging state: load status, total item count and current zero-based page index, with isLastPage
 * judging from these and a page size that defaults to 20.
 */
package com.ralretor.app.bo;

public class PageEntity {
	public static final int PAGE_FIRST = 0;
	public static enum PAGE_STATUS {
		PAGE_LOADSTATUS_NONE, PAGE_LOADSTATUS_READY, PAGE_LOADSTATUS_LOADING, PAGE_LOADSTATUS_FAILUE, PAGE_LOADSTATUS_DONE, PAGE_LOADSTATUS_MORE
	}

	private PAGE_STATUS status;
	private long sum;
	private int pageIndex = 0;
	
	private int defaultPageSize = 20;

	public PAGE_STATUS getStatus() {
		return status;
	}

	public void setStatus(PAGE_STATUS status) {
		this.status = status;
	}

	public long getSum() {
		return sum;
	}

	public void setSum(long sum) {
		this.sum = sum;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	public void setDefaultPageSize (int pageSize) {
		this.defaultPageSize = pageSize;
	}
	
	/**
	 * Rounds the page count up: sum 45 with size 20 gives 3 pages, so index 1 is not last but
	 * index 2 is. Any sum up to the page size, zero included, is always last.
	 */
	public boolean isLastPage () {
		boolean isLastPage = true;
		if (sum > defaultPageSize) {
			long pages = sum % defaultPageSize == 0 ? sum / defaultPageSize : sum / defaultPageSize + 1;
			if (this.pageIndex < pages -1)
				isLastPage = false;
		}
		return isLastPage;
	}
}
