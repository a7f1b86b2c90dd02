/*
 * Tests the sign-in web page of the bar and the sign history screen. setUp logs a user in, opens
 * the main screen and waits for the bar page modules; tearDown destroys the main screen. The first
 * test signs in twice through the web page and then reads the history. The second switches between
 * the history tabs and checks each tab's text colour and background.
 */
package com.ralretor.app.baba.ui.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.ui.bar.BarUi;
import com.ralretor.app.baba.ui.main.BarPageUi;
import com.ralretor.app.baba.ui.main.NewMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * 在网吧签到（签到网页）和签到记录
 */
@RunWith(RobolectricTestRunner.class)
public class SignJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private ActivityController<NewMainActivity> controller;
    private NewMainActivity main;

    /** 登录后打开主界面，等店面页的模块载入 */
    @Before
    public void setUp() {
        BarUi.reset();
        server.login("13800000001", "123456");
        controller = BarUi.openMain();
        main = controller.get();
        BarPageUi.waitForModules(main);
    }

    /** 关掉主界面：店面页等不再收到后面测试的事件 */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void theSignPageSignsOnceADayAndTheHistoryCountsIt() {
        // The click goes to the row holding signText, the parent view of that label.
        Ui.click((View) main.findViewById(R.id.signText).getParent());
        Activity web = Ui.next(main);

        // The URL is the server host plus the sign page with snbid SH0001 and a ticket. The ticket
        // value is not fixed, so only the prefix is checked.
        assertTrue(BarPageUi.url(web), BarPageUi.url(web).startsWith(server.host + "/app/h5/sign.html?snbid=SH0001&ticket="));
        // The first page load signs in; the second load on the same day reports already signed,
        // with the streak still 1 day.
        assertTrue(BarPageUi.openPage(web).contains("签到成功，已连续签到1天"));
        assertTrue(BarPageUi.openPage(web).contains("今天已经签到过了，已连续签到1天"));

        Activity history = openHistory();
        // After one sign-in, the continuous, total and per-user counts all read 1 day, and the
        // continuous reward row shows as not claimed.
        assertTrue(Ui.texts(history), Ui.texts(history).contains("签到记录 | 查看奖品 | 连续签到 | 累计签到 | 小明 | 1天 | 1天 | 1天 | 连续签到3天 | 奖励2.0元 | 未领取"));
    }

    @Test
    public void theTappedHistoryTabIsTheSelectedOne() {
        Activity history = openHistory();
        TextView total = history.findViewById(R.id.title_total);
        TextView continuous = history.findViewById(R.id.title_contune);

        Ui.click(total);
        // The total tab shows its own reward row. It then gets the selected left background and
        // white text, while the continuous tab falls back to the normal right background.
        assertTrue(Ui.texts(history), Ui.texts(history).contains("累计签到7天 | 奖励5.0元"));
        assertTab(total, true, R.drawable.bg_sign_details_tab_left_select);
        assertTab(continuous, false, R.drawable.bg_sign_details_tab_right_normal);

        Ui.click(continuous);
        assertTrue(Ui.texts(history), Ui.texts(history).contains("连续签到3天 | 奖励2.0元"));
        assertTab(total, false, R.drawable.bg_sign_details_tab_left_normal);
        assertTab(continuous, true, R.drawable.bg_sign_details_tab_right_select);
    }

    /** 签到记录（应用里没有入口，用它的界面方法打开） */
    private Activity openHistory() {
        // Passes the bar currently shown by the bar fragment, so the history belongs to that bar.
        ActivityBuilder.toSignHistoryView(main, main.mAdapter.getBarFragment().getmCurrentBarBo());
        return Ui.next(main);
    }

    /** 选中的标签白字，另一个蓝字；背景是各自的选中或普通图 */
    private static void assertTab(TextView tab, boolean selected, int background) {
        // A selected tab must have white text and the other the sign_bg_bule colour.
        assertEquals(tab.getContext().getColor(selected ? R.color.white : R.color.sign_bg_bule), tab.getCurrentTextColor());
        // Backgrounds are compared by constant state, because getDrawable returns a new drawable
        // object on each call while drawables loaded from the same resource share one constant
        // state.
        assertEquals(tab.getContext().getDrawable(background).getConstantState(), tab.getBackground().getConstantState());
    }
}
