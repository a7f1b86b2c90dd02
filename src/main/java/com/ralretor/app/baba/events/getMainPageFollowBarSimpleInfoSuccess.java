/*
 * Carries no data; its constructor only calls the Object constructor.
 */
package com.ralretor.app.baba.events;

public class getMainPageFollowBarSimpleInfoSuccess {

	public getMainPageFollowBarSimpleInfoSuccess() {
		super();
	}
}
