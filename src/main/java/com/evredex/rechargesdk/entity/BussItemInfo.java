/*
 * Bean nested in ItemInfo's bussItemList, carrying a key, a name, several text fields and its
 * ActItemInfo list; every field is a plain string or list stored as set, null until assigned.
 */
package com.evredex.rechargesdk.entity;

import java.util.List;

public class BussItemInfo {
	private List<ActItemInfo> actItemList;
	private String defaultPayMode;
	/**
	 * Held as a string; nothing here converts it to a number or checks it.
	 */
	private String cashUseableBalance;
	private String promotion;
	private String key;
	private String name;

	public List<ActItemInfo> getActItemList() {
		return actItemList;
	}

	public String getCashUseableBalance() {
		return cashUseableBalance;
	}

	public String getDefaultPayMode() {
		return defaultPayMode;
	}

	/**
	 * OrderQueryThread passes the key of the first entry of the selected ItemInfo to
	 * payCallback.onPayModeBack.
	 */
	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getPromotion() {
		return promotion;
	}

	public void setActItemList(List<ActItemInfo> actItemList) {
		this.actItemList = actItemList;
	}

	public void setCashUseableBalance(String cashUseableBalance) {
		this.cashUseableBalance = cashUseableBalance;
	}

	public void setDefaultPayMode(String defaultPayMode) {
		this.defaultPayMode = defaultPayMode;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

}
