/*
 * Tests the bar's hot activities from the main screen: an activity row opens its detail, and the
 * all-activities list opens a web page for each activity type. setUp resets the singletons, logs
 * in and opens main before every test. tearDown destroys that main activity afterwards so its bar
 * page gets no events from later tests. Rows and entries are found by their text through
 * BarPageUi.
 */
package com.ralretor.app.baba.ui.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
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
 * 网吧的热门活动：按类型打开的网页，活动详情，全部活动的列表
 */
@RunWith(RobolectricTestRunner.class)
public class HotActivityJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * JUnit creates a new instance for each test method, so these fields hold only that test's
     * main activity.
     */
    private ActivityController<NewMainActivity> controller;
    private NewMainActivity main;

    @Before
    public void setUp() {
        BarUi.reset();
        // reset() runs before login and openMain so the main screen loads without another test's
        // bar.
        server.login("13800000001", "123456");
        controller = BarUi.openMain();
        main = controller.get();
    }

    /** 关掉主界面：店面页等不再收到后面测试的事件 */
    @After
    public void tearDown() {
        // Pause, stop and destroy run in lifecycle order, so the activity gets each callback
        // before it is torn down.
        controller.pause().stop().destroy();
    }

    @Test
    public void anActivityRowOpensItsDetail() {
        BarPageUi.tapRow(main, "每周五、周六晚上10点到早上8点，普通区通宵30元。");
        Activity detail = Ui.next(main);
        assertTrue(Ui.texts(detail), Ui.texts(detail).contains(
                "活动详情 | 周末通宵特惠 | 2023-11-14 | 每周五、周六晚上10点到早上8点，普通区通宵30元。 | 到前台出示本页面 | 极速网咖(人民广场店)"));
    }

    @Test
    public void allActivitiesOpenTheirPagesByType() {
        BarPageUi.tapRow(main, "查看全部活动");
        Activity all = Ui.next(main);
        String list = Ui.texts(all);
        assertTrue(list, list.contains("热门活动 | 周末通宵特惠"));
        assertTrue(list, list.contains("订座送饮料 | 订座到店上机，前台领饮料一瓶。 | 充值送网费 | 会员充值100元送15元网费。"));

        // 订座活动的网页带“去订座”，充值活动的带“去充值”
        BarPageUi.tap(all, "订座送饮料");
        Activity booking = Ui.next(all);
        assertTrue(Ui.texts(booking), Ui.texts(booking).contains("去订座"));
        assertTrue(BarPageUi.openPage(booking).contains("网咖的最新活动。"));
        BarPageUi.tap(all, "充值送网费");
        Activity recharge = Ui.next(all);
        assertTrue(Ui.texts(recharge), Ui.texts(recharge).contains("去充值"));
        // The recharge page is checked by its URL, built from the server rule's host, instead of
        // by loading its content.
        assertEquals(server.host + "/app/h5/page.html?name=recharge", BarPageUi.url(recharge));
    }
}
