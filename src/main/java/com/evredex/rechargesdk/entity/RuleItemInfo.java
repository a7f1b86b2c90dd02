/*
 * Bean in ActItemInfo's ruleItemList holding gt, le and text exactly as set; this class does no
 * parsing or comparison.
 */
package com.evredex.rechargesdk.entity;

public class RuleItemInfo {
	private String gt;
	private String le;
	private String text;

	public String getGt() {
		return gt;
	}

	public String getLe() {
		return le;
	}

	public String getText() {
		return text;
	}

	public void setGt(String gt) {
		this.gt = gt;
	}

	public void setLe(String le) {
		this.le = le;
	}

	public void setText(String text) {
		this.text = text;
	}
}
