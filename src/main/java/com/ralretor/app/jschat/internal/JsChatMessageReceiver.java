/*
 * Reads JsChatMessage objects from the connection's input on its own thread and hands each to
 * JsChatState for logging and handling. start launches the thread only while not running. An
 * IOException ends the loop and asks the state to disconnect, while stop closes the stream and
 * waits for the thread.
 */
package com.ralretor.app.jschat.internal;

import android.util.Log;

import com.ralretor.app.jschat.protocol.JsChatMessage;

import java.io.IOException;
import java.io.InputStream;

public class JsChatMessageReceiver implements Runnable {
	private static final String CLASS_NAME = JsChatMessageReceiver.class.getSimpleName();
	private boolean running = false;
	private Object lifecycle = new Object();
	private Thread myThread = null;
	private volatile boolean receiving;
	private JsChatInputStream in;
	private JsChatState clientState;
	private String threadName;
	
	public JsChatMessageReceiver(JsChatState clientState, InputStream in) {
		this.clientState = clientState;
		this.in = new JsChatInputStream(in);
	}

	public void start(String threadName) {
		this.threadName = threadName;
		synchronized (lifecycle) {
			if (!running) {
				running = true;
				myThread = new Thread(this, threadName);
				myThread.start();
			}
		}
	}
	
	public void stop() {
		synchronized (lifecycle) {
			if (running) {
				running = false;
				receiving = false;
				if (in != null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					in = null;
				}
				// Skipping join when stop runs on the receiver's own thread keeps the thread from
				// waiting on itself forever.
				if (!Thread.currentThread().equals(myThread))
					try {
						myThread.join();
					} catch (InterruptedException ex) {
						Log.d(CLASS_NAME, ex.getMessage());
					}
			}
		}
		myThread = null;
	}

	public void run() {
		while (running && (in != null)) {
			try {
				// True only if bytes were already buffered before this read; it is cleared after
				// the read and again in finally, so an exception never leaves it set.
				receiving =  in.available() > 0;
				JsChatMessage message = this.in.readMessage();
				receiving = false;
				if(message != null){
					clientState.LogReceiverMessage(message);
					// A JsChatException from the handler is printed and the loop moves on to the
					// next message.
					try {
						clientState.onReceivedMessage(message);
					} catch (JsChatException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException ex) {
				running = false;
				clientState.disConnect();
			} finally {
				receiving = false;
			}
		}
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isReceiving() {
		return receiving;
	}
	
}
