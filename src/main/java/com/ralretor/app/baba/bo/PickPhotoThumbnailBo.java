/*
 * Represents one row of the MediaStore thumbnails table, read from a Cursor, with imageId holding
 * the _ID of the image the thumbnail belongs to.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;
import android.provider.MediaStore;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

/**
 * 图片缩略图对象
 * 
 */
public class PickPhotoThumbnailBo extends Entity {

	@SuppressWarnings("hiding")
	private static final long serialVersionUID = 1L;

	public String data;
	public long imageId;
	public String kind;
	public int width;
	public int height;

	public PickPhotoThumbnailBo() {
		super();
	}

	@Override
	public void parse(JSONObject json) {

	}

	public PickPhotoThumbnailBo(Cursor cursor) {
		// Delegates to parse, so the cursor must already be on a row when the constructor runs.
		super();
		parse(cursor);
	}

	@Override
	public void parse(Cursor cursor) {
		// All five columns must be present on the current row. The inherited id is not read, so
		// toString prints its default value.
		data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
		imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
		kind = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.KIND));
		width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Thumbnails.WIDTH));
		height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Thumbnails.HEIGHT));
	}

	@Override
	public String toString() {
		return "PickPhotoThumbnail [data=" + data + ", imageId=" + imageId + ", kind=" + kind + ", width=" + width + ", height=" + height + ", id=" + id + "]";
	}
}
