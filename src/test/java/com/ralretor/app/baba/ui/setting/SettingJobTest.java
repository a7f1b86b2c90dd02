/*
 * Exercises the settings screen with a user logged in before each test: the message switch, cache
 * clearing, the FAQ, about and feedback entries, the upgrade download and logout. Most tests build
 * SettingActivity directly. The push test instead binds the push service and starts the main
 * screen, so a push sent through the stub server's admin URL reaches the app. Checks read hint
 * texts, started intents and services, toasts, dialogs, the notification manager and the stored
 * user.
 */
package com.ralretor.app.baba.ui.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.jschat.JsChatPushTest;
import com.ralretor.app.upgrade.AppUpgradeService;
import com.ralretor.app.utils.FileUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * 设置：从"我的"进入；推送开关、清除缓存、常见问题、意见反馈、关于、检查更新并下载、退出登录
 */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private UserBo user;

    @Before
    public void logIn() {
        // The returned UserBo supplies appUserId for the admin push URL and the user for counting
        // message groups.
        user = server.login("13800000001", "123456");
    }

    @Test
    public void theMessageSwitchOffStillStoresPushesButShowsNoNotification() throws Exception {
        JsChatPushTest.bindPushService();
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        NewMainActivity main = controller.get();
        // 种子里的广播取到了：推送连接已登录
        JsChatPushTest.waitForMessageGroups(user, 1);
        // nothing in the live app opens the settings screen: it is started by its builder
        ActivityBuilder.toSettingView(main);
        Activity setting = Ui.next(main);
        assertTrue(setting instanceof SettingActivity);

        // The on_off view inside receivemsg_layout is toggled, turning message notification off.
        Ui.click(setting.findViewById(R.id.receivemsg_layout).findViewById(R.id.on_off));
        // Sends one push to this user through the server's admin URL. Reading the body to the end
        // makes the request complete before the test waits for it.
        try (InputStream in = new URL(server.host + "/admin/push?userId=" + user.appUserId + "&snbid=SH0001&title=t&content=c").openStream()) {
            in.readAllBytes();
        }
        // The group count going from 1 to 2 shows the push was stored even with the switch off,
        // while the notification manager holds no notification.
        JsChatPushTest.waitForMessageGroups(user, 2);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notifications).size());
        controller.destroy();
    }

    @Test
    public void clearCacheFaqAboutAndFeedback() throws Exception {
        // Writes 2048 bytes into the app cache path, so the cache hint reads 2048 / 1024 = 2.00K.
        File cached = new File(FileUtils.getAppCachePath(app), "img.png");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The cache size is computed in the background; settling lets the hint show it before it
        // is read.
        Ui.settle(500);
        assertEquals("2.00K", hint(setting, R.id.clearcache_layout));
        Ui.click(setting, R.id.clearcache_layout);
        // After clearing, the hint reads 0.0K and the file is gone.
        assertEquals("0.0K", hint(setting, R.id.clearcache_layout));
        assertFalse(cached.exists());

        Ui.click(setting, R.id.faq_layout);
        Intent faq = shadowOf(setting).getNextStartedActivity();
        assertEquals(BabaWebActivity.class.getName(), faq.getComponent().getClassName());
        // The FAQ page is a web screen whose URL is the app_api_host string plus "/faq.html",
        // passed under the webview_param_url extra.
        assertEquals(app.getString(R.string.app_api_host) + "/faq.html", faq.getStringExtra("webview_param_url"));

        Ui.click(setting, R.id.aboutus_layout);
        Activity about = Ui.next(setting);
        assertTrue(Ui.texts(about), Ui.texts(about).contains("版本号：V"));

        Ui.click(setting, R.id.feedback_layout);
        Activity feedback = Ui.next(setting);
        Ui.click(feedback, R.id.submit_btn);
        // Submitting with an empty text must keep the feedback screen open. Only after typing does
        // submit send it, show the success toast and finish.
        assertFalse("empty feedback is not sent", feedback.isFinishing());
        Ui.type(feedback, R.id.feedback_text, "订座页面希望能显示空位数量");
        Ui.click(feedback, R.id.submit_btn);
        Ui.settle(500);
        assertEquals(app.getString(R.string.success_feedback), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void checkingForAnUpgradeDownloadsTheApkFromTheApkHost() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Ui.click(setting, R.id.update_layout);
        Ui.settle(500);
        // The settle lets the upgrade check return, after which version 1.1 appears on the screen.
        assertTrue(Ui.texts(setting), Ui.texts(setting).contains("1.1"));

        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.done));
        Intent download;
        // Other services may have been started before; the loop skips started services until it
        // reaches the AppUpgradeService intent.
        do {
            download = shadowOf(app).getNextStartedService();
        } while (!AppUpgradeService.class.getName().equals(download.getComponent().getClassName()));
        String url = download.getStringExtra("downloadUrl");
        assertEquals(server.host + "/apk/baba-1.1.apk", url);
        // Robolectric only records started services, so the service is created and given one start
        // command by hand.
        Robolectric.buildService(AppUpgradeService.class, download).create().startCommand(0, 1);
        File apk = new File(FileUtils.getUpgradePath(app, url));
        Intent[] started = {null};
        // The install intent is started once the download finishes. The one-element array lets the
        // polling lambda keep the intent it took off the queue.
        Ui.waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        Intent install = started[0];
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        try (InputStream in = new URL(url).openStream()) {
            // The downloaded file must hold exactly the bytes served at the same URL.
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }

    @Test
    public void logOutForgetsTheUser() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Ui.click(setting, R.id.logout_btn);
        // Confirming in the dialog logs out: the current user and the stored default user both
        // become null and the settings screen finishes.
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn));
        Ui.settle(500);
        assertNull(BabaApplication.getInstance().getCurrentUser());
        assertNull(UserBus.findDefaultUserBo(app));
        assertTrue(setting.isFinishing());
    }

    private static String hint(Activity activity, int item) {
        // Reads the hint_text view inside the given row layout.
        return ((TextView) activity.findViewById(item).findViewById(R.id.hint_text)).getText().toString();
    }
}
