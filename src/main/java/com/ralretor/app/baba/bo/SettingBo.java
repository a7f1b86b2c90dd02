/*
 * Groups session and connection settings: a ticket, a user id, the current image host, and the
 * host, port and acknowledgement flag for a long-lived connection.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

public class SettingBo extends Entity {
	private static final long serialVersionUID = 1L;

	public String ticket;
	/**
	 * Boxed Long, so it is null until a value is assigned.
	 */
	public Long userId0013;
	public String imgDomainURL;// 当前图片主机
	public String messageHost;// 长连接主机
	public int messageAck;// 是否启用确定包，1启用，0不启用
	public int messagePort;// 长连接端口

	@Override
	public void parse(JSONObject object) {
	}

	@Override
	public void parse(Cursor cursor) {
	}

}
