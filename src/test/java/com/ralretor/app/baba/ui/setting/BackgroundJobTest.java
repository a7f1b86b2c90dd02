package com.ralretor.app.baba.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.SkinInfoBo;
import com.ralretor.app.baba.bus.RalretorDownloadService;
import com.ralretor.app.baba.db.BabaDbHelper;
import com.ralretor.app.baba.ui.bar.FollowedBarActivity;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.utils.ThemeHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 后台任务：B1 皮肤下载和顶部导航条皮肤；B3 登录失效
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aNewSkinIsDownloadedAndItsTopBarShownOnTheNextStart() {
        // 皮肤图片只下载到SD卡
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.login("13800000001", "123456");
        ActivityController<NewMainActivity> first = Robolectric.buildActivity(NewMainActivity.class).setup();
        Ui.settle(1000);
        Intent download;
        do {
            download = shadowOf(app).getNextStartedService();
        } while (!RalretorDownloadService.class.getName().equals(download.getComponent().getClassName()));
        Robolectric.buildService(RalretorDownloadService.class, download).create().startCommand(0, 1);
        for (int i = 0; i < 40 && BabaDbHelper.getInstance().list(app, "TB_TOP_BAR_SKIN", null, null, null, null, SkinInfoBo.class) == null; i++) {
            Ui.settle(100);
        }

        first.destroy();
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        NewMainActivity main = controller.get();
        Ui.settle(1000);
        Drawable skin = ThemeHelper.getInstance().getTopBarBgDrawable();
        assertNotNull(skin);
        assertSame(skin, main.findViewById(R.id.simple_topbar_bg).getBackground());
        controller.destroy();
    }

    /** B3 登录失效：账号在另一台设备登录后，本机下一次请求得到LOGIN_SOLE，应用退出登录并回到主界面 */
    @Test
    public void aLoginElsewhereLogsThisDeviceOutAndGoesBackToTheMainScreen() throws Exception {
        server.login("13800000001", "123456");
        HttpURLConnection other = (HttpURLConnection) new URL(server.host + "/app/login.html").openConnection();
        other.setDoOutput(true);
        try (OutputStream out = other.getOutputStream()) {
            out.write(("body=" + URLEncoder.encode("{\"mobile\":\"13800000001\",\"password\":\"e10adc3949ba59abbe56e057f20f883e\"}",
                    "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(200, other.getResponseCode());

        Activity followed = Robolectric.buildActivity(FollowedBarActivity.class).setup().get();
        Ui.settle(1000);

        assertEquals("您的账号已在其他设备登录", ShadowToast.getTextOfLatestToast());
        assertNull(BabaApplication.getInstance().getCurrentUser());
        Intent main = shadowOf(followed).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(followed.isFinishing());
    }
}
