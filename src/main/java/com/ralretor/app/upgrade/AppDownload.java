/*
 * Downloads a URL to a file over HttpURLConnection, on the caller's thread or on a new one. The
 * private download rejects any status but 200 before the file is opened, copies 8 KB at a time
 * while reporting whole percentages, and signals completion after everything is closed.
 */
package com.ralretor.app.upgrade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件到本地，通过DownloadListener报告进度和完成
 */
public class AppDownload {

	public interface DownloadListener {
		/** 已下载的百分比（0-100），不知道文件大小时不调用 */
		void downloading(int percent);

		/** 下载完成 */
		void downloaded();
	}

	/**
	 * isAsync为true时在新线程下载（出错只打印），否则在当前线程下载，出错时抛出IOException
	 */
	public static void download(final String url, final File file, boolean isAsync, final DownloadListener listener)
			throws IOException {
		// Only the async path deletes a partial file on failure; the synchronous path leaves that
		// to the caller.
		if (isAsync) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						download(url, file, listener);
					} catch (IOException e) {
						file.delete();
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			download(url, file, listener);
		}
	}

	private static void download(String url, File file, DownloadListener listener) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20 * 1000);
		conn.setReadTimeout(30 * 1000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("download " + url + " : " + conn.getResponseCode());
			}
			int total = conn.getContentLength();
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastPercent = -1;
				int n;
				while ((n = in.read(buffer)) >= 0) {
					out.write(buffer, 0, n);
					done += n;
					// done is a long, so done * 100 cannot overflow; with total 200000 and 8192
					// bytes read this gives 4. An unknown length of -1 gives -1 and no progress
					// call.
					int percent = total > 0 ? (int) (done * 100 / total) : -1;
					// Since done only grows, each percentage is reported at most once.
					if (listener != null && percent >= 0 && percent != lastPercent) {
						lastPercent = percent;
						listener.downloading(percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		// Reached only when no exception was thrown.
		if (listener != null) {
			listener.downloaded();
		}
	}
}
