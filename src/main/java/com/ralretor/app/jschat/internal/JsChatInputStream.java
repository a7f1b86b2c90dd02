/*
 * Reads length-prefixed frames off a stream and hands their bytes to JsChatMessage.
 */
package com.ralretor.app.jschat.internal;

import com.ralretor.app.jschat.protocol.JsChatMessage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从流中读出一帧：4位十六进制的总长度，再读剩下的（标志、消息id、消息体）交给JsChatMessage
 */
public class JsChatInputStream extends DataInputStream {

	public JsChatInputStream(InputStream in) {
		super(in);
	}

	/**
	 * 流结束时抛出EOFException
	 */
	public JsChatMessage readMessage() throws IOException {
		byte[] lenBytes = new byte[4];
		readFully(lenBytes);
		String sLen = new String(lenBytes, "US-ASCII");
		int len;
		try {
			len = Integer.parseInt(sLen, 16);
		} catch (NumberFormatException e) {
			len = -1;
		}
		// The length counts its own 4 characters, and 7 is the smallest accepted; for example hex
		// 000C means 12 bytes, so 8 more are read.
		if (len < 7) {
			throw new IOException("bad frame length " + sLen);
		}
		byte[] remainBytes = new byte[len - 4];
		readFully(remainBytes);
		return JsChatMessage.createWireMessage(len, remainBytes);
	}
}
