/*
 * Holds no data; its empty constructor only creates an instance.
 */
package com.ralretor.app.baba.events;

public class ShowTitleBarListEvent {

	public ShowTitleBarListEvent() {

	}

}
