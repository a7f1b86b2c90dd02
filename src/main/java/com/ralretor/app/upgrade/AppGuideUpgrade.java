/*
 * Downloads a guide file into the app's guide directory on a new background thread, only when
 * external storage is mounted. Any existing file of the same name is deleted first, and the
 * destination is deleted again if the download throws. When storage is not mounted, AppDownload is
 * never called, so the listener gets no callback from this method.
 */
package com.ralretor.app.upgrade;

import android.content.Context;
import android.os.Environment;

import com.ralretor.app.utils.FileUtils;

import java.io.File;

public class AppGuideUpgrade {

	public static void startDownGuidePhoto(final Context context, final String urlStr, final String fileName,
			final AppDownload.DownloadListener downloadListener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					String guidePath = FileUtils.getGuidePath(context);
					final File destFile = new File(guidePath + "/" + fileName);
					try {
						if (destFile.exists()) {
							destFile.delete();
						}
						AppDownload.download(urlStr, destFile, false, downloadListener);
					} catch (final Exception e) {
						destFile.delete();
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
