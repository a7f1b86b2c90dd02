/*
 * Expiring string cache in the TB_CACHE table, reached through the RalretorCacheDatabaseOperator
 * singleton. put stores the MD5 of the key, the compressed content and an absolute expiry time in
 * milliseconds; get returns a row only while its expiry lies within a window after now;
 * removeOutDate deletes rows already expired. The two-argument put and get do nothing, so every
 * entry is written with an aging time in minutes.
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

public class RalretorDBCache implements MyCache<String> {
    private static final String TABLE_NAME = "TB_CACHE";

    public class CacheColumnItems implements BaseColumns {
        public final static String KEY = "KEY";
        public final static String CONTENT = "CONTENT";
        public final static String AGING_TIME = "AGING_TIME";
    }

    @Override
    public void put(Context context, String key, String content, long agingTime) {
        if (StringUtils.isBlank(key) || StringUtils.isBlank(content)) {
            return;
        }
        String hashKey = MD5Util.MD5(key);
        RalretorCacheDatabaseOperator ops = RalretorCacheDatabaseOperator
                .getInstance();
        // Deleting first keeps one row per hashed key; if compress then returns null, the key is
        // left with no entry.
        ops.delete(context, TABLE_NAME, CacheColumnItems.KEY + "=?",
                new String[] { hashKey });
        byte[] value = CompressEncrypt.compress(content);
        if (value != null) {
            // agingTime is in minutes: 30 minutes stored at time T gives an expiry of T +
            // 1,800,000 ms.
            long aging_time = System.currentTimeMillis() + agingTime * 60 * 1000;
            ContentValues cv = new ContentValues();
            cv.put(CacheColumnItems.KEY, hashKey);
            cv.put(CacheColumnItems.CONTENT, value);
            cv.put(CacheColumnItems.AGING_TIME, aging_time);
            ops.add(context, TABLE_NAME, null, cv);
        }
    }

    @Override
    public String get(Context context, String key, long agingTime) {
        if (StringUtils.isBlank(key)) {
            return null;
        }
        String hashKey = MD5Util.MD5(key);
        // The row must expire after now but before now plus the reader's agingTime: stored at T
        // with 30 minutes and read at T+10 minutes, agingTime 30 allows up to T+2,400,000 and
        // hits, while agingTime 10 allows only T+1,200,000 and misses the expiry at T+1,800,000.
        String where = new StringBuffer(CacheColumnItems.KEY).append("=? AND ")
                .append(CacheColumnItems.AGING_TIME).append(">? AND ")
                .append(CacheColumnItems.AGING_TIME).append("<?").toString();
        String[] selectionArgs = { hashKey,
                String.valueOf(System.currentTimeMillis()),
                String.valueOf(System.currentTimeMillis() + agingTime * 60
                        * 1000) };
        RalretorCacheDatabaseOperator ops = RalretorCacheDatabaseOperator
                .getInstance();
        @SuppressWarnings("unchecked")
        List<DBCache> cacheList = (List<DBCache>) ops.list(context, TABLE_NAME,
                null, where, selectionArgs, null, null, null, null,
                DBCache.class);
        // list returns null when nothing matches, which makes get return null.
        if (cacheList != null && cacheList.size() > 0) {
            DBCache db = cacheList.get(0);
            return db.value;
        }
        return null;
    }

    @Override
    public void put(Context context, String key, String content) {
        // 不处理失效时间
    }

    @Override
    public String get(Context context, String key) {
        // 不处理失效时间
        return null;
    }

    @Override
    public void removeOutDate(Context context) {
        // Removes only rows whose expiry is before now; rows a get misses because of its upper
        // bound stay.
        RalretorCacheDatabaseOperator ops = RalretorCacheDatabaseOperator
                .getInstance();
        ops.delete(context, TABLE_NAME, CacheColumnItems.AGING_TIME + "<?",
                new String[] { String.valueOf(System.currentTimeMillis()) });
    }

    @Override
    public void removeByKey(Context context, String mapkey) {
        if (StringUtils.isBlank(mapkey)) {
            return;
        }
        String hashKey = MD5Util.MD5(mapkey);
        RalretorCacheDatabaseOperator ops = RalretorCacheDatabaseOperator
                .getInstance();
        ops.delete(context, TABLE_NAME, CacheColumnItems.KEY + "=?",
                new String[] { hashKey });
    }

    @Override
    public void clear(Context context) {
        RalretorCacheDatabaseOperator ops = RalretorCacheDatabaseOperator
                .getInstance();
        ops.delete(context, TABLE_NAME, null, null);
    }

}
