/*
 * Carries one int status value given to its only constructor.
 */
package com.ralretor.app.baba.events;

public class TabMyRedPointEvent {

	public int status;
	
	public TabMyRedPointEvent(int status) {
		
		this.status = status;
	}
	
}
