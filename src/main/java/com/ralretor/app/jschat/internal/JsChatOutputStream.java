/*
 * Writes a message as its header bytes and then its body bytes straight to the wrapped stream,
 * flushing after each message.
 */
package com.ralretor.app.jschat.internal;

import com.ralretor.app.jschat.protocol.JsChatMessage;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 把一帧（7字节的头加消息体）写入流并立即发出
 */
public class JsChatOutputStream extends FilterOutputStream {

	public JsChatOutputStream(OutputStream out) {
		super(out);
	}

	public void write(JsChatMessage message) throws IOException {
		out.write(message.getHeaderBytes());
		out.write(message.getBodyBytes());
		out.flush();
	}
}
