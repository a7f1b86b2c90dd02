/*
 * Holds no fields; only its class distinguishes an instance.
 */
package com.ralretor.app.baba.events;

public class GetUserMaxRechargeCoupnEvent {

	public GetUserMaxRechargeCoupnEvent() {
	}
}
