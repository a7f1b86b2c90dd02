// Stand-in for Baidu mobile statistics (com.baidu.mobstat): counts nothing.
package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Fragment fragment) {
    }

    public static void onPause(Fragment fragment) {
    }

    /**
     * The event is dropped: nothing is counted or sent.
     */
    public static void onEvent(Context context, String eventId, String label, int count) {
    }
}
