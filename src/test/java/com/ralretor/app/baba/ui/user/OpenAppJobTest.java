/*
 * Runs the app's start-up paths against the stub server. These are the splash screen and its
 * first-run guide, the splash image fetched through RalretorDownloadService, a saved user restored
 * after a simulated restart, and an expired session. Tests build SplashActivity or another screen
 * with Robolectric. They then check the guide layout's visibility, the activity that follows, the
 * current user on the shared app field, or the latest toast. assertEveryPageShowsAPicture serves
 * the guide pager test: it requires that the inner ViewPager has pages and that each one holds a
 * drawable.
 */
package com.ralretor.app.baba.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.base.SplashActivity;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.RalretorDownloadService;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.ui.bookorder.BookSeatOrderActivity;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.stub.server.StubServer;
import com.ralretor.app.utils.FileUtils;
import com.ralretor.app.view.imagePager.ImageCellBo;
import com.ralretor.app.view.imagePager.ImageViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/**
 * 打开应用：闪屏（图片来自服务器，下次启动时显示）、第一次运行的引导页、登录后进入主界面；再次启动时恢复保存的用户；会话失效时退出登录回到主界面
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAppJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The Robolectric application, used both to read and clear the current user and to rerun
     * onCreate.
     */
    private final BabaApplication app = (BabaApplication) RuntimeEnvironment.getApplication();

    @Test
    public void theFirstRunShowsTheGuideAndLogsInToTheMainScreen() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Ui.settle(2600);
        // On a first run the guide layout is visible once the splash wait is over.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.guide_layout).getVisibility());

        Ui.click(splash, R.id.guide_login_btn);
        Activity login = Ui.next(splash);
        Ui.type(login, R.id.phone_edit, "13800000001");
        Ui.type(login, R.id.pwd_edit, "123456");
        Ui.click(login, R.id.login_btn);
        Ui.settle(1500);

        assertTrue(Ui.next(login) instanceof NewMainActivity);
        // The login is checked through the default user stored by UserBus, so it must have been
        // saved, not only held in memory.
        assertEquals("13800000001", UserBus.findDefaultUserBo(app).mobile);
    }

    @Test
    public void guideImagesFromAnAddressShowTheDefaultPictures() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Ui.settle(2600);
        ImageViewPager pager = splash.findViewById(R.id.guide_pager);
        // One image cell, whose address is on the stub server, is reused for every page.
        ImageCellBo image = new ImageCellBo(server.host + "/img/guide/1.png");

        // The source is swapped from three pages to one on the same pager, so a multi-page and a
        // single-page source are each checked.
        pager.changeSource(Arrays.asList(image, image, image));
        assertEveryPageShowsAPicture(pager);
        pager.changeSource(Collections.singletonList(image));
        assertEveryPageShowsAPicture(pager);
    }

    private static void assertEveryPageShowsAPicture(ImageViewPager pager) {
        Ui.settle(300);
        // The pages are the children of the ViewPager nested inside ImageViewPager.
        ViewPager pages = Ui.find(pager, ViewPager.class);
        // This requires at least one page, because the loop below would pass on an empty pager.
        assertTrue(pages.getChildCount() > 0);
        for (int i = 0; i < pages.getChildCount(); i++) {
            // Each page is cast to ImageView and must hold a drawable, and the index names the
            // failing page.
            assertNotNull("page " + i, ((ImageView) pages.getChildAt(i)).getDrawable());
        }
    }

    @Test
    public void theFlashImageFromTheServerShowsOnTheNextStart() {
        // Storage is reported mounted before the first splash runs, since the downloaded image is
        // expected under FileUtils.getGuidePath.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Ui.settle(500);
        // Robolectric does not run started services by itself, so the intent the splash started is
        // taken from the shadow application and run with startId 1.
        Intent download = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(RalretorDownloadService.class, download).create().startCommand(0, 1);
        Ui.settle(1500);

        Activity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) next.findViewById(R.id.splash_img)).getDrawable()).getBitmap();
        // The second splash's bitmap must come from a path under FileUtils.getGuidePath, which is
        // where the downloaded image is checked for.
        assertTrue(shadowOf(shown).getCreatedFromPath().startsWith(FileUtils.getGuidePath(app)));
    }

    @Test
    public void aLaterStartRestoresTheSavedUserAndOpensTheMainScreen() {
        // key_first_run set to false stops the guide, so the splash goes on to the next screen.
        RalretorSharedPreferences.setValue(app, "key_first_run", false);
        // Logging in first gives the app a stored user to restore.
        server.login("13800000001", "123456");
        // 进程重新启动：内存里没有用户，应用从本地数据库恢复
        app.setCurrentUser(null);
        app.onCreate();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Ui.settle(2600);

        assertTrue(Ui.next(splash) instanceof NewMainActivity);
        // The restored user must be the one that logged in before the simulated restart.
        assertEquals("13800000001", ((UserBo) app.getCurrentUser()).mobile);
    }

    @Test
    public void anExpiredSessionLogsTheUserOutAndReturnsToTheMainScreen() throws Exception {
        // The user logs in before the restart, so the client keeps a session the restarted server
        // does not hold; restarting on StubServer.port() keeps the client's address valid.
        server.login("13800000001", "123456");
        // 服务器重启，会话都失效了
        StubServer.start(StubServer.port(), 0);

        // The order screen makes the server call that meets the expired session.
        Activity orders = Robolectric.buildActivity(BookSeatOrderActivity.class).setup().get();
        Ui.settle(1500);

        // The expired session must do four things, each checked: clear the current user, show the
        // toast, start NewMainActivity and finish the order screen.
        assertNull(app.getCurrentUser());
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(NewMainActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
        assertTrue(orders.isFinishing());
    }
}
