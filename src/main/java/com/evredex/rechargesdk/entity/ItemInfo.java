/*
 * One pay way from the server list, identified by key and holding its BussItemInfo entries;
 * PaymentManager.filterPayways keeps or drops whole entries by key.
 */
package com.evredex.rechargesdk.entity;

import java.util.List;

public class ItemInfo {
	private List<BussItemInfo> bussItemList;
	private String key;
	private String name;
	private boolean checked = false;

	public List<BussItemInfo> getBussItemList() {
		return bussItemList;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setBussItemList(List<BussItemInfo> bussItemList) {
		this.bussItemList = bussItemList;
	}

	public void setChecked(boolean state) {
		checked = state;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Sets name; this class has no setName.
	 */
	public void setPayName(String name) {
		this.name = name;
	}
}
