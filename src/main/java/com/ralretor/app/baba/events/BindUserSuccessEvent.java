/*
 * Carries one idCard string, stored exactly as passed to the constructor.
 */
package com.ralretor.app.baba.events;

public class BindUserSuccessEvent {

	public String idCard;
	
	public BindUserSuccessEvent(String idCard) {
		this.idCard = idCard;
	}
}
