package com.ralretor.app.baba.ui.sign;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.base.ActivityBuilder;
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
 * 在网吧签到（签到网页）和签到记录
 */
@RunWith(RobolectricTestRunner.class)
public class SignJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private ActivityController<NewMainActivity> controller;

    /** 关掉主界面：店面页等不再收到后面测试的事件 */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    @Test
    public void theSignPageSignsOnceADayAndTheHistoryCountsIt() {
        BarUi.reset();
        server.login("13800000001", "123456");
        controller = BarUi.openMain();
        NewMainActivity main = controller.get();
        BarPageUi.waitForModules(main);
        Ui.click((View) main.findViewById(R.id.signText).getParent());
        Activity web = Ui.next(main);

        assertTrue(BarPageUi.url(web), BarPageUi.url(web).startsWith(server.host + "/app/h5/sign.html?snbid=SH0001&ticket="));
        assertTrue(BarPageUi.openPage(web).contains("签到成功，已连续签到1天"));
        assertTrue(BarPageUi.openPage(web).contains("今天已经签到过了，已连续签到1天"));

        // 签到记录（应用里没有入口，用它的界面方法打开）
        ActivityBuilder.toSignHistoryView(main, main.mAdapter.getBarFragment().getmCurrentBarBo());
        Activity history = Ui.next(main);
        assertTrue(Ui.texts(history), Ui.texts(history).contains("签到记录 | 查看奖品 | 连续签到 | 累计签到 | 小明 | 1天 | 1天 | 1天 | 连续签到3天 | 奖励2.0元 | 未领取"));
    }
}
