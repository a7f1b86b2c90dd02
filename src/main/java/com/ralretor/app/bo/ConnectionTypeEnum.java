/*
 * Three network states: no connection, WIFI, or a mobile data connection.
 */
package com.ralretor.app.bo;

/**
 * 网络连接类型
 */
public enum ConnectionTypeEnum {
	NONE, WIFI, MOBILE
}
