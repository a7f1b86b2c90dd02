/*
 * Drives the coupon screens through Robolectric against the responses of the server rule. Each
 * test starts from a freshly opened main screen whose bar-page modules are laid out, claims a
 * coupon from the bar's coupon list, then finds it under the My tab and uses it. The one-argument
 * claimAndOpenMyCoupons opens the bar coupon list and hands it to the two-argument form, which
 * claims the coupon, checks the toast and walks from My to the coupon list. tearDown takes the
 * controller through pause, stop and destroy after each test.
 */
package com.ralretor.app.baba.ui.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.ui.bar.BarUi;
import com.ralretor.app.baba.ui.main.BarPageUi;
import com.ralretor.app.baba.ui.main.NewMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * 优惠券：领网吧的券，新老会员活动，按状态看我的券，用一张
 */
@RunWith(RobolectricTestRunner.class)
public class CouponJobTest {

    /**
     * A new rule for each test; setUp logs in through it before the main screen is built, so the
     * first load already sees that account.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private ActivityController<NewMainActivity> controller;
    private NewMainActivity main;

    @Before
    public void setUp() {
        // Order matters here: reset, then log in, then open main, so main loads under this test's
        // login.
        BarUi.reset();
        server.login("13800000001", "123456");
        controller = BarUi.openMain();
        main = controller.get();
        // The tests click couponText and other module buttons at once, so they must not start
        // before the modules are in place.
        BarPageUi.waitForModules(main);
    }

    /** 店面页的“优惠券”领一张券，再从“我的”打开我的优惠券 */
    private Activity claimAndOpenMyCoupons(String coupon) {
        // The click goes to the parent of the coupon label, not the label itself.
        Ui.click((View) main.findViewById(R.id.couponText).getParent());
        Activity barCoupons = Ui.next(main);
        // The full text dump is passed as the message, so a failing check shows what the screen
        // really held.
        assertTrue(Ui.texts(barCoupons), Ui.texts(barCoupons).contains("充值券 | 5.0元 | 元 | 免费饮料券 | 凭券到前台领饮料一瓶"));
        return claimAndOpenMyCoupons(barCoupons, coupon);
    }

    /** 在打开的网吧券列表里领一张券，再从“我的”打开我的优惠券 */
    private Activity claimAndOpenMyCoupons(Activity barCoupons, String coupon) {
        BarPageUi.tap(barCoupons, coupon);
        // The claim must raise this toast before the test leaves the bar list and goes back to
        // main's tabs.
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        // My coupons is reached from main's My tab, so the next activity is taken from main, not
        // from the bar list.
        Ui.click(main, R.id.main_tab_my);
        Ui.click(main, R.id.couponLayout);
        return Ui.next(main);
    }

    /** 关掉主界面：店面页等不再收到后面测试的事件 */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void aClaimedRechargeCouponIsUsedOnTheMemberCard() {
        Activity mine = claimAndOpenMyCoupons("充值券");
        assertTrue(Ui.texts(mine), Ui.texts(mine).contains("适用网吧：极速网咖(人民广场店) | 5元充值券 | 5元 | 充值时可抵扣"));

        BarPageUi.tap(mine, "使用");
        Ui.settle(4000);
        assertTrue(Ui.texts(mine), Ui.texts(mine).contains("[对话框] | 5元已充入会员卡"));
        // Expects 105 after the coupon's 5 yuan is credited; the 0.001 delta absorbs float
        // rounding in the value that getBo returns.
        assertEquals(105f, (Float) BarBus.myBalance(RuntimeEnvironment.getApplication(), 1, true).getBo(), 0.001);

        // 未使用的一页空了，券到了“已使用”
        Ui.click(mine, R.id.text_middle);
        assertTrue(Ui.texts(mine), Ui.texts(mine).contains("未使用 | 已使用 | 已过期 | 使用说明 | 暂无数据 | 使用说明 | 适用网吧：极速网咖(人民广场店) | 5元充值券"));
    }

    @Test
    public void aCustomCouponIsUsedFromItsDetail() {
        Activity mine = claimAndOpenMyCoupons("免费饮料券");
        BarPageUi.tap(mine, "免费饮料券");
        Ui.settle(500);
        // The detail is started from the My coupons list, so Ui.next is asked on mine.
        Activity detail = Ui.next(mine);
        assertTrue(Ui.texts(detail), Ui.texts(detail).contains("极速网咖(人民广场店) | 免费饮料券 | 凭券到前台领饮料一瓶"));

        Ui.click(detail, R.id.use_coupon);
        assertTrue(Ui.texts(detail), Ui.texts(detail).contains("[对话框] | 使用成功，请向网管出示本券"));
        // After a successful use, the detail must have set RESULT_OK for the screen that opened
        // it.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    /** 2.5元的充值券：网吧的券列表、我的券和券详情都显示2.5，不丢小数 */
    @Test
    public void aRechargeCouponOfTwoAndAHalfYuanKeepsItsFraction() {
        Ui.click((View) main.findViewById(R.id.couponText).getParent());
        Activity barCoupons = Ui.next(main);
        ListView list = Ui.find(barCoupons.getWindow().getDecorView(), ListView.class);
        // Row index 2 plus the header count picks the third data row, the 2.5 coupon; with one
        // header that is list row 3.
        View row = Ui.row(list, 2 + list.getHeaderViewsCount());
        assertTrue(Ui.texts(row), Ui.texts(row).contains("充值券 | 2.5元 | 元"));

        // Reuses the bar list that is already open, so the claim does not reopen it from main.
        Activity mine = claimAndOpenMyCoupons(barCoupons, "2.5元");
        assertTrue(Ui.texts(mine), Ui.texts(mine).contains("适用网吧：极速网咖(人民广场店) | 周末充值券 | 2.5元 | 充值时可抵扣"));

        BarPageUi.tap(mine, "周末充值券");
        Ui.settle(500);
        Activity detail = Ui.next(mine);
        // The detail shows the bare number 2.5, with no unit and no rounding to 2 or 3.
        assertTrue(Ui.texts(detail), Ui.texts(detail).contains("极速网咖(人民广场店) | 充值券 | 2.5 | 充值时可抵扣"));
    }

    @Test
    public void theOldAndNewMemberOfferListsBothCouponsAndOpensTheShareSheet() {
        // tapRow waits until the offer row has loaded before tapping it.
        BarPageUi.tapRow(main, "新会员领10元充值券，老会员领3元回馈券。");
        Activity offer = Ui.next(main);
        assertTrue(Ui.texts(offer), Ui.texts(offer).contains("老会员回馈券 | 3元"));
        assertTrue(Ui.texts(offer), Ui.texts(offer).contains("新会员10元券 | 10元"));

        // send_btn opens the share sheet, whose targets then show up in the offer screen's text.
        Ui.click(offer, R.id.send_btn);
        assertTrue(Ui.texts(offer), Ui.texts(offer).contains("朋友圈"));
    }

    @Test
    public void aBarWithoutCouponsSaysSo() {
        // Switches main to another bar, then hands the intent that main started back to the same
        // main through the controller instead of launching a second activity.
        ActivityBuilder.toMainView(main, "SH0002", 2L);
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        // Waits for the new bar's name and settles, so the bar page is done reloading before the
        // coupon click.
        Ui.waitUntil(() -> Ui.texts(main).contains("星际网吧(徐家汇店) | 地址"));
        Ui.settle(1000);

        Ui.click((View) main.findViewById(R.id.couponText).getParent());
        // A bar with no coupons answers the click with a toast and does not open a list.
        assertEquals("该网吧暂无优惠券", ShadowToast.getTextOfLatestToast());
    }
}
