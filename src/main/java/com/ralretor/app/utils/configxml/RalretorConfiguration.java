/*
 * Holds one process-wide configuration. A lazily created shared instance fills its SysConfigInfo
 * from an XML stream or from a string resource, and readEnvironment then reports the environment
 * stored by whichever readConfig ran last.
 */
package com.ralretor.app.utils.configxml;

import android.content.Context;

import java.io.InputStream;

public class RalretorConfiguration {
	
	protected static RalretorConfiguration instance = null;
	protected SysConfigInfo 	mSysConfigInfo;
	
	protected RalretorConfiguration() {
	}
	
	public static RalretorConfiguration getInstance() {
		if (instance == null) {
			instance = new RalretorConfiguration();
		}
		return instance;
	}
	
	public void readConfig(InputStream in) throws TagNotFoundException {
		SysConfigParser parser = new SysConfigParser();
		parser.setInput(in);
		mSysConfigInfo = parser.parseConfig();
	}

	public void readConfig(Context context, int environmentId) {
		SysConfigParser parser = new SysConfigParser();
		mSysConfigInfo = parser.parseConfig(context,environmentId);
	}

	public String readEnvironment() {
		// Returns null until a readConfig call has stored a result.
		return mSysConfigInfo == null ? null : mSysConfigInfo.getEnvironment();
	}
}
