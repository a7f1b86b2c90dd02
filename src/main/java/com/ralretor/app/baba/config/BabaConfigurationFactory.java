/*
 * Holds one process-wide BabaConfigurationReader, built from the given Context on first request
 * and replaceable later; both methods lock on the same AtomicReference, so a replacement cannot
 * interleave with the first construction.
 */
package com.ralretor.app.baba.config;

import android.content.Context;

import java.util.concurrent.atomic.AtomicReference;

public class BabaConfigurationFactory {
	private static AtomicReference<BabaConfigurationReader> settingReaderReference = new AtomicReference<BabaConfigurationReader>();
	/**
	 * 获取配置信息
	 * @param context
	 * @return
	 */
	public static BabaConfigurationReader getSetting(Context context){
		BabaConfigurationReader settingReader = settingReaderReference.get();
		if (settingReader == null) {
			synchronized (settingReaderReference) {
				// The second read inside the lock stops two threads that both saw null from each
				// building a reader; once one exists, the context passed by later callers is
				// ignored.
				settingReader = settingReaderReference.get();
				if (settingReader == null) {
					settingReader = new BabaConfigurationReader(context);
					settingReaderReference.set(settingReader);
				}
			}
		}
		
		return settingReader;
	}
	
	/**
	 * 替换当前的配置读取实现类
	 * @param configurationReader
	 */
	public static void setConfigurationReader(BabaConfigurationReader configurationReader){
		synchronized (settingReaderReference) {
			settingReaderReference.set(configurationReader);	
		}
	
	}
}
