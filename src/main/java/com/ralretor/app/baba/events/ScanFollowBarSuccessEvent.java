/*
 * Carries a snbid string and a numeric barId, passed to the constructor in that argument order.
 */
package com.ralretor.app.baba.events;

public class ScanFollowBarSuccessEvent {
	public String snbid;
	public long barId;

	public ScanFollowBarSuccessEvent(String snbid, long barId) {
		this.barId = barId;
		this.snbid = snbid;
	}
}
