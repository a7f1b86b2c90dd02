/*
 * Carries a single int bindType given to its only constructor.
 */
package com.ralretor.app.baba.events;

public class BindStatusChangeEvent {
	
	public int bindType;
	
	public BindStatusChangeEvent(int bindType) {
		this.bindType = bindType;
	}
	
}
