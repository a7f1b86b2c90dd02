/*
 * Static logger that drops every message unless isEnable is true and the level is at or above
 * policy.
 */
package com.ralretor.app.log;

import android.util.Log;

/**
 * 日志输出，isEnable为false时不输出；policy为输出的最低级别（android.util.Log的级别）
 */
public class Logger {
    private static final String TAG = "ralretor";

    public static boolean isEnable = false;
    /**
     * VERBOSE is the lowest level, so when logging is enabled all calls print; setting Log.WARN
     * keeps only e.
     */
    public static int policy = Log.VERBOSE;

    public static void log(String msg) {
        print(Log.INFO, TAG, msg);
    }

    public static void d(String msg) {
        print(Log.DEBUG, TAG, msg);
    }

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void e(String msg) {
        print(Log.ERROR, TAG, msg);
    }

    private static void print(int level, String tag, String msg) {
        if (isEnable && level >= policy) {
            // String.valueOf turns a null message into the text null.
            Log.println(level, tag, String.valueOf(msg));
        }
    }
}
