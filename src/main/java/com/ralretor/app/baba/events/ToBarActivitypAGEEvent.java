/*
 * Carries one IndexBarActivity reference in a public field assigned by its only constructor.
 */
package com.ralretor.app.baba.events;

import com.ralretor.app.baba.bo.IndexBarActivity;

public class ToBarActivitypAGEEvent {

	public IndexBarActivity indexBarActivity;

	public ToBarActivitypAGEEvent(IndexBarActivity indexBarActivity) {
		this.indexBarActivity = indexBarActivity;
	}

}
