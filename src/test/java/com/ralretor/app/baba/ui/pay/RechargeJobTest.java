/*
 * Robolectric tests for recharging a bar membership card through the recharge SDK, against a stub
 * server built with the gateway flag. openRecharge logs in, waits for the recharge entry on the
 * main page, and builds RechargeActivity from the intent that entry starts. confirmPay, openSdk
 * and payInSdk then drive the confirm popup and the SDK screen, whose result appears as a toast.
 * No wallet pays, so every SDK payment ends in the UNPAID toast. Success is simulated in two
 * steps: markPaid edits the stub's payOrders table, which table reaches by reflection, and
 * sendPayResult posts a Result to the activity's private handler. RechargeOrderJobTest reuses
 * these static helpers.
 */
package com.ralretor.app.baba.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evredex.rechargesdk.entity.Result;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.stub.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 充值：从网吧首页进入充值，选金额、换会员卡、搜索网吧、随机奖励，确认支付后由充值SDK付款：
 * SDK向替身网关要支付方式，用户选一种，应用建单；本机没有钱包能付款，订单待付款。只有付款成功的那条测试在测试代码里把订单标成已付款。
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobTest {

    /**
     * The toast the SDK shows for a failed payment; every SDK payment in these tests ends with it.
     */
    static final String UNPAID = "支付结果:0x1001-支付失败";

    @Rule
    public StubServerRule server = new StubServerRule(true);

    /**
     * The main activity, kept so later steps can open its my tab.
     */
    private Activity main;

    /** 登录，等网吧首页的功能列表到了再点“充值”（充值页是singleTask，保留它的controller以便送回新的Intent） */
    private ActivityController<RechargeActivity> openRecharge() {
        server.login("13800000001", "123456");
        main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        TextView tab = main.findViewById(R.id.rechargeText);
        // The entry gets its label only after the bar page's function list arrives; clicking
        // before then would hit an unlabelled view.
        Ui.waitUntil(() -> "充值".contentEquals(tab.getText()));
        Ui.click((View) tab.getParent());
        // The started intent is taken and the activity built by hand, so the test keeps the
        // controller that newIntent needs later.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class, intent).setup();
        // 本店的充值档位到了（最高一档200元）
        Ui.waitUntil(() -> Ui.texts(controller.get()).contains("200元"));
        return controller;
    }

    private static String text(Activity activity, int id) {
        // Reads the current text of a TextView by id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 确认弹窗里点“确认支付” */
    public static void confirmPay(Activity activity) {
        // recharge_now opens the confirm popup, and payBtn inside it starts the payment.
        Ui.click(activity, R.id.recharge_now);
        // A popup is not part of the activity's views, so it is fetched from the application
        // shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Ui.click(popup.getContentView().findViewById(R.id.payBtn));
    }

    /** 等充值SDK打开它的支付界面 */
    public static Activity openSdk() {
        // A one-element array, because the lambda can only assign through an effectively final
        // reference.
        Intent[] started = new Intent[1];
        // Polls until any activity start is queued; the first one must be the SDK screen.
        Ui.waitUntil(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(com.evredex.rechargesdk.activity.RechargeActivity.class.getName(), started[0].getComponent().getClassName());
        // The SDK activity is built from that intent so the test can drive its views.
        return Robolectric.buildActivity(com.evredex.rechargesdk.activity.RechargeActivity.class, started[0]).setup().get();
    }

    /** 充值SDK的支付界面：等它打开，way不小于0时换成列表里第way种支付方式，点支付 */
    static Activity payInSdk(int way) {
        Activity sdk = openSdk();
        // A negative way keeps the SDK's default payment method.
        if (way >= 0) {
            Ui.click(sdk, R.id.rl_pay_type_select);
            ListView ways = sdk.findViewById(R.id.paytype_list);
            // Ui.row gives the row view at that position; its item layout carries the click.
            Ui.click(Ui.row(ways, way).findViewById(R.id.rl_paytype_item));
        }
        Ui.click(sdk, R.id.btn_pay);
        return sdk;
    }

    /** SDK的结果是一条提示 */
    static void waitForToast(String text) {
        // Polls, because the SDK reports its result asynchronously.
        Ui.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRechargeFromTheBarPageStaysUnpaid() {
        RechargeActivity recharge = openRecharge().get();
        assertTrue(Ui.texts(recharge).contains("极速网咖(人民广场店)"));
        // The card number is shown masked.
        assertEquals("3101011990******34", text(recharge, R.id.vip_card_no));
        // 默认第三档：充50送5
        assertEquals("50元", text(recharge, R.id.pay_sum));
        // 55 is the 50 paid plus the 5 bonus.
        assertEquals("55元", text(recharge, R.id.recharge_sum));

        GridView grid = recharge.findViewById(R.id.recharge_mount_gridview);
        // Position 1 is the 20 yuan tier.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("20元", text(recharge, R.id.pay_sum));

        confirmPay(recharge);
        // SDK的支付界面：默认支付宝，换成微信支付再付
        Activity sdk = payInSdk(1);
        waitForToast(UNPAID);
        assertEquals(UNPAID, ShadowToast.getTextOfLatestToast());
        // The SDK screen finishes itself after the failed payment.
        assertTrue(sdk.isFinishing());
        // No result page is started, because the payment did not succeed.
        assertNull(shadowOf(recharge).getNextStartedActivity());
        // The order created during the SDK flow is the first row of the stub table; its money
        // matches the 20 yuan tier and its pay mode follows the method chosen above.
        JSONObject order = table("payOrders").get(0);
        assertEquals("1001101", order.getString("payMode"));
        assertEquals(20.0, order.getDoubleValue("money"), 0.001);

        // 我的 → 充值订单：这张订单待付款
        Ui.click(main, R.id.main_tab_my);
        Ui.click(main, R.id.rechargeOrderLayout);
        Activity orders = Ui.next(main);
        // The order list loads asynchronously, so the test waits for this order's number.
        Ui.waitUntil(() -> Ui.texts(orders).contains(order.getString("orderNo")));
        String texts = Ui.texts(orders);
        assertTrue(texts, texts.contains(order.getString("orderNo")) && texts.contains("待付款"));
    }

    @Test
    public void anOtherAmountMustBeOneToAThousandAndGetsItsTierAward() {
        RechargeActivity recharge = openRecharge().get();
        GridView grid = recharge.findViewById(R.id.recharge_mount_gridview);
        // Position 5 is the other-amount cell, which opens an input dialog.
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        Dialog dialog = ShadowDialog.getLatestDialog();

        ((TextView) dialog.findViewById(R.id.input_mount)).setText("2000");
        // 2000 is above 1000, so a range toast appears and the dialog stays open.
        Ui.click(dialog.findViewById(R.id.okBtn));
        assertEquals("请输入1到1000之间的整数金额", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((TextView) dialog.findViewById(R.id.input_mount)).setText("150");
        Ui.click(dialog.findViewById(R.id.okBtn));
        // The award is worked out after the amount is accepted, so the test waits for the recharge
        // sum rather than the pay sum.
        Ui.waitUntil(() -> "165元".equals(text(recharge, R.id.recharge_sum)));
        // 150元够得着100元档：网吧送10元、网卡送5元
        assertEquals("150元", text(recharge, R.id.pay_sum));
        assertEquals("165元", text(recharge, R.id.recharge_sum));
    }

    @Test
    public void aCardAddedInTheCardListIsChosenAndItsMembershipChecked() {
        RechargeActivity recharge = openRecharge().get();
        // Opens the card list from the recharge page.
        Ui.click(recharge, R.id.change_vip_card);
        Activity cards = Ui.next(recharge);
        Ui.waitUntil(() -> Ui.texts(cards).contains("3101011990******34"));
        assertTrue(Ui.texts(cards).contains("3101011990******34"));

        Ui.click(cards, R.id.addbtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView name = dialog.findViewById(R.id.vip_user_name);
        ((TextView) dialog.findViewById(R.id.input_vip_no)).setText("310101199202022345");
        // Typing an id number starts a lookup that fills in the masked holder name.
        Ui.waitUntil(() -> name.getText().length() > 0);
        assertEquals("*小红", name.getText().toString());
        Ui.click(dialog.findViewById(R.id.okBtn));
        waitForToast("添加成功");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        ListView list = cards.findViewById(R.id.listView);
        // The first row after the headers; the test expects it to be the card just added.
        int row = list.getHeaderViewsCount();
        // Choosing a card finishes the list and hands the card back to the recharge page.
        list.performItemClick(list.getChildAt(row), row, 0);
        assertTrue(cards.isFinishing());
        // Waits for the membership check to write its message into not_support.
        Ui.waitUntil(() -> text(recharge, R.id.not_support).length() > 0);

        // 这张卡在本店没有会员卡：不能充值
        assertEquals("3101011992******45", text(recharge, R.id.vip_card_no));
        assertEquals(recharge.getString(R.string.recharge_not_member), text(recharge, R.id.not_support));
        // The card has no membership at this bar, so the pay button is disabled.
        assertFalse(recharge.findViewById(R.id.recharge_now).isEnabled());
    }

    @Test
    public void aBarFoundInTheRechargeSearchOffersItsRandomPrizeBeforePaying() {
        ActivityController<RechargeActivity> controller = openRecharge();
        RechargeActivity recharge = controller.get();
        Ui.click(recharge, R.id.choose_bar_name);
        Activity search = Ui.next(recharge);
        Ui.waitUntil(() -> Ui.texts(search).contains("星际网吧(徐家汇店)"));

        ListView list = ((RalretorListView) search.findViewById(R.id.simplelist)).getListView();
        // Child 0 is skipped; each later visible child is compared by bar name, and the matching
        // one is clicked.
        for (int i = 1; i < list.getChildCount(); i++) {
            if ("星际网吧(徐家汇店)".equals(((TextView) list.getChildAt(i).findViewById(R.id.barname_text)).getText().toString())) {
                list.performItemClick(list.getChildAt(i), i, 0);
            }
        }
        // RechargeActivity is singleTask, so the search sends the chosen bar back as a new intent,
        // which goes in through the kept controller.
        controller.newIntent(shadowOf(search).getNextStartedActivity());
        assertEquals("星际网吧(徐家汇店)", text(recharge, R.id.bar_name));
        // The random prize text becomes visible once the chosen bar's prize has loaded.
        Ui.waitUntil(() -> recharge.findViewById(R.id.random_prize_text).getVisibility() == View.VISIBLE);

        confirmPay(recharge);
        // 充50随机减5元，只付45元
        Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.prize_text) != null);
        Dialog prize = ShadowDialog.getLatestDialog();
        // The prize dialog names a 5 yuan award and mentions 45, which is 50 minus 5.
        assertEquals("随机奖励5元", ((TextView) prize.findViewById(R.id.prize_text)).getText().toString());
        assertTrue(((TextView) prize.findViewById(R.id.content_text)).getText().toString().contains("45"));
        // After the prize dialog is cancelled, the flow still goes on to the SDK, as the payInSdk
        // call below relies on.
        Ui.click(prize.findViewById(R.id.cancel_btn));
        payInSdk(-1);
        waitForToast(UNPAID);
        assertEquals(UNPAID, ShadowToast.getTextOfLatestToast());
    }

    /** 唯一付款成功的路径：SDK建单后，测试代替钱包在替身服务器里把订单标成已付款、送回支付成功的结果 */
    @Test
    public void aPaymentTheWalletConfirmsOpensTheResultPage() throws Exception {
        RechargeActivity recharge = openRecharge().get();
        confirmPay(recharge);
        payInSdk(-1);
        waitForToast(UNPAID);

        // The SDK flow has created exactly the order read here from the stub store.
        String orderNo = table("payOrders").get(0).getString("orderNo");
        // The order is marked paid before the success result is sent, so the result page finds it
        // paid.
        markPaid(orderNo);
        sendPayResult(recharge, PayCode.RESULT_PAY_SUCCESS);

        // A successful result starts the result page and finishes the recharge page.
        Activity result = Ui.next(recharge);
        assertTrue(recharge.isFinishing());
        TextView payResult = result.findViewById(R.id.pay_result);
        Ui.waitUntil(() -> "充值成功".contentEquals(payResult.getText()));
        assertEquals("充值成功", payResult.getText().toString());
        String texts = Ui.texts(result);
        assertTrue(texts, texts.contains(orderNo));
        assertTrue(texts, texts.contains("53元"));
    }

    /** SDK把结果以Result交给调用方的Handler（what为1） */
    static void sendPayResult(Activity activity, int code) throws Exception {
        // mHandler is a private field of the calling activity, so it is reached by reflection.
        Field field = activity.getClass().getDeclaredField("mHandler");
        field.setAccessible(true);
        Result result = new Result();
        result.setCode(code);
        result.setMsg("支付成功");
        // what is 1 and the Result is the message object; sendToTarget queues it on the handler's
        // looper, and settle lets it run.
        Message.obtain((Handler) field.get(activity), 1, result).sendToTarget();
        Ui.settle(500);
    }

    /** 在替身服务器里把订单标成已付款（只在测试里这样做） */
    static void markPaid(String orderNo) throws Exception {
        // Updates every row whose number matches; an unknown orderNo changes nothing.
        for (JSONObject order : table("payOrders")) {
            if (orderNo.equals(order.getString("orderNo"))) {
                order.put("status", 4);
                // The pay time is written in seconds, which is why the milliseconds are divided by
                // 1000.
                order.put("payTime", System.currentTimeMillis() / 1000);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static List<JSONObject> table(String name) {
        try {
            Field field = StubServer.class.getDeclaredField("store");
            field.setAccessible(true);
            // store is a static field, hence get with null; its private table method is then
            // looked up and called on it.
            Object store = field.get(null);
            Method table = store.getClass().getDeclaredMethod("table", String.class);
            table.setAccessible(true);
            return (List<JSONObject>) table.invoke(store, name);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure turns into a test failure.
            throw new AssertionError(e);
        }
    }
}
