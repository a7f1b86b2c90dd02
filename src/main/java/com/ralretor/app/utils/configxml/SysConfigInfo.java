/*
 * Carries the environment label that SysConfigParser produces; the context-based parser path
 * stores one of the two constants here.
 */
package com.ralretor.app.utils.configxml;

public class SysConfigInfo {
	
	public static final String DEBUG = "DEBUG";
	public static final String RELEASE = "RELEASE";
	
	private String	mEnvironment;
	
	public void setEnvironment(String environment) {
		this.mEnvironment = environment;
	}
	public String getEnvironment() {
		return mEnvironment;
	}
	
	
	

}
