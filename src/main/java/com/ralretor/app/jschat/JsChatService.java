/*
 * Keeps a chat connection running in a sticky foreground service. The ServiceBinder receives
 * options and user, saves them with JsChatUtils and passes them to doConnect, which initializes
 * the JsChatState instance and tells it to connect. Connectivity changes, background-data changes
 * and the minute time tick drive disconnects and reconnects, and reconnect reloads the saved pair.
 * While running it also holds the Wi-Fi sleep policy at never and restores the saved value in
 * onDestroy.
 */
package com.ralretor.app.jschat;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.ralretor.app.jschat.internal.JsChatState;

public class JsChatService extends Service implements JsChatIface {
    
	/**
	 * The same id is passed to startForeground here and in GrayInnerService, which then calls
	 * stopForeground(true) and stops itself.
	 */
	private static final int GRAY_SERVICE_ID = -1001;
    
    public static String className = JsChatService.class.getName();

    private ServiceBinder serviceBinder;

    private NetworkConnectionIntentReceiver networkConnectionMonitor;
    private BackgroundDataPreferenceReceiver backgroundDataPreferenceMonitor;
    private TimeTickReceiver timeTickMonitor;

    /**
     * Only changed by code that runs below API 14, so on newer systems it stays true;
     * BackgroundDataPreferenceReceiver reconnects only when it flips from false to true.
     */
    private volatile boolean backgroundDataEnabled = true;
	
	private JsChatConnectOptions connectOptions;

	private JsChatConnectUser connectUser;
	
	private JsChatState state;

    /**
     * Time in ms of the last doConnect that got past the null and online checks; 0 means none yet,
     * which lets the first throttled call through.
     */
    private long lastConnect = 0;
    
	/**
	 * Set only through the binder; handed to each state.init and, when non-empty, makes
	 * onUserLogout stop the service.
	 */
	private String xmRegId;
	
    public void onCreate() {
        super.onCreate();
        
        serviceBinder = new ServiceBinder();
        
        // Keeps Wi-Fi on during sleep for the service's lifetime; onDestroy restores the saved
        // policy.
        setWifiDormancy();
    }

    /**
     * Runs for every start request, so receiver registration is guarded by null checks. From API
     * 18 it first starts GrayInnerService, which uses the same notification id; START_STICKY asks
     * the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	registerBroadcastReceivers();
    	if (android.os.Build.VERSION.SDK_INT < 18) {
			startForeground(GRAY_SERVICE_ID, new Notification());
		} else {
			Intent innerIntent = new Intent(this, GrayInnerService.class);
			startService(innerIntent);
			startForeground(GRAY_SERVICE_ID, new Notification());
		}
		return START_STICKY;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return serviceBinder;
    }

    public void onDestroy() {
    	if (serviceBinder != null) {
			serviceBinder = null;
		}
    	unregisterBroadcastReceivers();
    	if(state != null){
    		state.unregisterBroadcastReceivers();
        }
    	restoreWifiDormancy();
        super.onDestroy();
    }
    
	private String WIFI_SLEEP_POLICY = "WIFI_SLEEP_POLICY";
	/**
	 * The current policy is saved only when no value is stored, so a repeated call cannot
	 * overwrite the original with the forced never value; the setting is written only when it
	 * differs from never.
	 */
	public void setWifiDormancy() {
		int i = Settings.System.getInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
		SharedPreferences preferences = getSharedPreferences("wifi_sleep_policy", MODE_PRIVATE);
		if (!preferences.contains(WIFI_SLEEP_POLICY)) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(WIFI_SLEEP_POLICY, i);
			editor.commit();
		}
		if (Settings.System.WIFI_SLEEP_POLICY_NEVER != i) {
			Settings.System.putInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
		}
	}

	/**
	 * Falls back to the default when nothing was saved, then removes the key so the next
	 * setWifiDormancy records the current value afresh.
	 */
	public void restoreWifiDormancy() {
		SharedPreferences preferences = getSharedPreferences("wifi_sleep_policy", MODE_PRIVATE);
		int i = preferences.getInt(WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
		Settings.System.putInt(getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, i);
		preferences.edit().remove(WIFI_SLEEP_POLICY).commit();
	}
	
    /**
     * Called by the receivers when no network is connected or background data is turned off; the
     * stored options and user are kept for the next reconnect.
     */
    public void notifyClientOffline(){
    	if(state != null ){
    		state.disConnect();
    	}
    }
    
    public synchronized void connect(JsChatConnectOptions connectOptions,JsChatConnectUser user) {
    	doConnect( connectOptions, user, true);
	}
    
    /**
     * Does nothing when options or user is null or isOnline returns false.
     */
    private void doConnect( JsChatConnectOptions connectOptions,
			JsChatConnectUser connectUser,boolean isNetwork){
		if( (connectOptions != null) && (connectUser != null) && isOnline()) {
			
		    long currenterTime = System.currentTimeMillis();
		    //如果不是网络类型的连接，那么就防止重复请求
		    if(!isNetwork){
		        // Example: lastConnect 100000 and now 120000 differ by 20000, under 30000, so this
		        // call returns; at 131000 it would proceed.
		        if((lastConnect != 0) && (currenterTime - lastConnect < 30 * 1000)){
		            return;
		        }
		        lastConnect = currenterTime;
		    }
		    // Network calls reset the window too, so a non-network call shortly after a network
		    // reconnect is throttled.
		    lastConnect = currenterTime;
		    Log.d(JsChatConstants.JSCHAT_TAG, "doConnect");
		    
			// The first call just stores the pair; later calls replace it only when options or
			// user differ by equals. Either way the current state is disconnected below, so every
			// call that passes the checks restarts the connection.
			if( (this.connectUser == null) || (this.connectOptions == null) ){
				this.connectOptions = connectOptions;
				this.connectUser = connectUser;
			}else{
				if(!connectOptions.equals(this.connectOptions) ||
						!connectUser.equals(this.connectUser)){
					this.connectOptions = connectOptions;
					this.connectUser = connectUser;
				    if (state != null) {
	                    state.disConnect();
	                }
	            }

			}
			
			if(state != null){
				state.disConnect();
			}
			
			if (state == null) {
				state = JsChatState.getInstance();
			}
			
			state.init(this, connectOptions, connectUser, this ,xmRegId );
			state.connect();
		}
	}
    
    /**
     * Reads options and user from JsChatUtils storage, not the fields, so it uses the values the
     * binder last saved even after the service was recreated.
     */
    public synchronized void reconnect(boolean isNetwork) {
    	
    	connectOptions = JsChatUtils.getConnectOptions(this);
		connectUser = JsChatUtils.getConnectUser(this);
		
		Log.d(JsChatConstants.JSCHAT_TAG, "reconnect");
		
		doConnect(connectOptions, connectUser, isNetwork);
    }
    
    public void disConnect(){
    	if(state != null){
    		state.disConnect();
    	}
    }

    public boolean isConnected(){
    	return (state != null) && state.isConnected();
    }
    
    /**
     * Counts the device online when mobile or Wi-Fi reports isAvailable, which means a connection
     * is possible rather than established; the partial wake lock is held only for the query.
     */
    public boolean isOnline() {
        boolean isOnline = false;
        
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        PowerManager.WakeLock wl = null;
        wl = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NETWORKMONITOR");
        wl.acquire();
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService (Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE );
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI );
        if((mobNetInfo != null && mobNetInfo.isAvailable()) || (wifiNetInfo != null && wifiNetInfo.isAvailable())){
            wl.release();
            isOnline = true;
        }else{
            wl.release();
            isOnline = false;
        }
        return isOnline;
    }

    @SuppressWarnings("deprecation")
	private void registerBroadcastReceivers() {
        // Each receiver is registered only while its field is null, so repeated onStartCommand
        // calls register it once.
        if (networkConnectionMonitor == null) {
            networkConnectionMonitor = new NetworkConnectionIntentReceiver();
            registerReceiver(networkConnectionMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        if (android.os.Build.VERSION.SDK_INT < 14) {
        	ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            backgroundDataEnabled = cm.getBackgroundDataSetting();
        	if (backgroundDataPreferenceMonitor == null) {
	            backgroundDataPreferenceMonitor = new BackgroundDataPreferenceReceiver();
	            registerReceiver(backgroundDataPreferenceMonitor, new IntentFilter(ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED));
        	}
        } 
        // ACTION_TIME_TICK arrives once a minute and only to receivers registered in code, which
        // makes this the periodic connection check.
        if (timeTickMonitor == null) {
            timeTickMonitor = new TimeTickReceiver();
            registerReceiver(timeTickMonitor, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    @SuppressWarnings("deprecation")
	private void unregisterBroadcastReceivers() {
        if (networkConnectionMonitor != null) {
            unregisterReceiver(networkConnectionMonitor);
            networkConnectionMonitor = null;
        }
        if (android.os.Build.VERSION.SDK_INT < 14) {
        	if (backgroundDataPreferenceMonitor != null) {
        		unregisterReceiver(backgroundDataPreferenceMonitor);
        		backgroundDataPreferenceMonitor = null;
        	}
        } 
        if (timeTickMonitor != null) {
        	unregisterReceiver(timeTickMonitor);
        	timeTickMonitor = null;
        }
    }

    /**
     * With neither mobile nor Wi-Fi connected it drops the connection; otherwise it reconnects
     * with isNetwork true, bypassing the throttle, but only when a state exists and reports
     * disconnected, leaving a null state to the time tick.
     */
    private class NetworkConnectionIntentReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            PowerManager.WakeLock wl = null;
            wl = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NETWORKMONITOR");
            wl.acquire();
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            Log.d(JsChatConstants.JSCHAT_TAG, "NetworkConnectionIntentReceiver");
            if ((mobNetInfo == null || !mobNetInfo.isConnected()) && (wifiNetInfo == null || !wifiNetInfo.isConnected())) { 
            	notifyClientOffline();
            } else {
	            if(state != null && state.isDisconnected()){
	            	reconnect(true);
	            }
            }
            wl.release();

        }
    }

    /**
     * Each tick either reconnects or calls state.ack: a missing state, a timed-out state or no
     * connection leads to reconnect(false), which the 30-second throttle limits.
     */
    private class TimeTickReceiver extends BroadcastReceiver {
		@Override
		public void onReceive( Context context, Intent intent) {

			PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TIMETICKMONITOR");
			wl.acquire();
			Log.d(JsChatConstants.JSCHAT_TAG, "TIMETICKMONITOR");
			
			if(state != null ){
				if(state.isTimeOut() || !isConnected()){
					reconnect(false);
				}else{
				    state.ack();
				}
			}else{
				reconnect(false);
			}

			wl.release(); 
		}
	}

    /**
     * Reconnects only when the setting changes from off to on; every off report drops the
     * connection and clears the flag.
     */
    private class BackgroundDataPreferenceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            if (cm.getBackgroundDataSetting()) {
                if (!backgroundDataEnabled) {
                	Log.d(JsChatConstants.JSCHAT_TAG, "backgroundDataEnabled");
                    backgroundDataEnabled = true;
                    reconnect(true);
                }
            } else {
                backgroundDataEnabled = false;
                notifyClientOffline();
            }
        }
    }
    
    /**
     * Acts only when the logged-out user equals the current one. It drops the connection and
     * forgets the stored user, and when xmRegId is non-empty it also stops the service.
     */
    @Override
	public void onUserLogout(JsChatConnectUser user) {
		if (user != null) {
			if (connectUser != null) {
				// Uses JsChatConnectUser.equals, so a logged-in user matches only with the same
				// imei, ticket and userId, and never matches an anonymous one.
				if(user.equals(connectUser)){
					state.disConnect();
					connectUser = null;
					JsChatUtils.removeConnectUser(JsChatService.this,user);
					if(!(xmRegId == null || "".equals(xmRegId))){
					    Log.d(JsChatConstants.JSCHAT_TAG, "onUserLogout");
						stopForeground(true);
						stopSelf();
					}
				}

			}
		}
	}
    
    /**
     * Can only be started, since onBind throws; on start it enters the foreground under
     * GRAY_SERVICE_ID, removes that notification and stops itself.
     */
    public static class GrayInnerService extends Service {
    	
		@Override
		public IBinder onBind(Intent intent) {
			throw new UnsupportedOperationException("Not yet implemented");
		}

		@Override
		public void onCreate() {
			Log.i(JsChatConstants.JSCHAT_TAG, "InnerService -> onCreate");
			super.onCreate();
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			startForeground(GRAY_SERVICE_ID, new Notification());
			stopForeground(true);
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		@Override
		public void onDestroy() {
			Log.i(JsChatConstants.JSCHAT_TAG, "InnerService -> onDestroy");
			super.onDestroy();
		}

	}
    
    public class ServiceBinder extends JsChatBinder.Stub {

		@Override
		public void disConnect() throws RemoteException {
			JsChatService.this.disConnect();
		}

		@Override
		public boolean isConnected() throws RemoteException {
			return JsChatService.this.isConnected();
		}

		@Override
		public void connectByImei(String host, int port, int ackTime, String imei,int version) throws RemoteException {
			// The raw ackTime is saved, while connect receives a copy with 0 replaced by
			// JSCHAT_ACK_TIME, so ackTime 0 is stored as 0 but connects with 60.
			connectOptions = new JsChatConnectOptions(host, port, ackTime);
        	connectUser = new JsChatConnectUser(imei,version );
        	JsChatUtils.setConnectOptions(JsChatService.this, JsChatService.this.connectOptions);
			JsChatUtils.setConnectUser(JsChatService.this, JsChatService.this.connectUser);
			JsChatService.this.connect(new JsChatConnectOptions(host, port, ackTime == 0 ? JsChatConstants.JSCHAT_ACK_TIME : ackTime), JsChatService.this.connectUser);
		}

		@Override
		public void connectByUser(String host, int port, int ackTime, String imei, long userId,String ticket,int version) throws RemoteException {
			connectOptions = new JsChatConnectOptions(host, port, ackTime);
        	connectUser =  new JsChatConnectUser(imei, userId, ticket, version);
        	JsChatUtils.setConnectOptions(JsChatService.this, JsChatService.this.connectOptions);
			JsChatUtils.setConnectUser(JsChatService.this, JsChatService.this.connectUser);
			JsChatService.this.connect(new JsChatConnectOptions(host, port, ackTime == 0 ? JsChatConstants.JSCHAT_ACK_TIME : ackTime), JsChatService.this.connectUser);
		}

		@Override
		public void setXmRegId(final String xmRegId) {
			JsChatService.this.xmRegId = xmRegId;
		}
    }
}
