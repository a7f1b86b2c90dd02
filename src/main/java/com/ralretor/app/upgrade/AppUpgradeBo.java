/*
 * Plain holder for a release's details, filled field by field through its setters. It does not
 * override Entity's parse hooks, so parse(JSONObject) and parse(Cursor) leave every field
 * untouched.
 */
package com.ralretor.app.upgrade;

import com.ralretor.app.bo.Entity;

/**
 * 新版本信息
 */
public class AppUpgradeBo extends Entity {
	private static final long serialVersionUID = 1L;

	/** 版本号 */
	private int vcode;
	/** 版本名称 */
	private String vname;
	/** 下载地址 */
	private String url;
	/** 文件大小（显示用） */
	private String size;
	/** 文件大小（字节） */
	private int realSize;
	/** 发布日期 */
	private String releaseDate;
	/** 更新内容 */
	private String content;

	public void setVcode(int vcode) {
		this.vcode = vcode;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setRealSize(int realSize) {
		this.realSize = realSize;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
