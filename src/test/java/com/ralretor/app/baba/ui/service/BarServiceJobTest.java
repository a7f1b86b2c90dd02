/*
 * Checks the bar service screen reached from the bar page of the main screen. It logs a user in,
 * opens the main screen, waits for the bar page modules and clicks the service entry. It then
 * reads the base service texts, and reads the machine configuration only after switching to its
 * tab. tearDown destroys the main screen after the test.
 */
package com.ralretor.app.baba.ui.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.ui.bar.BarUi;
import com.ralretor.app.baba.ui.main.BarPageUi;
import com.ralretor.app.baba.ui.main.NewMainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * 网吧服务：基础服务和机器配置两页
 */
@RunWith(RobolectricTestRunner.class)
public class BarServiceJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private ActivityController<NewMainActivity> controller;

    /** 关掉主界面：店面页等不再收到后面测试的事件 */
    @After
    public void tearDown() {
        // The controller is set only inside the test. Pausing, stopping and destroying in
        // lifecycle order shuts the screen down fully before the next test class runs.
        controller.pause().stop().destroy();
    }

    @Test
    public void theServiceCentreShowsTheBaseServicesThenTheComputersOnItsSecondTab() {
        BarUi.reset();
        server.login("13800000001", "123456");
        controller = BarUi.openMain();
        NewMainActivity main = controller.get();
        // The service entry exists only once the bar page modules have loaded, so the click must
        // wait for them.
        BarPageUi.waitForModules(main);
        // The click goes to the row that holds serviceText, the parent view of that label.
        Ui.click((View) main.findViewById(R.id.serviceText).getParent());
        Activity service = Ui.next(main);

        String page = Ui.texts(service);
        assertTrue(page, page.contains("网吧服务 | 基础服务 | 配置信息 | 极速网咖(人民广场店) | WiFi： | JISU-5G | 密码： | 88886666 | 地址： | 上海市黄浦区人民大道100号3楼"));
        assertTrue(page, page.contains("饮料： | 可乐、雪碧 3元/瓶 | 泡面： | 红烧牛肉面 6元/碗"));
        // 配置页第一次打开时才去取
        assertFalse(page, page.contains("普通区"));

        // Switching to configTab fetches the configuration. Both areas, each with its hourly
        // price, then appear in the page texts.
        Ui.click(service, R.id.configTab);
        page = Ui.texts(service);
        assertTrue(page, page.contains("普通区 | 5元/小时 | CPU： | i5-12400F | 显卡： | RTX 3060"));
        assertTrue(page, page.contains("电竞区 | 8元/小时 | CPU： | i7-13700K"));
    }
}
