/*
 * Holds the currently selected BarBo in one lazily created, process-wide instance; only
 * getInstance is synchronized, and clear resets the bar to null.
 */
package com.ralretor.app.baba.bus;

import com.ralretor.app.baba.bo.BarBo;

public class CurrentBarContainer {

	private static CurrentBarContainer currentBarContainer;

	private BarBo mBarBo;

	public synchronized static CurrentBarContainer getInstance() {
		if (currentBarContainer == null) {
			currentBarContainer = new CurrentBarContainer();
		}
		return currentBarContainer;
	}

	public void setBarBo(BarBo barBo) {
		this.mBarBo = barBo;
	}

	public BarBo getBarbo() {
		return mBarBo;
	}

	public void clear() {
		this.mBarBo = null;
	}
}
