/*
 * Bean holding a RuleItemInfo list plus expire and state strings, nested in BussItemInfo's
 * actItemList; values are kept exactly as set, without parsing or checks.
 */
package com.evredex.rechargesdk.entity;

import java.util.List;

public class ActItemInfo {
	private List<RuleItemInfo> ruleItemList;
	private String expire;
	private String state;

	public String getExpire() {
		return expire;
	}

	public List<RuleItemInfo> getRuleItemList() {
		return ruleItemList;
	}

	public String getState() {
		return state;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public void setRuleItemList(List<RuleItemInfo> ruleItemList) {
		this.ruleItemList = ruleItemList;
	}

	public void setState(String state) {
		this.state = state;
	}
}
