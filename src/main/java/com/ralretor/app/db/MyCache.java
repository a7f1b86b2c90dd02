/*
 * Generic cache contract keyed by strings and bound to an Android Context, with optional aging
 * time on put and get, removal of expired entries, removal by key and clearing.
 */
package com.ralretor.app.db;

import android.content.Context;

public interface MyCache <T> {
	public void put(Context context, String key, T content, long agingTime);
	public void put(Context context, String key, T content);
	public T get(Context context, String key, long agingTime);
	public T get(Context context, String key);
	public void removeOutDate(Context context);
	public void removeByKey(Context context,String mapkey);
	public void clear(Context context);
}
