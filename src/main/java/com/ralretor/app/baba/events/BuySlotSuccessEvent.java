/*
 * Has no fields; its explicit constructor only calls the Object constructor.
 */
package com.ralretor.app.baba.events;

/**
 * 购买碎码成功的通知
 * 
 * 
 */
public class BuySlotSuccessEvent {

	public BuySlotSuccessEvent() {
		super();
	}

}
