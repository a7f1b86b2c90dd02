/*
 * Carries one boolean; the constructor always overwrites the true initializer with its argument.
 */
package com.ralretor.app.baba.events;

public class BindSuccessEvent {
	public boolean isGetFromServer = true;
	
	public BindSuccessEvent(boolean isGetFromServer) {
		this.isGetFromServer = isGetFromServer;
	}
}
