/*
 * Robolectric tests for the recharge order list under the my tab. openOrders logs in and creates a
 * 50 yuan unpaid order directly through PayBus.payOrderInfo. It then opens the main activity's my
 * tab and order list, waits for that order number, and keeps it in orderNo for the assertions. One
 * test continues the payment unpaid, cancels the order, opens its detail and starts a new
 * recharge. The other marks the order paid using RechargeJobTest's helpers and follows the result
 * page back to the main activity.
 */
package com.ralretor.app.baba.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.evredex.rechargesdk.entity.OrderResult;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.bo.BarBo;
import com.ralretor.app.baba.bus.PayBus;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 充值订单：“我的”里的充值订单列表，继续付款、取消、订单详情，付款后的结果页。
 * 订单由充值SDK选定支付方式后的回调建立（PayBus.payOrderInfo），替身不收款。
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeOrderJobTest {

    @Rule
    public StubServerRule server = new StubServerRule(true);

    private Activity main;
    private String orderNo;

    /** 建一张50元的待付款订单，从“我的”打开充值订单 */
    private Activity openOrders() {
        server.login("13800000001", "123456");
        // The order is created up front, so the list has one entry without going through the
        // recharge page.
        OrderResult order = PayBus.payOrderInfo(RuntimeEnvironment.getApplication(), "SH0001", 50, "310101199001011234", 1, "1001001");
        orderNo = order.getPayNo();
        main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Ui.click(main, R.id.main_tab_my);
        Ui.click(main, R.id.rechargeOrderLayout);
        Activity orders = Ui.next(main);
        // The order list loads asynchronously.
        Ui.waitUntil(() -> Ui.texts(orders).contains(orderNo));
        return orders;
    }

    @Test
    public void anUnpaidOrderIsContinuedUnpaidThenCancelledAndRechargedAgain() {
        Activity orders = openOrders();
        String texts = Ui.texts(orders);
        // The expected 55 is the 50 ordered plus the tier bonus.
        assertTrue(texts, texts.contains(orderNo) && texts.contains("待付款") && texts.contains("预计到账：55元"));

        // Continuing opens the SDK screen for this order; the payment still fails.
        Ui.click(orders.findViewById(R.id.goon_text));
        RechargeJobTest.payInSdk(-1);
        RechargeJobTest.waitForToast(RechargeJobTest.UNPAID);
        assertEquals(RechargeJobTest.UNPAID, ShadowToast.getTextOfLatestToast());

        Ui.click(orders.findViewById(R.id.cancel_text));
        Ui.waitUntil(() -> Ui.texts(orders).contains("已取消"));
        assertTrue(Ui.texts(orders).contains("已取消"));
        // The cancel is checked in the stub store's order row as well as on screen.
        assertEquals(7, RechargeJobTest.table("payOrders").get(0).getIntValue("status"));

        ListView list = ((RalretorListView) orders.findViewById(R.id.my_booseat_list)).getListView();
        int row = list.getHeaderViewsCount();
        // The first row after the headers is this order.
        list.performItemClick(list.getChildAt(row), row, 0);
        Activity detail = Ui.next(orders);
        assertTrue(Ui.texts(detail).contains("等待付款"));
        // This button starts a new recharge for the same bar, passed in as param_bar.
        Ui.click(detail, R.id.create_order_btn);
        Intent[] started = new Intent[1];
        // Polls, because the start can come after an asynchronous step.
        Ui.waitUntil(() -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        Intent recharge = started[0];
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        assertEquals("SH0001", ((BarBo) recharge.getSerializableExtra("param_bar")).snbid);
    }

    /** 付款成功只在测试里：在替身服务器里把订单标成已付款、送回SDK的成功结果 */
    @Test
    public void anOrderPaidWhenContinuedShowsItsResultAndLinksBackToTheOrders() throws Exception {
        Activity orders = openOrders();
        Ui.click(orders.findViewById(R.id.goon_text));
        RechargeJobTest.payInSdk(-1);
        RechargeJobTest.waitForToast(RechargeJobTest.UNPAID);
        // Marked paid before the success result is sent, so the list and the result page both read
        // it as paid.
        RechargeJobTest.markPaid(orderNo);
        // The result goes to the orders activity's handler, because that activity launched the SDK
        // here.
        RechargeJobTest.sendPayResult(orders, PayCode.RESULT_PAY_SUCCESS);

        // The list shows the order as paid before the result page opens.
        assertTrue(Ui.texts(orders).contains("已付款"));
        Activity result = Ui.next(orders);
        Ui.waitUntil(() -> Ui.texts(result).contains("充值成功"));
        String texts = Ui.texts(result);
        assertTrue(texts, texts.contains("充值成功") && texts.contains("极速网咖(人民广场店)") && texts.contains(orderNo));

        Ui.click(result, R.id.view_recharge_records);
        // The records link leads back to the main activity.
        assertEquals(NewMainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }
}
