/*
 * Maps an APN name to one of three WAP constants; from scans the values in order, so a null name
 * matches nothing and yields null.
 */
package com.ralretor.app.bo;

/**
 * 移动网络的WAP接入点（联通、移动、电信）
 */
public enum WapProviderConfigEnum {
	CMWAP, UNIWAP, CTWAP;

	/**
	 * 按接入点名称取，不区分大小写；不是WAP接入点时返回null
	 */
	public static WapProviderConfigEnum from(String apn) {
		for (WapProviderConfigEnum value : values()) {
			if (value.name().equalsIgnoreCase(apn)) {
				return value;
			}
		}
		return null;
	}
}
