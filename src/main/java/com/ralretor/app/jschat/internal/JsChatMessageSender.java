/*
 * Writes outgoing JsChatMessage objects to the connection's output on its own thread, taking each
 * one from JsChatState. The constructor already writes the state's login message, so login
 * precedes anything run sends. An IOException, from the login or later, asks the state to
 * disconnect and ends the loop. stop closes the stream and waits for the thread.
 */
package com.ralretor.app.jschat.internal;

import com.ralretor.app.jschat.protocol.JsChatMessage;

import java.io.IOException;
import java.io.OutputStream;

public class JsChatMessageSender implements Runnable {

	private boolean running = false;
	private Object lifecycle = new Object();
	private Thread myThread;
	private JsChatOutputStream out;
	private JsChatState clientState;
	private boolean isFirstEnter = true;
	private String threadName;

	public JsChatMessageSender(JsChatState clientState, OutputStream out) {
		this.clientState = clientState;
		this.out = new JsChatOutputStream(out);
		//登录消息
		try{
			JsChatMessage message = clientState.getLoginMessage();
			if (this.out != null && message != null) {
				this.out.write(message);
			}
		} catch (JsChatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			clientState.disConnect();
			running = false;
		}catch(Exception e1){
			
		}
		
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

	public void run() {
		while (running && (out != null)) {
			try {
				JsChatMessage message = clientState.getMessage();
				if (out != null) {
					if (message != null) {
						out.write(message);
						clientState.LogSendMessage(message);
					}
					// Called even when getMessage returned null, with that null passed along.
					clientState.onSendMessageSuccess(message);
				}else{
					clientState.disConnect();
					running = false;
				}	
			} catch (JsChatException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
				clientState.disConnect();
				running = false;
			}catch (Exception e) {
			}
		}
	}

	public void stop() {
		synchronized (lifecycle) {
			if (running) {
				running = false;
				if (out != null) {
					try {
						out.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					out = null;
				}
				// join is skipped on the sender's own thread. Otherwise the two state calls run
				// before join, after running and out were cleared. When run next returns from
				// getMessage, it finds out null, calls disConnect and leaves its loop.
				if (!Thread.currentThread().equals(myThread)) {
					try {
						clientState.addHartMessage();
						clientState.notifyMsgLock();
						myThread.join();
					} catch (InterruptedException ie) {
					}
				}
			}
			myThread = null;
		}
	}

	public boolean isRunning() {
		return running;
	}
}
