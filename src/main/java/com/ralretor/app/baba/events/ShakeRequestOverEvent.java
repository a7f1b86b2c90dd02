/*
 * Fieldless type; its class is the only thing an instance conveys.
 */
package com.ralretor.app.baba.events;

public class ShakeRequestOverEvent {

	public ShakeRequestOverEvent() {
	}

}
