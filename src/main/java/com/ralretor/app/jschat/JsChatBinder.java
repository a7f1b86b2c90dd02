/*
 * Binder interface for the chat connection service: connect by IMEI or by user with a ticket, set
 * a push id, disconnect, and query the connection state.
 */
package com.ralretor.app.jschat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * JsChatService提供给JsChatClient的接口。服务和客户端在同一进程，所以Stub直接作为本地对象使用
 */
public interface JsChatBinder extends IInterface {

	void connectByImei(String host, int port, int ackTime, String imei, int version) throws RemoteException;

	void connectByUser(String host, int port, int ackTime, String imei, long userId, String ticket, int version)
			throws RemoteException;

	void setXmRegId(String xmRegId) throws RemoteException;

	void disConnect() throws RemoteException;

	boolean isConnected() throws RemoteException;

	public static abstract class Stub extends Binder implements JsChatBinder {

		/**
		 * 绑定服务得到的IBinder就是服务里的Stub对象；不是时返回null
		 */
		public static JsChatBinder asInterface(IBinder binder) {
			// There is no proxy class, so a binder from another process is not an instance of this
			// interface, and null comes back.
			return binder instanceof JsChatBinder ? (JsChatBinder) binder : null;
		}

		@Override
		public IBinder asBinder() {
			// The stub is its own binder.
			return this;
		}
	}
}
