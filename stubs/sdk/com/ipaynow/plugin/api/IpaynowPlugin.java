// Stand-in for the ipaynow pay plugin (com.ipaynow.plugin.api): takes no payment; no result comes back.
package com.ipaynow.plugin.api;

import android.content.Context;

public class IpaynowPlugin {

    public static void setShowConfirmDialog(boolean show) {
    }

    public static void pay(Context context, String order) {
    }
}
