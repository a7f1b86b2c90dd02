/*
 * Carries a single titleStr string given to its constructor.
 */
package com.ralretor.app.baba.events;

public class LotteryTitleEvent {

	public String titleStr;
	
	public LotteryTitleEvent(String titleStr) {
		this.titleStr = titleStr;
	}
	
}
