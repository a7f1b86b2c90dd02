/*
 * Tests time-package purchases from the bar home page against the stub server: paying from the
 * member card balance, the lock on a package already bought today, and an unpaid online order
 * voided after its payment is cancelled. openMain logs in and waits for the package entry, and
 * openSlots and openOrders navigate and wait for an expected text. nextOf waits for screens opened
 * after a background request. Direct SlotBus and PayBus calls either prepare server state before
 * the UI is checked or read it back afterwards.
 */
package com.ralretor.app.baba.ui.slot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.bo.BarSlotPaySureBo;
import com.ralretor.app.baba.bo.PayOrderInfoBo;
import com.ralretor.app.baba.bus.PayBus;
import com.ralretor.app.baba.bus.SlotBus;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * 包时：在网吧首页买包时套餐，用会员卡余额付款，看订单详情和“我的”里的包时订单。
 */
@RunWith(RobolectricTestRunner.class)
public class SlotJobTest {

    /**
     * The ID card number used in every bus call of these tests.
     */
    private static final String ID_CARD = "310101199001011234";

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by openMain, which each test calls first.
     */
    private Activity main;

    /** 等from在后台请求之后打开下一个界面 */
    private static Activity nextOf(Activity from) {
        Activity[] next = new Activity[1];
        // Ui.next is polled until it returns a screen; the one-element array lets the lambda keep
        // that screen.
        Ui.waitUntil(() -> (next[0] = Ui.next(from)) != null);
        return next[0];
    }

    /** 登录，等网吧首页的功能列表到了 */
    private void openMain() {
        server.login("13800000001", "123456");
        main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        TextView tab = main.findViewById(R.id.slotText);
        // The entry label shows the package text only after the function list has arrived, so
        // waiting for it orders the later clicks.
        Ui.waitUntil(() -> "包时".contentEquals(tab.getText()));
    }

    /** 网吧首页点“包时” */
    private Activity openSlots() {
        // The click goes to the row holding slotText, the parent view of that label.
        Ui.click((View) main.findViewById(R.id.slotText).getParent());
        Activity slots = nextOf(main);
        Ui.waitUntil(() -> Ui.texts(slots).contains("通宵包"));
        return slots;
    }

    /** “我的”里点包时订单 */
    private Activity openOrders(String text) {
        Ui.click(main, R.id.main_tab_my);
        Ui.click(main, R.id.slotOrderLayout);
        Activity orders = Ui.next(main);
        Ui.waitUntil(() -> Ui.texts(orders).contains(text));
        return orders;
    }

    private static View firstRow(Activity activity, int listId) {
        ListView list = ((RalretorListView) activity.findViewById(listId)).getListView();
        // The first data row is the child at index getHeaderViewsCount, which skips any header
        // views. getChildAt counts laid-out children only.
        return list.getChildAt(list.getHeaderViewsCount());
    }

    @Test
    public void aPackagePaidFromTheMemberCardIsPlacedAndListedInTheOrders() {
        openMain();
        Activity slots = openSlots();
        Ui.click(firstRow(slots, R.id.listView).findViewById(R.id.orderBtn));
        Activity commit = nextOf(slots);
        // The confirm screen shows the package price, 30.0 to pay.
        assertTrue(Ui.texts(commit).contains("需支付30.0元"));

        Ui.click(commit, R.id.payBtn);
        // Paying opens a popup sheet in the background, so the test waits for the application's
        // latest popup window.
        Ui.waitUntil(() -> shadowOf((Application) context).getLatestPopupWindow() != null);
        PopupWindow sheet = shadowOf((Application) context).getLatestPopupWindow();
        // Before paying, the sheet shows a balance of 100.00.
        assertEquals("余额100.00元", ((TextView) sheet.getContentView().findViewById(R.id.balanceView)).getText().toString());
        Ui.click(sheet.getContentView().findViewById(R.id.payBtn));
        Activity detail = nextOf(commit);
        // After paying, both the package list and the confirm screen finish, and the order detail
        // screen opens.
        assertTrue(slots.isFinishing() && commit.isFinishing());
        Ui.waitUntil(() -> Ui.texts(detail).contains("购买成功"));
        String texts = Ui.texts(detail);
        assertTrue(texts, texts.contains("支付成功") && texts.contains("购买成功，到店上机时使用"));
        BarSlotPaySureBo card = (BarSlotPaySureBo) SlotBus.paySure(context, "SH0001", ID_CARD, "P102", "电竞区").getBo();
        // The card balance read back through paySure must be 100.00 − 30.0 = 70.0.
        assertEquals(70.0, card.balance, 0.001);

        Activity orders = openOrders("支付成功");
        texts = Ui.texts(orders);
        // The orders list in My shows the paid order with its package name.
        assertTrue(texts, texts.contains("支付成功") && texts.contains("普通区通宵10小时"));
    }

    @Test
    public void aPackageBoughtTodayCannotBeOrderedAgain() {
        openMain();
        // 先用会员卡买下通宵包（与包时页同一个接口）
        assertTrue(SlotBus.vipPay(context, "SH0001", ID_CARD, "P101", "普通区").isSuccess());
        Activity slots = openSlots();
        View row = firstRow(slots, R.id.listView);
        TextView order = row.findViewById(R.id.orderBtn);
        assertEquals(context.getString(R.string.have_buyed), order.getText().toString());
        Ui.click(order);
        assertNull(shadowOf(slots).getNextStartedActivity());
    }

    @Test
    public void anOnlineOrderLeftUnpaidAndCancelledEndsVoid() {
        openMain();
        // 钱包选定支付方式后建的包时订单（替身不收款），再在充值订单里取消它的支付单
        PayOrderInfoBo order = SlotBus.payOrderInfo(context, "SH0001", 30, ID_CARD, 1, "1001001", "P101", "普通区");
        Activity orders = openOrders("未支付");
        assertTrue(Ui.texts(orders).contains("未支付"));
        // The first orders screen is finished so that the next openOrders opens a fresh one loaded
        // after the cancellation.
        orders.finish();
        // Cancelling the order's payment through PayBus must succeed before the orders are opened
        // again.
        assertTrue(PayBus.cancelOrderPayInfo(context, order.orderNo, ID_CARD).isSuccess());

        orders = openOrders("已作废");
        // text_left switches tabs in the orders screen. The voided order must then appear together
        // with its packageOrderId.
        Ui.click(orders, R.id.text_left);
        String texts = Ui.texts(orders);
        assertTrue(texts, texts.contains("已作废") && texts.contains(order.packageOrderId));
    }
}
