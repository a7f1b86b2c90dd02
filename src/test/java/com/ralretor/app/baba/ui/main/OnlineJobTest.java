/*
 * Robolectric tests that drive the in-bar session screen against the stub server. Each test logs
 * in and opens the main activity, waits for its page modules, then taps the online status bar to
 * reach the session activity. One test checks the staff-call cool-down through toasts. Another
 * checks out with a coupon, then checks the card balance and that the screen finished. The last
 * claims a coupon on the main page first and expects the session screen to show it already
 * applied.
 */
package com.ralretor.app.baba.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.ui.bar.BarUi;
import com.ralretor.app.baba.ui.coupon.MainPageBarCouponActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 在吧上机时：呼叫网管（呼叫后一段时间内不能再叫），用最优的优惠券结账下机
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Kept so tearDown can drive the main activity through pause, stop and destroy.
     */
    private ActivityController<NewMainActivity> controller;
    private NewMainActivity main;

    @Before
    public void setUp() {
        // Resets bar UI state before login, so each test starts from the same point.
        BarUi.reset();
        server.login("13800000001", "123456");
        controller = BarUi.openMain();
        main = controller.get();
        // openOnline needs the online status bar, which lives among these modules, so they must
        // have loaded first.
        BarPageUi.waitForModules(main);
    }

    /** 店面页上的在线状态条（查到在线状态后出现）打开在吧界面 */
    private Activity openOnline() {
        // The status bar stays hidden until the online status query returns, so clicking earlier
        // would hit an invisible view.
        Ui.waitUntil(() -> main.findViewById(R.id.online_layout).getVisibility() == View.VISIBLE);
        Ui.click(main, R.id.online_layout);
        // Ui.next returns the activity that the click started from main.
        return Ui.next(main);
    }

    /** 关掉主界面：店面页等不再收到后面测试的事件 */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void aCalledStaffMemberCannotBeCalledAgainUntilTheCoolDownEnds() {
        Activity online = openOnline();
        // The call panel lists a random-call entry, then each staff member, each with its own call
        // button.
        Ui.click(online, R.id.online_call_layout);
        assertTrue(Ui.texts(online), Ui.texts(online).contains("随机呼叫 | 点击呼叫 | 阿杰 | 点击呼叫"));

        GridView staff = online.findViewById(R.id.online_gridview);
        // Position 1 is the named staff member; nobody has been called yet, so this call is
        // accepted.
        staff.performItemClick(null, 1, 1);
        Ui.settle(500);
        assertEquals("已呼叫网管，请稍候", ShadowToast.getTextOfLatestToast());
        // Position 0 is the random call, and it is refused inside the cool-down, so the cool-down
        // covers every call and not only the same staff member.
        staff.performItemClick(null, 0, 0);
        Ui.settle(500);
        assertEquals("您刚呼叫过网管，请稍后再呼叫", ShadowToast.getTextOfLatestToast());

        // Advancing 11 seconds moves past the cool-down, after which the same random call is
        // accepted again.
        Ui.settle(11000);
        staff.performItemClick(null, 0, 0);
        Ui.settle(500);
        assertEquals("已呼叫网管，请稍候", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkingOutTakesTheBarsBestCouponAndEndsTheSession() {
        Activity online = openOnline();
        // With no coupon held, the screen shows the cost and the seat, a claim-coupon button and
        // the confirm-checkout button.
        assertTrue(Ui.texts(online), Ui.texts(online).contains("5.0 | 机号：A3 | 领取优惠券 | 确认下机"));

        // Claiming replaces the claim button with the 5.0 deduction and the check-out-now button.
        Ui.click(online, R.id.obtain_coupon_btn);
        assertTrue(Ui.texts(online), Ui.texts(online).contains("优惠券抵扣5.0元 | 立即下机"));
        Ui.click(online, R.id.uc_checkout_now_btn);
        Ui.settle(500);
        assertEquals("结账成功", ShadowToast.getTextOfLatestToast());
        // Checkout finishes the session screen and hands RESULT_OK back to its caller.
        assertTrue(online.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(online).getResultCode());
        // 5元券充入会员卡，上机5元从卡里扣
        assertEquals(100f, (Float) BarBus.myBalance(RuntimeEnvironment.getApplication(), 1, true).getBo(), 0.001);

        // 页面上的在线条还没刷新时再点：已经不在线，界面提示后关闭
        Activity again = openOnline();
        // The main page's online bar has not refreshed yet, so the screen still opens, finds no
        // session and closes itself.
        assertEquals("您当前不在线", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aCouponAlreadyHeldIsUsedWithoutClaimingAnother() {
        // The clickable area for the coupon entry is the parent of the couponText view.
        Ui.click((View) main.findViewById(R.id.couponText).getParent());
        MainPageBarCouponActivity coupons = Ui.next(main);
        // Claims the recharge coupon from the main page's coupon list before the session screen is
        // opened.
        BarPageUi.tap(coupons, "充值券");
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());

        Activity online = openOnline();
        // Because a coupon is already held, the screen goes straight to the deduction and
        // check-out-now, with no claim button.
        assertTrue(Ui.texts(online), Ui.texts(online).contains("5.0 | 机号：A3 | 优惠券抵扣5.0元 | 立即下机"));
    }
}
