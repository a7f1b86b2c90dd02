/*
 * Checks that a top bar skin is downloaded in the background on one start of the main screen and
 * shown on the next. The test mounts external storage and starts the main screen. It then finds
 * the RalretorDownloadService start among started services and runs that service by hand. It waits
 * until TB_TOP_BAR_SKIN can be listed, destroys the first screen and builds a new one. The
 * drawable held by ThemeHelper must be the very object set as the top bar background.
 */
package com.ralretor.app.baba.ui.setting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.bo.SkinInfoBo;
import com.ralretor.app.baba.bus.RalretorDownloadService;
import com.ralretor.app.baba.db.BabaDbHelper;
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

/**
 * 后台任务：皮肤下载和顶部导航条的皮肤（登录失效见 ui/user/OpenAppJobTest）
 */
@RunWith(RobolectricTestRunner.class)
public class SkinJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aNewSkinIsDownloadedAndItsTopBarShownOnTheNextStart() {
        // 皮肤图片只下载到SD卡
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.login("13800000001", "123456");
        ActivityController<NewMainActivity> first = Robolectric.buildActivity(NewMainActivity.class).setup();
        // The settle gives the main screen time to fetch the skin list and start the download
        // service.
        Ui.settle(1000);
        Intent download;
        // Other services may have been started first; the loop skips started service intents until
        // the download service's.
        do {
            download = shadowOf(app).getNextStartedService();
        } while (!RalretorDownloadService.class.getName().equals(download.getComponent().getClassName()));
        // Robolectric only records started services, so the service is created and fed the
        // recorded intent with one start command.
        Robolectric.buildService(RalretorDownloadService.class, download).create().startCommand(0, 1);
        // Waits until the list query on TB_TOP_BAR_SKIN returns non-null, which this test takes as
        // the sign that the skin was stored.
        Ui.waitUntil(() -> BabaDbHelper.getInstance().list(app, "TB_TOP_BAR_SKIN", null, null, null, null, SkinInfoBo.class) != null);

        // The first screen is destroyed before the second is built, so the skin must come from
        // what was stored rather than from the running screen.
        first.destroy();
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        NewMainActivity main = controller.get();
        Ui.settle(1000);
        Drawable skin = ThemeHelper.getInstance().getTopBarBgDrawable();
        assertNotNull(skin);
        // assertSame requires the identical instance, not just an equal image.
        assertSame(skin, main.findViewById(R.id.simple_topbar_bg).getBackground());
        controller.destroy();
    }
}
