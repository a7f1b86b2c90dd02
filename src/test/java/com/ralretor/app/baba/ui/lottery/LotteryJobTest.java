/*
 * Opens the lottery tab's web page and plays the page's side of its JS bridge. page builds a
 * message naming a handler and sends it to the bridge object the app registered on the WebView.
 * answer reads the last script the app evaluated, which is the reply. setUp logs in, opens main,
 * selects the tab and keeps the container's first child as the WebView, so every test talks to
 * that same view.
 */
package com.ralretor.app.baba.ui.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.ui.bar.BarUi;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.pay.RechargeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * 发现（一元夺宝）标签页：网页经JS桥调用应用的支付（微信、QQ钱包都没装，不付款）、设备信息和充值
 */
@RunWith(RobolectricTestRunner.class)
public class LotteryJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private NewMainActivity main;
    private WebView web;

    @Before
    public void setUp() {
        BarUi.reset();
        server.login("13800000002", "654321");
        main = BarUi.openMain().get();
        Ui.click(main, R.id.main_tab_lottery);
        // The tab is item 2 of main's adapter; its fragment view holds the WebView as the
        // container's first child.
        web = (WebView) ((ViewGroup) main.mAdapter.getItem(2).getView().findViewById(R.id.container)).getChildAt(0);
    }

    @Test
    public void thePageOfTheTabPaysThroughTheBridgeAndIsLeftUnpaid() throws Exception {
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/app/h5/page.html?name=oneYuan"));

        page("payByWx", "{\"mhtOrderNo\":\"1\",\"mhtOrderAmt\":\"100\"}");
        // With neither payment app installed, each pay handler answers that the version cannot
        // pay, and no payment starts.
        assertTrue(answer(), answer().contains("当前微信版本不支持支付"));
        page("payByQQ", "{\"tokenId\":\"t1\",\"serialNumber\":\"1\"}");
        assertTrue(answer(), answer().contains("当前QQ版本不支持支付"));
        page("getOperationInfo", null);
        assertTrue(answer(), answer().contains("02:00:00:00:00:00"));
    }

    @Test
    public void thePageOpensTheRechargeWithItsAmount() throws Exception {
        page("recharge", "{\"amount\":\"50\",\"payby\":\"10011\"}");
        Intent recharge = shadowOf(main).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // The amount from the page's data reaches the recharge screen as a string extra.
        assertEquals("50", recharge.getStringExtra("param_pay_money"));
        assertEquals("310101199202022345", recharge.getStringExtra("param_user"));
    }

    /** 网页经JS桥调用应用的handler（页面发给应用的消息） */
    private void page(String handler, String data) throws Exception {
        // The bridge is fetched by the name it was registered under. send is found by reflection,
        // because the test holds the bridge only as Object.
        Object bridge = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeNative");
        Method send = bridge.getClass().getMethod("send", String.class);
        send.setAccessible(true);
        // data is sent as a quoted JSON string, not a nested object, and a missing data as the
        // literal null. The callbackId lets the app address its reply.
        send.invoke(bridge, "{\"handlerName\":\"" + handler + "\",\"data\":" + (data == null ? "null" : org.json.JSONObject.quote(data))
                + ",\"callbackId\":\"js_1\"}");
        // Lets the handler run and post its reply before answer reads it.
        Ui.settle(200);
    }

    /** 应用交回网页的最后一条消息 */
    private String answer() {
        return shadowOf(web).getLastEvaluatedJavascript();
    }
}
