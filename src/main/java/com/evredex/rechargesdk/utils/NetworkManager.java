/*
 * Posts a form-encoded string to a URL and returns the whole response copied into memory, so the
 * caller can parse it after the connection has been disconnected. It returns null when there is no
 * connected network, when the response code is not 200, or on any exception; the cause is only
 * logged, and only in debug mode.
 */
package com.evredex.rechargesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * 向支付网关发送请求
 */
public class NetworkManager {

	/**
	 * Used for both the connect timeout and each read, so a stalled request fails after 20 seconds
	 * per step.
	 */
	private static final int TIMEOUT = 20 * 1000;

	private final Context context;

	public NetworkManager(Context context) {
		this.context = context;
	}

	/**
	 * POST表单参数，返回读完的响应内容；没有网络、连接失败或响应码不是200时返回null
	 */
	public InputStream sendRequest(String url, String params) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null ConnectivityManager is treated the same as having no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			CommonUtils.log(Log.ERROR, "没有网络");
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (conn instanceof HttpsURLConnection) {
				((HttpsURLConnection) conn).setHostnameVerifier(new TrustAllHostnameVerifier(this));
			}
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream os = conn.getOutputStream();
			os.write(params.getBytes("UTF-8"));
			// The body is written and its stream closed before getResponseCode, which sends the
			// request and waits for the reply.
			os.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				CommonUtils.log(Log.ERROR, "网关返回" + conn.getResponseCode());
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			is.close();
			// The bytes are copied into a new stream because the connection is disconnected in
			// finally before the caller reads them.
			return new ByteArrayInputStream(out.toByteArray());
		} catch (Exception e) {
			CommonUtils.log(Log.ERROR, e.toString());
			return null;
		} finally {
			// The finally block runs on every exit after the connection opened, including the null
			// returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
