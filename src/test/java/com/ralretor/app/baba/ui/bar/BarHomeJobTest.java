/*
 * Tests the current bar's home page against a fresh stub server for each test; BarUi is reset,
 * then each test logs in and opens the main activity. The first test checks the header text, the
 * comment rows, the WiFi dialog, the service entry's intent, and that the comment button opens the
 * forum with a known post. The second points the hosts at a port the stub doesn't use, checks the
 * error page, then restores server.host and taps retry to load the bar.
 */
package com.ralretor.app.baba.ui.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.baba.ui.forum.ForumHomeActivity;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.service.BarServiceActivity;
import com.ralretor.app.config.ConfigurationReader;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 我当前网吧的主页：店名、余额、活动、评论、WiFi、相册和服务入口；连不上服务器时的错误页
 */
@RunWith(RobolectricTestRunner.class)
public class BarHomeJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        // The rule's before runs ahead of this, so the stub server is already up.
        BarUi.reset();
    }

    @Test
    public void theBarPageShowsTheFollowedBar() {
        server.login("13800000001", "123456");
        NewMainActivity main = BarUi.openMain().get();

        BarUi.shows(main, "极速网咖(人民广场店) | 地址 | WiFi | 余额：100.0元 | 已关注");
        // Collects the page's rows until the given comment text appears, and the assertions below
        // search that text.
        String rows = BarUi.rowsUntil(main, "周末人有点多，建议提前订座");
        assertTrue(rows, rows.contains("每周五、周六晚上10点到早上8点，普通区通宵30元。"));
        assertTrue(rows, rows.contains("周末人有点多，建议提前订座"));

        Ui.click(main, R.id.wifi_btn);
        BarUi.shows(main, "[对话框] | JISU-5G | 88886666 | 确定");

        Ui.click((View) main.findViewById(R.id.serviceText).getParent());
        // The service activity is only checked through its intent and is never built.
        Intent service = shadowOf(main).getNextStartedActivity();
        assertEquals(BarServiceActivity.class.getName(), service.getComponent().getClassName());

        Ui.click(main, R.id.comment_btn);
        Activity forum = Ui.next(main);
        assertTrue(forum instanceof ForumHomeActivity);
        // waitUntil doesn't fail on timeout, so the assertion repeats the check and reports the
        // forum text.
        Ui.waitUntil(() -> Ui.texts(forum).contains("求组队上分"));
        assertTrue(Ui.texts(forum), Ui.texts(forum).contains("求组队上分"));
    }

    @Test
    public void withoutTheServerThePageShowsTheErrorAndRetryLoadsTheBar() {
        server.login("13800000001", "123456");
        ConfigurationReader setting = BabaConfigurationFactory.getSetting(RuntimeEnvironment.getApplication());
        // Port 1 is not the stub's port, so every request from the page fails.
        setting.setHost("http://localhost:1/app", "http://localhost:1/apk", "http://localhost:1/");
        NewMainActivity main = BarUi.openMain().get();
        BarUi.shows(main, "网络不给力，请检查网络后重试");

        // The hosts are restored before retry so the retried request reaches the stub.
        setting.setHost(server.host + "/app", server.host + "/apk", server.host + "/");
        Ui.click(main.findViewById(R.id.empty_layout).findViewById(R.id.retry_btn));
        BarUi.shows(main, "极速网咖(人民广场店) | 地址 | WiFi | 余额：100.0元");
    }
}
