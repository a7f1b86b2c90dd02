/*
 * Binds to JsChatService and forwards connection parameters to it through the JsChatBinder
 * interface. connect stores host, port, ack, user and xmRegId in fields, binds if no binder is
 * held yet, and queues doConnect on a shared thread pool. onServiceConnected runs doConnect again
 * once the binder arrives, so whichever run sees a binder delivers the request. doConnect also
 * starts the service, so it keeps running apart from this client's binding. connect and doConnect
 * share the object lock, so the fields doConnect reads come from a finished connect call.
 */
package com.ralretor.app.jschat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JsChatClient {

	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; volatile because pool
	 * threads read it as well.
	 */
	private volatile JsChatBinder jsChatService;

	private Context myContext;

	private String host;
	private String xmRegId;
	private int port;
	private int ack;
	private boolean isLogin;
	private JsChatConnectUser user;

	private volatile boolean bindedService = false;
	private volatile boolean registerReceiver = false;

	/**
	 * Static, so every client shares one cached pool that creates threads as needed.
	 */
	private static ExecutorService pool = Executors.newCachedThreadPool();

	private MyServiceConnection serviceConnection = new MyServiceConnection();

	public JsChatClient(Context context) {
		myContext = context;
	}

	public JsChatBinder getjsChatService() {
		return jsChatService;
	}

	public synchronized void connect(String host, int port, int ack, JsChatConnectUser user, String xmRegId) {
		this.host = host;
		this.port = port;
		this.user = user;
		this.ack = ack;
		this.xmRegId = xmRegId;
		// When the bind is still pending, the pooled doConnect skips the binder calls and only
		// starts the service.
		if (jsChatService == null) {
			Intent serviceStartIntent = new Intent();
			serviceStartIntent.setClassName(myContext, "com.ralretor.app.jschat.JsChatService");
			myContext.bindService(serviceStartIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		pool.execute(new Runnable() {
			@Override
			public void run() {
				doConnect();
			}
		});
	}

	public void unBuindService() {
	    // bindedService is true only between onServiceConnected and onServiceDisconnected; any
	    // exception from unbindService is caught and ignored.
	    if ( (myContext != null ) && (serviceConnection != null ) && bindedService) {
	        try {
	            myContext.unbindService( serviceConnection );
	        } catch (Exception e) {
	        }
	    }
	}

	public void disConnect() {
		if (jsChatService != null) {
			try {
				jsChatService.disConnect();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void unBind() {
		if (serviceConnection != null) {
			myContext.unbindService(serviceConnection);
		}
	}
	/**
	 * xmRegId is sent before connecting; a null user sends nothing more, and isLogin chooses
	 * connectByUser, with userId and ticket, over connectByImei.
	 */
	private synchronized void doConnect() {
		if (jsChatService != null) {
			try {
				jsChatService.setXmRegId(xmRegId);
				if (user != null) {
					if (user.isLogin) {
						jsChatService.connectByUser(host, port, ack, user.imei, user.userId, user.ticket, user.version);
					} else {
						jsChatService.connectByImei(host, port, ack, user.imei, user.version);
					}
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		Intent serviceStartIntent = new Intent();
		serviceStartIntent.setClassName(myContext, "com.ralretor.app.jschat.JsChatService");
		myContext.startService(serviceStartIntent);
	}

	/**
	 * Reports false when no binder is held or the remote call throws.
	 */
	public boolean isConnected() {
		boolean isConnected = false;
		if (jsChatService != null) {
			try {
				isConnected = jsChatService.isConnected();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return isConnected;
	}

	private final class MyServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(final ComponentName name, final IBinder service) {
			jsChatService = JsChatBinder.Stub.asInterface(service);
			bindedService = true;
			doConnect();
		}

		@Override
		public void onServiceDisconnected(final ComponentName name) {
			jsChatService = null;
			bindedService = false;
		}
	}

}
