/*
 * Handles one upgrade request per intent: it downloads the apk named by the downloadUrl extra to a
 * path from FileUtils, then opens the system installer on it.
 */
package com.ralretor.app.upgrade;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.utils.StringUtils;

import java.io.File;
import java.io.IOException;

/**
 * 下载新版本apk（downloadUrl），下载完成后打开安装界面
 */
public class AppUpgradeService extends IntentService {

	public AppUpgradeService() {
		super("AppUpgradeService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String url = intent.getStringExtra("downloadUrl");
		if (StringUtils.isBlank(url)) {
			return;
		}
		File file = new File(FileUtils.getUpgradePath(this, url));
		try {
			// IntentService calls this on its worker thread, so a synchronous download keeps the
			// UI thread free.
			AppDownload.download(url, file, false, null);
		} catch (IOException e) {
			// 下载失败时不留下不完整的文件
			file.delete();
			e.printStackTrace();
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// A Service has no task of its own, so starting an activity from it needs this flag.
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(install);
	}
}
