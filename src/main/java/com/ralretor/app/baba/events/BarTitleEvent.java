/*
 * Carries a barName string together with an isShowTitle flag, both set by its constructor.
 */
package com.ralretor.app.baba.events;

public class BarTitleEvent {

	public String barName;

	public boolean isShowTitle;

	public BarTitleEvent(String barName, boolean isShowTitle) {
		this.barName = barName;
		this.isShowTitle = isShowTitle;
	}
}
