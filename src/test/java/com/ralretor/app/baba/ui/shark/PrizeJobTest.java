/*
 * Covers red packets: the Wanxiang packet dialog that pops up on the bar page and its prize page,
 * and a shaken red packet listed under My prizes with its result page. setUp resets BarUi and
 * mounts external storage before each test. Each test assigns controller, which tearDown then
 * destroys.
 */
package com.ralretor.app.baba.ui.shark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.ui.bar.BarUi;
import com.ralretor.app.baba.ui.main.BarPageUi;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.widget.WanXiangPrizeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 摇红包和万象红包，我的奖品（红包和其他两页）
 */
@RunWith(RobolectricTestRunner.class)
public class PrizeJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private ActivityController<NewMainActivity> controller;

    /** 关掉主界面：店面页等不再收到后面测试的事件 */
    @After
    public void tearDown() {
        // Every test sets controller; destroying the main screen in lifecycle order stops its
        // pages from receiving events of later tests.
        controller.pause().stop().destroy();
    }

    @Before
    public void setUp() {
        BarUi.reset();
        // 手机上有存储卡：万象红包的图片下载到那里
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void aWanxiangPacketPopsUpOnTheBarPageAndOpensItsPrizePage() {
        server.login("13800000002", "654321");
        controller = BarUi.openMain();
        NewMainActivity main = controller.get();
        // 没关注网吧：默认页推荐附近的星际网吧，关注后打开它的主页
        BarPageUi.tap(main, "关注");
        // Following the bar makes the dialog pop up in the background, so the test polls until the
        // latest dialog is a WanXiangPrizeDialog.
        Ui.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof WanXiangPrizeDialog);

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog must both have that type and still be showing when the enter view is clicked.
        assertTrue(dialog instanceof WanXiangPrizeDialog && dialog.isShowing());
        Ui.click(dialog.findViewById(R.id.wanxiang_prize_enter));
        Activity prize = Ui.next(main);
        assertTrue(Ui.texts(prize), Ui.texts(prize).contains("奖品 | 分享"));
        // The prize page loads the server host plus the H5 page path with name=wanxiang.
        assertEquals(server.host + "/app/h5/page.html?name=wanxiang", BarPageUi.url(prize));

        // 分享到朋友圈：替身的微信没有安装
        Ui.click(prize, R.id.send_btn);
        // Sharing fails here, and the failure is shown as a toast with that text.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShakenRedPacketIsListedInMyPrizes() {
        server.login("13800000001", "123456");
        controller = BarUi.openMain();
        NewMainActivity main = controller.get();
        // 在附近的网吧里选星际网吧
        ActivityBuilder.toMainView(main, "SH0002", 2L);
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        Ui.settle(3000);

        BarPageUi.tapRow(main, "摇一摇");
        Activity packet = Ui.next(main);
        // Opening the page the first time wins an amount matched by the regex; (?s) lets .* cross
        // line breaks and [0-9.]+ takes any amount. Opening it again reports that the packet was
        // already grabbed.
        assertTrue(BarPageUi.openPage(packet).matches("(?s).*恭喜您抢到[0-9.]+元周末红包雨.*"));
        assertTrue(BarPageUi.openPage(packet).contains("您已经抢过这个红包了"));

        Ui.click(main, R.id.main_tab_my);
        Ui.click(main, R.id.rewardLayout);
        Activity prizes = Ui.next(main);
        // My prizes lists the shaken packet under its bar on the first tab.
        assertTrue(Ui.texts(prizes), Ui.texts(prizes).contains("我的奖品 | 摇红包 | 其他 | 星际网吧(徐家汇店) | 周末红包雨"));
        // 其他奖品：关注有礼
        Ui.click(prizes, R.id.text_right);
        assertTrue(Ui.texts(prizes), Ui.texts(prizes).contains("关注有礼"));

        // Tapping the packet row opens its result page, which names the bar and packet and shows
        // one receiver.
        BarPageUi.tap(prizes, "周末红包雨");
        Activity result = Ui.next(prizes);
        assertTrue(Ui.texts(result), Ui.texts(result).contains("星际网吧(徐家汇店) | 周末红包雨"));
        assertTrue(Ui.texts(result), Ui.texts(result).contains("恭喜摇到网费红包 | 已有1人领取"));
    }
}
