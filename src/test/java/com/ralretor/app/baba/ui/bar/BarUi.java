/*
 * Static helpers shared by the bar-page tests, with no state of their own. reset() empties the
 * followed-bar and current-bar singletons and sets the location properties, so each test calls it
 * before logging in and before openMain builds the main activity. The reading helpers (until,
 * rowsUntil, popup) re-read up to 60 times, calling Ui.settle(250) between reads, and return
 * whatever they last read even when the wanted text never appears. Only shows() turns such a
 * timeout into a failure.
 */
package com.ralretor.app.baba.ui.bar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.bus.BarListHelper;
import com.ralretor.app.baba.bus.CurrentBarContainer;
import com.ralretor.app.baba.ui.main.NewMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * 店面页的测试共用：清掉前一个测试留在单例里的关注列表和当前店面，设定百度定位替身报的位置，
 * 打开主界面，读出店面页各行和弹出窗口上的文字，长按
 */
public class BarUi {

    /** 徐家汇（星际网吧附近） */
    public static void reset() {
        // These singletons live across tests in the same process, so without this a previous
        // test's followed bars or selected bar would carry into the next bar page.
        BarListHelper.getInstance().clearBarList();
        CurrentBarContainer.getInstance().clear();
        // Set before openMain so the first load of the main screen can see them; changing them
        // later affects only what is read afterwards.
        System.setProperty("baidu.location.latitude", "31.1955");
        System.setProperty("baidu.location.longitude", "121.4366");
    }

    /** 已登录的用户打开主界面，等店面页加载完 */
    public static ActivityController<NewMainActivity> openMain() {
        // setup() runs create, start, resume and visible in one call. The controller is returned
        // so callers can later deliver new intents or destroy the activity.
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        Ui.settle(5000);
        return controller;
    }

    /** 等界面（或最上面的对话框）显示出text，最多15秒；返回界面上的文字 */
    public static String until(Activity activity, String text) {
        String texts = Ui.texts(activity);
        // The text is checked before each settle, so text already on screen returns with no
        // Ui.settle call. 60 rounds of Ui.settle(250) add up to the 15000 that the doc comment
        // states.
        for (int i = 0; i < 60 && !texts.contains(text); i++) {
            Ui.settle(250);
            texts = Ui.texts(activity);
        }
        return texts;
    }

    /** 断言界面（或最上面的对话框）显示出text（等它最多15秒） */
    static void shows(Activity activity, String text) {
        String texts = until(activity, text);
        // The whole screen text is the failure message, so a failed check shows what was actually
        // displayed.
        assertTrue(texts, texts.contains(text));
    }

    /** 等店面页的列表里有一行显示出text（评论在红包和活动之后才加载）；返回各行的文字 */
    static String rowsUntil(NewMainActivity main, String text) {
        // The same 60-round polling as until, but over the adapter's rows, so rows that are not
        // laid out are covered too.
        String rows = rows(main);
        for (int i = 0; i < 60 && !rows.contains(text); i++) {
            Ui.settle(250);
            rows = rows(main);
        }
        return rows;
    }

    /** 店面页列表每一行（活动、评论……）上的文字 */
    static String rows(NewMainActivity main) {
        BarContentLayout content = main.findViewById(R.id.main_content_layout);
        ViewGroup list = content.getPullToZoomListViewEx().getPullRootView();
        ListAdapter adapter = content.getMainPageAdapter();
        StringBuilder sb = new StringBuilder();
        // getView with a null convertView inflates a fresh view for each position, so every row is
        // read, including rows off screen. Row texts are appended with no separator between them.
        for (int i = 0; i < adapter.getCount(); i++) {
            sb.append(Ui.texts(adapter.getView(i, null, list)));
        }
        return sb.toString();
    }

    /** 最近弹出且还显示着的窗口上的文字（等它弹出最多15秒） */
    static String popup() {
        PopupWindow window = popupWindow();
        // getLatestPopupWindow can return a window that was already dismissed, so the loop also
        // waits for isShowing.
        for (int i = 0; i < 60 && (window == null || !window.isShowing()); i++) {
            Ui.settle(250);
            window = popupWindow();
        }
        // An empty string, not null, means no popup is showing, so callers can search or compare
        // the result directly.
        return window != null && window.isShowing() ? Ui.texts(window.getContentView()) : "";
    }

    /**
     * The most recent popup recorded by the application's shadow, or null if none has been shown;
     * it may no longer be showing.
     */
    static PopupWindow popupWindow() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** 等图片下载完，按住一秒半再松开 */
    static void longPress(ImageView view) {
        // If the drawable is still null after 60 rounds, the press goes ahead anyway.
        for (int i = 0; i < 60 && view.getDrawable() == null; i++) {
            Ui.settle(250);
        }
        long down = SystemClock.uptimeMillis();
        // Down and up share the same downTime, so the view treats them as one gesture at (10, 10)
        // in its own coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the main looper's clock by 1500 ms while the finger is down lets the delayed
        // long-press check run; without this step the up event arrives first and counts as a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        Ui.settle(300);
    }
}
