/*
 * Checked exception whose message is INFO followed by the given text, for example "xml can't find
 * tag:error_format_config_xml".
 */
package com.ralretor.app.utils.configxml;

public class TagNotFoundException extends Exception {
	private static final String INFO = "xml can't find tag:";

	public TagNotFoundException(String errorInfo) {
		super(INFO + errorInfo);
	}
}
