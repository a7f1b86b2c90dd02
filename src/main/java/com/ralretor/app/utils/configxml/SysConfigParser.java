/*
 * Builds a SysConfigInfo in one of two ways. The first parses XML through the wrapped XmlParser,
 * after setInput or setPath has given it a source, and reads the Environment value from the
 * Document kept in mDoc. The second maps a string resource to DEBUG or RELEASE.
 */
package com.ralretor.app.utils.configxml;

import android.content.Context;

import com.ralretor.app.utils.XmlParser;
import com.ralretor.app.utils.XmlUtils;

import java.io.InputStream;

import org.w3c.dom.Document;

public class SysConfigParser {
	protected static final String ATTR_NAME = "name";
	protected static final String ATTR_VALUE = "value";
	protected static final String ATTR_ENVIRONMENT = "Environment";

	protected Document mDoc;
	protected XmlParser mParser = new XmlParser();

	public void setInput(InputStream input) {
		mParser.setInput(input);
	}

	public void setInput(String path) {
		mParser.setInput(path);
	}

	public void setPath(String path) {
		mParser.setPath(path);
	}

	private Document parse() {
		mDoc = mParser.parse();
		return mDoc;
	}

	public SysConfigInfo parseConfig() throws TagNotFoundException {
		SysConfigInfo asConfig = null;
		parse();

		// A null Document stops parsing with TagNotFoundException instead of returning a config
		// with no environment.
		if (mDoc == null) {
			throw new TagNotFoundException("error_format_config_xml");
		}
		asConfig = new SysConfigInfo();
		asConfig.setEnvironment(XmlUtils.parsePrefValue(mDoc,ATTR_ENVIRONMENT));
		return asConfig;
	}

	public SysConfigInfo parseConfig(Context context, int environmentId) {
		SysConfigInfo asConfig = new SysConfigInfo();
		// A null context or an id of zero or less returns a config whose environment stays null.
		// Otherwise a case-insensitive match on the compared literal gives DEBUG, and any other
		// text gives RELEASE.
		if (context != null && environmentId > 0) {
			String value = context.getResources().getString(environmentId);
			if(value.equalsIgnoreCase("yufabu"))
			{
				asConfig.setEnvironment(SysConfigInfo.DEBUG);
			}
			else
			{
				asConfig.setEnvironment(SysConfigInfo.RELEASE);
			}
		}		
		return asConfig;
	}
}
