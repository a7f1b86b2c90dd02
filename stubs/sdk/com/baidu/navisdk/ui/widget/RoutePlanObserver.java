// Stand-in for the Baidu navigation SDK (com.baidu.navisdk): the planner's own progress display; shows nothing.
package com.baidu.navisdk.ui.widget;

import android.app.Activity;

public class RoutePlanObserver {

    public RoutePlanObserver(Activity activity, Object downloadListener) {
    }
}
