/*
 * Process-wide registry of open activities in the order they were added; addActivity moves an
 * activity to the end, so getCurrentActivity returns the one added last. The base activity classes
 * add themselves in onCreate and remove themselves in onDestroy. finishAllActivity and
 * goToMainActivity loop over a copy of the list. Only getInstance is synchronized.
 */
package com.ralretor.app.baba.base;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.content.Intent;

import com.ralretor.app.baba.ui.main.NewMainActivity;

/**
 * 管理已打开的Activity，最后打开的为当前Activity
 */
public class ActivityManager {
    private static ActivityManager instance;

    private final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized ActivityManager getInstance() {
        if (instance == null) {
            instance = new ActivityManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Removing first keeps each activity in the list once, at the end.
        activities.remove(activity);
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity getCurrentActivity() {
        // Null when no activity is registered.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * 关闭所有Activity
     */
    public void finishAllActivity() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        // Cleared here because finish does not run onDestroy, and so removeActivity, straight
        // away.
        activities.clear();
    }

    /**
     * 回到主界面，关闭其上的其他界面
     */
    public void goToMainActivity() {
        Activity current = getCurrentActivity();
        if (current == null) {
            return;
        }
        Intent intent = new Intent(current, NewMainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing NewMainActivity in the task has the
        // activities above it closed and receives the intent in onNewIntent instead of a new
        // instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        current.startActivity(intent);
        // Also finishes every registered non-main activity, including ones CLEAR_TOP would not
        // reach.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!(activity instanceof NewMainActivity)) {
                activity.finish();
            }
        }
    }
}
