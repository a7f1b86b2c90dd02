/*
 * Opens and tears down one socket-backed chat session on background threads, reporting each step
 * to a shared JsChatState. connect starts a ConnectBG thread that opens JsChatNetwork, then
 * attaches a receiver to its input stream and a sender to its output stream. disConnect starts a
 * DisconnectBG thread that stops the sender, the receiver and then the network. Both entry points
 * lock conLock and check the state first, so a connect proceeds only from disconnected. A
 * disconnect is ignored while one is already underway or finished.
 */
package com.ralretor.app.jschat.internal;

import java.io.IOException;

public class JsChatConnection {
	private final  static String TAG = JsChatConnection.class.getName();
	private String host;
	private int port;
    private Object conLock = new Object();
	private ConnectBG  conbg;
	private JsChatNetwork  network;
	private JsChatMessageSender messageSender;
	private JsChatMessageReceiver messageReceiver;
	private JsChatState state;
	
	public JsChatConnection(JsChatState state,String host,int port){
		this.state = state;
		this.host = host;
		this.port = port;
	}
	
	public void disConnect(){
		synchronized (conLock) {
			if(!state.isDisconnecting() && !state.isDisconnected()){
				state.onDisConnecting();
				DisconnectBG disConbg = new DisconnectBG(TAG);
				disConbg.start();
			}
		}
	}
	
	public void connect(){
		synchronized (conLock) {
			if(state.isDisconnected()){
				state.onOpenConnecting();
				if(conbg == null){
					conbg = new ConnectBG(TAG);
				}
				conbg.start();
			}
		}
	}
	
	private void shutdownConnection() {
		if(messageSender != null){
			messageSender.stop();
		}
		
		if (messageReceiver != null) {
			messageReceiver.stop();
		}
		
		if (network != null) {
			try {
				network.stop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		messageSender = null;
		messageReceiver = null;
		network = null;
		// This is reported only after sender, receiver and network are stopped and cleared, so
		// isConnect already returns false when the state hears of it.
		state.onDisConnectSuccess();
	}
	
	
	public boolean isConnect(){
		return (messageReceiver != null && messageReceiver.isRunning())
				&& (messageSender != null && messageSender.isRunning());
	}
	
	private class DisconnectBG implements Runnable{
		Thread dBg = null;
		private String threadName;
		
		DisconnectBG(String threadName) {
			this.threadName = threadName;
			dBg = new Thread(this, this.threadName);
		}

		void start() {
			dBg.start();
		}
		
		@Override
		public void run() {
			shutdownConnection();
		}
	}
	
	private class ConnectBG implements Runnable{
		Thread cBg = null;
		private String threadName;
		ConnectBG(String threadName) {
			this.threadName = threadName;
			cBg = new Thread(this, threadName);
		}

		void start() {
			// a thread can only be started once, so a reconnect needs a fresh one
			if (cBg.getState() != Thread.State.NEW) {
				cBg = new Thread(this, threadName);
			}
			cBg.start();
		}
		
		@Override
		public void run() {
			try {
				network = new JsChatNetwork(host, port, 30);
				network.start();
				 
				// The receiver is started before the sender is built, and the sender's constructor
				// writes the login message. Reading is therefore already underway when the login
				// goes out.
				messageReceiver = new JsChatMessageReceiver(state,network.getInputStream());
				messageReceiver.start(threadName);
				
				messageSender = new JsChatMessageSender(state,network.getOutputStream());
				messageSender.start(threadName);
				state.onOpenConnectSuccess();
			} catch (IOException e) {
				e.printStackTrace();
				state.onOpenConnectFailed();
			}
		}
	}
}
