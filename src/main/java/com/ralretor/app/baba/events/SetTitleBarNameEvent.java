/*
 * Carries a single barName string given to its constructor.
 */
package com.ralretor.app.baba.events;

public class SetTitleBarNameEvent {

	public String barName;
 public SetTitleBarNameEvent(String barName){
	 this.barName=barName;
 }
}
