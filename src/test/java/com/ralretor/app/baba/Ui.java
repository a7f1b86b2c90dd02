/*
 * Static helpers that drive Robolectric screens the way a user would. settle and waitUntil advance
 * real time, so background requests can finish, together with the main looper, so their results
 * reach the views. click checks that a view is shown, sized and recognisable before clicking and
 * settling. next follows the last started intent into a built activity. The texts helpers, collect
 * and png read back what is on screen, including a showing dialog.
 */
package com.ralretor.app.baba;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * 像用户一样操作界面：等后台任务和主线程消息、点击、输入、跟随打开的界面、读出界面上的文字、保存截图
 */
public class Ui {

    /** 让后台的网络请求有时间完成，并执行主线程上排队的消息，共约ms毫秒 */
    public static void settle(long ms) {
        // Works in 50 ms slices: it sleeps real time and then idles the main looper by the same
        // amount. 2600 ms gives 52 slices, and a value that is not a multiple of 50 rounds up, so
        // 120 gives 3.
        for (long waited = 0; waited < ms; waited += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** 等后台请求的结果到界面上，直到ok成立（整套测试一起跑时机器忙，最多一分钟） */
    public static void waitUntil(BooleanSupplier ok) {
        // The deadline is one minute of real time. When it passes, waitUntil returns without
        // failing, so callers assert afterwards. A condition that is already true returns at once.
        long end = System.currentTimeMillis() + 60000;
        while (!ok.getAsBoolean() && System.currentTimeMillis() < end) {
            settle(250);
        }
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** 像手指一样点击：控件必须显示着、有宽有高，看得出是什么 */
    public static void click(View view) {
        if (view == null) {
            throw new AssertionError("no such view");
        }
        // 手指点不到的控件不算：没显示出来，或排版后没有宽高
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            throw new AssertionError("can't tap " + view + (view.isShown() ? ": no size" : ": not shown"));
        }
        // 看不出是什么的控件也不算：没字的按钮、没图的图片、空的布局
        if (blank(view)) {
            throw new AssertionError("can't tell what " + view + " is: no word, no image or nothing in it");
        }
        // The 300 ms settle lets the click's handlers and any request they start take effect
        // before the next step.
        view.performClick();
        settle(300);
    }

    private static boolean blank(View view) {
        // EditText is left out so that empty inputs can still be tapped. Any other TextView is
        // blank only with no text and all four compound drawables null.
        if (view instanceof TextView && !(view instanceof EditText)) {
            return ((TextView) view).length() == 0 && Arrays.stream(((TextView) view).getCompoundDrawables()).allMatch(d -> d == null);
        }
        if (view instanceof ImageView) {
            return ((ImageView) view).getDrawable() == null && view.getBackground() == null;
        }
        // Any other view is blank only if it is a non-adapter ViewGroup with no children; adapter
        // views and plain views never are.
        return view instanceof ViewGroup && !(view instanceof AdapterView) && ((ViewGroup) view).getChildCount() == 0;
    }

    /** 把列表滚到第position行（表头也算），返回屏幕上的那一行 */
    public static View row(AdapterView<?> list, int position) {
        list.setSelection(position);
        settle(300);
        // getChildAt only indexes rows that are laid out, so the screen index is position minus
        // the first visible position. Position 5 with first visible position 3 gives child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new AssertionError("row " + position + " not on screen");
        }
        return row;
    }

    /** 在控件（或控件里的第一个输入框）里输入文字 */
    public static void type(Activity activity, int id, String text) {
        // Searches depth-first in child order and takes the first EditText without checking
        // whether it is visible.
        EditText edit = firstEditText(activity.findViewById(id));
        if (edit == null) {
            throw new AssertionError("no input in view " + id);
        }
        edit.setText(text);
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText edit = firstEditText(((ViewGroup) view).getChildAt(i));
                if (edit != null) {
                    return edit;
                }
            }
        }
        return null;
    }

    /** 打开from最后启动的界面（没有时返回null） */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // The activity's own started intents are checked first, then the application's for
        // activities started from the app context. Robolectric's getNextStartedActivity removes
        // the intent it returns, so each call follows a different start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        try {
            Class<T> clazz = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // The intent is passed on so the activity sees its extras. setup runs it through
            // create, start and resume, then the 1000 ms settle lets its first requests land.
            T activity = Robolectric.buildActivity(clazz, intent).setup().get();
            settle(1000);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** 界面（和最上面的对话框）上看得见的文字 */
    public static String texts(Activity activity) {
        return texts(activity, false);
    }

    /** onScreen：只要此刻画在屏幕上的（翻页控件里别的页、滚出屏幕的行不算） */
    public static String texts(Activity activity, boolean onScreen) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb, onScreen);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is read, and only while it is showing; the marker sets its text
        // apart from the screen's.
        if (dialog != null && dialog.isShowing()) {
            sb.append(" [对话框]");
            collect(dialog.getWindow().getDecorView(), sb, onScreen);
        }
        return sb.toString();
    }

    /** 控件（列表的一行、弹出窗口……）里看得见的文字 */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb, false);
        return sb.toString();
    }

    /** view里（含自己）第一个type类型的控件 */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, Class<T> type) {
        // Search is depth-first and checks the view itself before its children.
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** view里看得见的、文字正是text的控件 */
    public static View withText(View view, String text) {
        // A view that is not VISIBLE prunes its whole subtree. The match is on the full text, not
        // a substring.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** 正显示着的type对话框（最后弹出的那个） */
    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        // Goes through all shown dialogs in order and keeps the last one that matches and is still
        // showing. assertNotNull fails the test when there is none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = (T) dialog;
            }
        }
        assertNotNull(type.getSimpleName() + " not shown", found);
        return found;
    }

    private static void collect(View view, StringBuilder sb, boolean onScreen) {
        // Hidden subtrees are skipped. With onScreen, views whose global visible rectangle is
        // empty are skipped too. Each non-empty text gets a " | " prefix, so results start with "
        // | ".
        if (view.getVisibility() != View.VISIBLE || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                sb.append(" | ").append(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb, onScreen);
            }
        }
    }

    /** 把界面（和显示着的对话框）画成PNG，存到target/screens/name.png */
    public static void png(Activity activity, String name) {
        View root = activity.getWindow().getDecorView();
        // 480 by 800 is used when the decor view has not been laid out.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // 对话框压暗界面，画在中间
            View box = dialog.getWindow().getDecorView();
            // Dims the screen with semi-transparent black, then shifts the canvas to centre the
            // dialog. For a 480-wide screen and a 400-wide dialog the shift is 40.
            canvas.drawColor(0x99000000);
            canvas.translate((width - box.getWidth()) / 2f, (height - box.getHeight()) / 2f);
            box.draw(canvas);
        }
        File dir = new File("target/screens");
        // The path is relative to the working directory, and mkdirs does nothing when the
        // directory already exists.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
