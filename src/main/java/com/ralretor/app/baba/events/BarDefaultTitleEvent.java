/*
 * Carries one boolean; the constructor always overwrites the false initializer with its argument.
 */
package com.ralretor.app.baba.events;

public class BarDefaultTitleEvent {

	public boolean isShow = false;
	
	public BarDefaultTitleEvent(boolean isShow) {

		this.isShow = isShow;
	}

}
