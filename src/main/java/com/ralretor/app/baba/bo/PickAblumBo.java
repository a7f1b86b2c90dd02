/*
 * Describes a photo album by name, a photo path and a photo count. The three-argument constructor
 * stores its photo argument in albumPhoto, and the parse overrides read nothing.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

/**
 * 图片里辑的name，photo个数
 * 
 */

public class PickAblumBo extends Entity {

	private static final long serialVersionUID = 1L;
	public String albumName;
	public String albumPhoto;
	public int photoSize;

	public PickAblumBo(String albumName, String photo, int photoSize) {
		super();
		this.albumName = albumName;
		this.albumPhoto = photo;
		this.photoSize = photoSize;
	}

	public PickAblumBo() {
		super();
	}

	@Override
	public void parse(JSONObject json) {
	}

	@Override
	public void parse(Cursor cursor) {

	}

}
