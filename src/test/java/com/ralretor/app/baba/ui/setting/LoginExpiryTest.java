package com.ralretor.app.baba.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.ui.bar.FollowedBarActivity;
import com.ralretor.app.baba.ui.main.NewMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * B3 登录失效：账号在另一台设备登录后，本机下一次请求得到LOGIN_SOLE，应用退出登录并回到主界面
 */
@RunWith(RobolectricTestRunner.class)
public class LoginExpiryTest {

    @Rule
    public StubServerRule server = new StubServerRule();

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
