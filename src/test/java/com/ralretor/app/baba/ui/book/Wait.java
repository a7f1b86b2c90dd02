/*
 * Polling helpers for the booking tests. Each waiter checks its condition up to STEPS times,
 * settling 200 ms between checks, so it gives up after 50 × 200 ms = 10 s. forNext builds the next
 * activity from a captured intent and records it through opened, and closeAll tears down
 * everything that was recorded. atMidday moves the default time zone and returns the old one for
 * restoring.
 */
package com.ralretor.app.baba.ui.book;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.ralretor.app.baba.Ui;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 订座的界面要先后等几个请求：等到界面上出现某段文字、打开了下一个界面、弹出了带某个按钮的对话框（最多10秒）
 */
public class Wait {

    private static final int STEPS = 50;

    /**
     * Inserted at the front, so closeAll destroys later screens before the screens that opened
     * them.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<ActivityController<?>>();

    /** 等到界面（和最上面的对话框）上有 text，返回界面上的文字 */
    public static String forText(Activity activity, String text) {
        for (int i = 0; i < STEPS && !Ui.texts(activity).contains(text); i++) {
            Ui.settle(200);
        }
        // The text is returned even on timeout, so the caller's assertion fails with the screen
        // text as its message.
        return Ui.texts(activity);
    }

    /** 等到 from 打开下一个界面，打开它（没有时返回 null） */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T forNext(Activity from) {
        Intent intent = null;
        for (int i = 0; i < STEPS && intent == null; i++) {
            intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                // Falls back to activities started from the application context.
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (intent == null) {
                Ui.settle(200);
            }
        }
        if (intent == null) {
            return null;
        }
        try {
            // Unchecked cast: the caller's T must match the intent's component class, or a cast
            // fails at the call site.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return opened(Robolectric.buildActivity(type, intent).setup()).get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** 记下打开的界面，测试结束时 closeAll 关掉它们（不然它们还收着下一个测试的事件和推送） */
    public static <T extends Activity> ActivityController<T> opened(ActivityController<T> controller) {
        OPENED.add(0, controller);
        return controller;
    }

    public static void closeAll() {
        for (ActivityController<?> controller : OPENED) {
            try {
                // Errors are swallowed, so a screen that already finished itself does not stop the
                // rest from closing.
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // 已经自己关掉的界面
            }
        }
        OPENED.clear();
    }

    /** 等到弹出带 id 的对话框，返回那个控件 */
    public static View inDialog(int id) {
        View view = null;
        for (int i = 0; i < STEPS && view == null; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a dialog that is still showing is searched, so an earlier dismissed one does
            // not count.
            view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
            if (view == null) {
                Ui.settle(200);
            }
        }
        return view;
    }

    /** 等到弹出带按钮 id 的对话框，点它 */
    public static void andTapInDialog(int id) {
        Ui.click(inDialog(id));
    }

    /** 选时间的转轮只给当天剩下的时段：把本地时间放在中午，测试与几点运行无关；返回原来的时区 */
    public static TimeZone atMidday() {
        TimeZone zone = TimeZone.getDefault();
        // minuteOfDay counts UTC minutes since midnight, and the offset is (1440 − m) mod 1440 −
        // 720. For example, at 03:00 UTC m is 180, the offset is 1260 − 720 = 540, the zone is
        // GMT+09:00 and the local time is 12:00.
        long minuteOfDay = System.currentTimeMillis() / 60000 % 1440;
        long offset = Math.floorMod(1440 - minuteOfDay, 1440) - 720;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
        return zone;
    }
}
