/*
 * Downloads guide and prize-dialog images into the guide directory on new background threads, and
 * only when external storage is mounted. startDownGuidePhoto always deletes any old file and
 * downloads again. startDownPrizeDialogPhoto returns early when the saved last URL equals the new
 * one. It calls downloaded() directly when a file with the saved name already exists, and
 * otherwise downloads. The listener is called from the worker thread.
 */
package com.ralretor.app.baba.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.upgrade.AppDownload;
import com.ralretor.app.utils.FileUtils;

import java.io.File;

public class AppGuideUpgrade {
	
	public static void startDownGuidePhoto(final Context context, final String urlStr,final String fileName,
			final AppDownload.DownloadListener downloadListener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// When storage is not mounted nothing is written and the listener is never called.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String path = FileUtils.getGuidePath(context);
					File file = new File(path + "/" + fileName);
					try {
						if(file.exists()){
							file.delete();
						}
						AppDownload.download(urlStr, file, false,
								downloadListener);
					} catch (Exception e) {
						// A failed download deletes the file so no partial image is left for
						// readers.
						file.delete();
						e.printStackTrace();
					}
				}
			}
		}).start();
	}	
	
	public static void startDownPrizeDialogPhoto(final Context context, final String photoUrl,
			final AppDownload.DownloadListener downloadListener) {
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Gives this new thread a Looper so a Handler can be constructed on it.
				Looper.prepare();
				final String photoLasturl =(String) RalretorSharedPreferences.getValue(context, "prize_photo_lasturl", "prize_photo_lasturl", "");
				// An empty value means no URL has been saved yet; a match returns without calling
				// the listener, even if the file is gone.
				if(!"".equals(photoLasturl)){
					if(photoLasturl.equals(photoUrl)){
						return;
					}
				}
				final String photoName =(String) RalretorSharedPreferences.getValue(context, "prize_photo_name", "prize_photo_name", "");
				// Uses the same text-after-last-'=' plus ".png" naming that
				// WanXiangPrizeDialog.setContent reads back.
				final String photoPath =photoUrl.substring(photoUrl.lastIndexOf("=")+1, photoUrl.length())+".png";
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String path = FileUtils.getGuidePath(context) + "/" + photoPath;
					File file = new File(path.trim());		
					try {
						if(photoName!=null){
							// The download is skipped only when the saved name matches and the
							// file is still on disk.
							if(photoPath.equals(photoName)&&file.exists()){
								if (downloadListener != null) {
									downloadListener
											.downloaded();
								}
							}else{
								AppDownload.download(photoUrl, file, false,
										downloadListener);
								
							}	
						}else{
							AppDownload.download(photoUrl, file, false,
									downloadListener);
						}
					} catch (Exception e) {
						file.delete();
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
