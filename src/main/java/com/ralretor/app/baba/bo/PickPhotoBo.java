/*
 * Represents one image row from the MediaStore images table. It is filled from a Cursor, and its
 * equality rests on the row id.
 */
package com.ralretor.app.baba.bo;

import android.database.Cursor;
import android.provider.MediaStore;

import com.ralretor.app.bo.Entity;

import org.json.JSONObject;

/**
 * 图片对象
 * 
 */
public class PickPhotoBo extends Entity {

	private static final long serialVersionUID = 1L;

	public String data;
	public String displayName;
	public String mimeType;
	public String title;
	public int size;
	public int width;
	public int height;
	public long bucketId;
	public String bucketDisplayName;
	public PickPhotoThumbnailBo thumbnailBo;

	public PickPhotoBo() {
		super();
	}

	@Override
	public void parse(JSONObject json) {
		
	}

	public PickPhotoBo(Cursor cursor) {
		super();
		parse(cursor);
	}

	@Override
	public void parse(Cursor cursor) {
		// The cursor must be on a row that has these three columns. Only data, the inherited id
		// and the bucket name are read; the other fields keep their defaults.
		data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
		id = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
		bucketDisplayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof PickPhotoBo)) {
			return false;
		}
		PickPhotoBo mPickPhotoBo = (PickPhotoBo)o;
		return mPickPhotoBo.id==this.id;
	}
	
	@Override
	public int hashCode() {
		// Casting the long id keeps only its low 32 bits, so ids 1 and 4294967297 both hash to 1;
		// equal ids still always hash alike.
		return (int) this.id;
	}
	
}
