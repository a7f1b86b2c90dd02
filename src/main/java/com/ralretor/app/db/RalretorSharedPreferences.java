/*
 * Static wrapper over private SharedPreferences files. Every read and write opens the named file
 * again, and the forms without a file argument use the key itself as the file name, so each such
 * key lives in its own file.
 */
package com.ralretor.app.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p>
 * SharedPreferences的静态入口：值存在名为file的文件里，不给file时文件名就是key
 * </p>
 * 取值时返回存入时的类型（String、Boolean、Integer、Long、Float），没有存过时返回默认值
 */
public class RalretorSharedPreferences {

    private static SharedPreferences getPreferences(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static Object getValue(Context context, String key, String file, Object defaultValue) {
        // getAll returns the stored object as is, so the caller gets back the type that was
        // written; no conversion is done.
        Object value = getPreferences(context, file).getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public static Object getValue(Context context, String key, Object defaultValue) {
        return getValue(context, key, key, defaultValue);
    }

    /**
     * value为null时删除这个key
     */
    public static void setValue(Context context, String key, String file, Object value) {
        SharedPreferences.Editor editor = getPreferences(context, file).edit();
        // The checks run in order; any type not listed, such as a Double 1.5, is stored as its
        // toString text "1.5" and later read back as a String.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    public static void setValue(Context context, String key, Object value) {
        setValue(context, key, key, value);
    }

    public static Object get(Context context, String key) {
        return getValue(context, key, null);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        return getValue(context, key, defaultValue);
    }

    public static void put(Context context, String key, String value) {
        setValue(context, key, value);
    }

    public static void removeKey(Context context, String key) {
        setValue(context, key, null);
    }
}
