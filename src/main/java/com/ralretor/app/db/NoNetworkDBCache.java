/*
 * Non-expiring string cache kept in NO_NETWORK_TB_CACHE through the NoNetworkCacheDatabaseOperator
 * singleton. Keys are stored as their MD5 hash and contents as CompressEncrypt.compress bytes;
 * reads map rows to DBCache and return its value field. Only the two-argument put and get and the
 * removal methods act; the aging-time variants and removeOutDate do nothing.
 */
package com.ralretor.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;

import com.ralretor.app.bo.DBCache;
import com.ralretor.app.utils.CompressEncrypt;
import com.ralretor.app.utils.MD5Util;
import com.ralretor.app.utils.StringUtils;

import java.util.List;

public class NoNetworkDBCache implements MyCache<String> {
    private static final String TABLE_NAME = "NO_NETWORK_TB_CACHE";

    public class MPCacheColumnItems implements BaseColumns {
        public final static String KEY = "KEY";
        public final static String CONTENT = "CONTENT";
    }

    /**
     * 将String对象进行压缩，持久到数据库，
     * 
     * @param context
     * @param key
     * @param content
     */
    @Override
    public void put(Context context, String key, String content) {
        // A blank key or content is ignored, so an empty string can never be stored and any
        // earlier value under that key stays.
        if (StringUtils.isBlank(key) || StringUtils.isBlank(content)) {
            return;
        }
        String hashKey = MD5Util.MD5(key);
        NoNetworkCacheDatabaseOperator ops = NoNetworkCacheDatabaseOperator
                .getInstance();
        // Deleting before inserting keeps one row per hashed key; the two steps are separate
        // operations, so if compress returns null the old entry is removed and nothing replaces
        // it.
        ops.delete(context, TABLE_NAME, MPCacheColumnItems.KEY + "=?",
                new String[] { hashKey });
        byte[] value = CompressEncrypt.compress(content);
        if (value != null) {
            ContentValues cv = new ContentValues();
            cv.put(MPCacheColumnItems.KEY, hashKey);
            cv.put(MPCacheColumnItems.CONTENT, value);
            ops.add(context, TABLE_NAME, null, cv);
        }
    }

    /**
     * 得到缓存对象
     * 
     * @param context
     * @param key
     * @return
     */
    @Override
    public String get(Context context, String key) {
        if (StringUtils.isBlank(key)) {
            return null;
        }
        String hashKey = MD5Util.MD5(key);
        String where = new StringBuffer(MPCacheColumnItems.KEY).append("=?")
                .toString();
        String[] selectionArgs = { hashKey };
        NoNetworkCacheDatabaseOperator ops = NoNetworkCacheDatabaseOperator
                .getInstance();
        // list returns null for no rows or a failed query; with one row per key, the first row
        // holds the value.
        @SuppressWarnings("unchecked")
        List<DBCache> cacheList = (List<DBCache>) ops.list(context, TABLE_NAME,
                null, where, selectionArgs, null, null, null, null,
                DBCache.class);
        if (cacheList != null && cacheList.size() > 0) {
            DBCache db = cacheList.get(0);
            return db.value;
        }
        return null;
    }

    /**
     * Ignores its arguments, so a caller that passes an aging time stores nothing here.
     */
    @Override
    public void put(Context context, String key, String content, long agingTime) {
        // 不处理失效时间

    }

    /**
     * Always returns null; reads from this cache must use the two-argument get.
     */
    @Override
    public String get(Context context, String key, long agingTime) {
        // 不处理失效时间
        return null;
    }

    @Override
    public void removeOutDate(Context context) {
        // 不处理失效时间
    }

    @Override
    public void removeByKey(Context context, String mapkey) {
        if (StringUtils.isBlank(mapkey)) {
            return;
        }
        String hashKey = MD5Util.MD5(mapkey);
        NoNetworkCacheDatabaseOperator ops = NoNetworkCacheDatabaseOperator
                .getInstance();
        ops.delete(context, TABLE_NAME, MPCacheColumnItems.KEY + "=?",
                new String[] { hashKey });
    }

    @Override
    public void clear(Context context) {
        NoNetworkCacheDatabaseOperator ops = NoNetworkCacheDatabaseOperator
                .getInstance();
        // A null where clause deletes every row in the table.
        ops.delete(context, TABLE_NAME, null, null);
    }
}
