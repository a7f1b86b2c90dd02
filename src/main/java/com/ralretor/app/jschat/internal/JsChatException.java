/*
 * Unchecked exception that the sender and receiver catch around JsChatState calls, printing it
 * without ending their loops.
 */
package com.ralretor.app.jschat.internal;

public class JsChatException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public JsChatException() {
		
	}

	public JsChatException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public JsChatException(String detailMessage) {
		super(detailMessage);
	}

	public JsChatException(Throwable throwable) {
		super(throwable);
	} 
}
