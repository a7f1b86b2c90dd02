/*
 * Holds an app update description and turns it into an AppUpgradeBo. convert copies the changelog,
 * size, version code and name. It also builds the full download URL and a formatted release date
 * using the given context.
 */
package com.ralretor.app.baba.bo;

import android.content.Context;
import android.database.Cursor;

import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.baba.utils.BabaHelper;
import com.ralretor.app.bo.Entity;
import com.ralretor.app.upgrade.AppUpgradeBo;
import com.ralretor.app.utils.FileUtils;

import org.json.JSONObject;

public class UpdateBo extends Entity {
	private static final long serialVersionUID = 1L;
	public String url;// "url":"/base/appUpgrade/download/121321322sfsd_2003112210.apk",
						// //升级下载地址
	public int versionCode;// "versionCode":2003112210, //版本序列号
	public String version;// "version":"2.0.0", //版本号
	public long releaseDate;// 发布日期
	public int forceUpdate;// 是否强制升级
	public String changes;// "changes":"1页面资源\n2防止序列化", //版本更新日志
	public int size;// //文件总大小

	@Override
	public void parse(JSONObject object) {
	}

	@Override
	public void parse(Cursor cursor) {
	}

	public AppUpgradeBo convert(Context context) {

		AppUpgradeBo updateBo = new AppUpgradeBo();
		updateBo.setContent(changes);
		// size is stored both raw and as display text from FileUtils.formetFileSize.
		updateBo.setRealSize(size);
		updateBo.setSize(FileUtils.formetFileSize(size));
		// The download URL is the APK host from BabaConfigurationFactory's setting, then "/", then
		// url, so url is taken as relative to that host.
		updateBo.setUrl(BabaConfigurationFactory.getSetting(context)
				.getApkHost() + "/" + url);
		updateBo.setVcode(versionCode);
		updateBo.setVname(version);
		// releaseDate is a long and is turned into text by BabaHelper using the context.
		updateBo.setReleaseDate(BabaHelper.getFormatDateTime(context,
				releaseDate));
		return updateBo;

	}

}
