/*
 * Shared helpers for tests of the bar page and of web pages: find a view by its text and tap it
 * the way a finger would, and read back what a WebView loaded. Both public tap helpers end in the
 * private tap(View). That method climbs from the label to the nearest ancestor with a click
 * listener, or hands the tap to an enclosing list as an item click. openPage fetches the loaded
 * URL with plain Java I/O.
 */
package com.ralretor.app.baba.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.ui.bar.BarContentLayout;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 店面页和网页的测试共用：点店面页列表里写着某段文字的一行，点页面上写着某段文字的按钮，
 * 像浏览器一样打开网页界面载入的地址并读出网页
 */
public class BarPageUi {

    /** 等店面页的功能按钮（充值……签到）按网吧开通的模块排好 */
    public static void waitForModules(NewMainActivity main) {
        Ui.waitUntil(() -> "签到".contentEquals(((TextView) main.findViewById(R.id.signText)).getText()));
    }

    /** 点店面页列表中写着text的那一行（活动、“查看全部活动”、摇红包……），等它加载出来 */
    public static void tapRow(NewMainActivity main, String text) {
        // Looks again after the wait; if the wait ended without a row, the error names the missing
        // text.
        Ui.waitUntil(() -> row(main, text) != null);
        View label = row(main, text);
        if (label == null) {
            throw new AssertionError("no row with " + text);
        }
        tap(label);
    }

    private static View row(NewMainActivity main, String text) {
        BarContentLayout content = main.findViewById(R.id.main_content_layout);
        ListView list = content.getPullToZoomListViewEx().getPullRootView();
        ListAdapter adapter = content.getMainPageAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is rendered off-screen only to test it for the text. The view to
            // tap is then taken from the real row at i plus the header count; with one header,
            // item 0 is list row 1.
            if (Ui.withText(adapter.getView(i, null, list), text) != null) {
                return Ui.withText(Ui.row(list, i + list.getHeaderViewsCount()), text);
            }
        }
        // Null when no item shows the text; tapRow fails on that.
        return null;
    }

    /** 点界面上写着text的按钮（或文字所在的可点的那一块、列表的那一行） */
    public static void tap(Activity activity, String text) {
        View label = Ui.withText(activity.getWindow().getDecorView(), text);
        if (label == null) {
            throw new AssertionError("nothing shows " + text);
        }
        tap(label);
    }

    private static void tap(View view) {
        // Climbs parents until one has a click listener, stopping at the topmost View ancestor.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                // 列表的一行：像手指点在这一行上一样交给列表
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                // A view sitting directly in an AdapterView is a row, so it becomes an item click
                // at that row's position and id instead of a plain click.
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                Ui.settle(300);
                return;
            }
            view = (View) view.getParent();
        }
        // This is either the first ancestor with a listener or the topmost View reached.
        Ui.click(view);
    }

    /** 网页界面载入的地址 */
    public static String url(Activity activity) {
        WebView web = Ui.find(activity.getWindow().getDecorView(), WebView.class);
        if (web == null) {
            throw new AssertionError("no web view");
        }
        return shadowOf(web).getLastLoadedUrl();
    }

    /** 像浏览器一样打开网页界面载入的地址，返回网页 */
    public static String openPage(Activity activity) {
        // try-with-resources closes the stream; the body is decoded as UTF-8, and any failure is
        // rethrown unchecked, so callers need no throws clause.
        try (InputStream in = new URL(url(activity)).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
