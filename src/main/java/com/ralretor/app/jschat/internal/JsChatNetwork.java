/*
 * Holds one socket. start opens a new connection, the stream getters need start to have run first,
 * and stop closes the socket if one was opened.
 */
package com.ralretor.app.jschat.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 到推送服务器的TCP连接
 */
public class JsChatNetwork {
	private final String host;
	private final int port;
	/** 连接超时（秒） */
	private final int timeout;
	private Socket socket;

	public JsChatNetwork(String host, int port, int timeout) {
		this.host = host;
		this.port = port;
		this.timeout = timeout;
	}

	public void start() throws IOException {
		socket = new Socket();
		// Seconds become milliseconds here; a timeout of 0 makes connect wait without limit.
		socket.connect(new InetSocketAddress(host, port), timeout * 1000);
	}

	public InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	public void stop() throws IOException {
		if (socket != null) {
			socket.close();
		}
	}
}
