/*
 * Robolectric tests that drive seat booking end to end against the stub server held by the rule.
 * Each test logs a user in, opens NewMainActivity, taps the booking entry and follows the screens
 * that get started. The helpers openBooking and tapBookSeat set the shared main controller, and
 * later steps reuse it to tap the entry again after switching users. Competing bookings are made
 * directly through BookSeatBus while logged in as another user, and the test logs back in before
 * it goes on. Wait does all polling, and the After method closes every opened screen and restores
 * the default time zone.
 */
package com.ralretor.app.baba.ui.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.bo.BookSeatBo;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bus.BookSeatBus;
import com.ralretor.app.baba.db.book.BookSeatDbHelper;
import com.ralretor.app.baba.ui.book.selectinfo.BookSeatSelectInfoActivity;
import com.ralretor.app.baba.ui.book.selectseat.BookSeatSelectActivity;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.pay.RechargeActivity;
import com.ralretor.app.baba.ui.view.wheel.WheelView;
import com.ralretor.app.baidumap.LocAndNaviActivity;
import com.ralretor.app.http.ResultEnum;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 订座：从网吧首页的“订座”进入，有座位图的店在图上选座，没有的店填表订座；订单页续订、分享、导航、取消；
 * 座位被别人抢先、满座排队、余额不够、上机中时按应用的处理走。13800000004 在 SH0001（有座位图）和 SH0002（没有）都有会员卡。
 */
@RunWith(RobolectricTestRunner.class)
public class BookSeatJobTest {

    /**
     * Tests call login before they open screens and before each direct BookSeatBus call, so
     * whoever logged in last decides whose booking a call makes.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Application context passed to the direct BookSeatBus and BookSeatDbHelper calls.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * JUnit builds a new instance for each test, so this initializer runs before every test. It
     * moves local time to about noon, so the arrival-time wheels offer the same hours whenever the
     * suite runs, and it keeps the original zone for the After method.
     */
    private final TimeZone zone = Wait.atMidday();

    /**
     * Set by tapBookSeat; tests that switch users tap the booking entry on this same main screen
     * again instead of rebuilding it.
     */
    private ActivityController<NewMainActivity> main;

    @After
    public void closeAndRestoreClock() {
        // Opened screens are destroyed first so they do not react to the next test's events.
        Wait.closeAll();
        // atMidday changed a JVM-wide default, so it must be put back here or later tests would
        // run in the shifted zone.
        TimeZone.setDefault(zone);
    }

    @Test
    public void bookOnTheSeatMapThenExtendAndCancelTheOrder() {
        // A null snbid keeps the home screen's default bar; the assertion below expects that bar
        // to open the seat-map screen.
        Activity map = openBooking("13800000004", "444444", null);
        assertTrue(map instanceof BookSeatSelectActivity);
        // 座位图的开场动画之后区域菜单自己展开
        String texts = Wait.forText(map, "豪华包间");
        // Each assertion passes the collected screen text as its message, so a failure prints what
        // was actually shown.
        assertTrue(texts, texts.contains("剩余座位：12（除包间）"));
        assertTrue(texts, texts.contains("电竞区 | 8元/小时   剩余5个 | 豪华包间 | 15元/小时   可预订"));

        // Quick booking picks two seats on its own; chosenSeats reads which ones from the grid, so
        // no seat names are hard-coded.
        Ui.click(map, R.id.quick_book_two_seat);
        List<String> chosen = chosenSeats(map);
        assertEquals(2, chosen.size());
        // The money bar opens a summary dialog that must name the first chosen seat and the
        // two-seat, 30-minute hold. It is dismissed before submitting so the tap reaches the
        // screen.
        Ui.click(map, R.id.book_money_bar);
        texts = Ui.texts(map);
        assertTrue(texts, texts.contains("座位：" + chosen.get(0)) && texts.contains("2个座位，保留30分钟"));
        ShadowDialog.getLatestDialog().dismiss();
        Ui.click(map, R.id.submit_btn);

        // Submitting starts the order screen; forNext builds it from the captured intent and sets
        // it up.
        Activity order = Wait.forNext(map);
        assertTrue(order instanceof BookSeatSelectInfoActivity);
        texts = Wait.forText(order, "订座成功");
        // The screen text is lower-cased because chosenSeats lower-cased the names, and the order
        // screen joins the two seats with the Chinese enumeration comma.
        assertTrue(texts, texts.contains("取消订座") && texts.toLowerCase().contains(chosen.get(0) + "、" + chosen.get(1)));

        // Tapping the seat row opens a dialog that lists both seats.
        Ui.click(order, R.id.selet_seat_layout);
        assertTrue(Ui.texts(order), Ui.texts(order).contains("[对话框]") && Ui.texts(order).toLowerCase().contains(chosen.get(0) + "、" + chosen.get(1)));
        ShadowDialog.getLatestDialog().dismiss();

        // Extending needs a confirmation tap on sure; success is checked both on screen and as the
        // latest toast.
        Ui.click(order, R.id.goon_text);
        Wait.andTapInDialog(R.id.sure);
        Wait.forText(order, "续约成功");
        assertEquals("续约成功", ShadowToast.getTextOfLatestToast());
        Ui.click(order, R.id.share_friend);
        assertTrue(Wait.forText(order, "微信好友"), Ui.texts(order).contains("微信好友"));
        ShadowDialog.getLatestDialog().dismiss();
        // Only the intent started for LocAndNaviActivity is checked; that screen is never built.
        Ui.click(order, R.id.bar_address_layout);
        assertEquals(LocAndNaviActivity.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());

        // Cancelling is confirmed with end_btn. Afterwards the order shows the actual consumption
        // and no longer offers cancellation.
        Ui.click(order, R.id.send_btn);
        Wait.andTapInDialog(R.id.end_btn);
        texts = Wait.forText(order, "实际消费");
        assertTrue(texts, texts.contains("实际消费") && !texts.contains("取消订座"));
    }

    @Test
    public void bookByFormWithAChosenSeatAtABarWithoutSeatMap() {
        // SH0002 has no seat map, so switching to it makes the booking entry open the form screen.
        Activity form = openBooking("13800000004", "444444", "SH0002");
        assertTrue(form instanceof BookSeatAddActivity);
        Activity names = chooseSeatC2(form);
        // The name screen's submit needs a confirmation; once that screen is finishing, its result
        // is handed to the form.
        Ui.click(names, R.id.submit_btn);
        Wait.andTapInDialog(R.id.sure_btn);
        Ui.waitUntil(names::isFinishing);
        // returnResult does by hand what the system would do, delivering the finished screen's
        // result to the form that started it.
        returnResult(names, form);

        Activity order = Wait.forNext(form);
        assertTrue(order instanceof BookSeatInfoActivity);
        String texts = Wait.forText(order, "订座成功");
        assertTrue(texts, texts.contains("C2"));
        // 订单存在本地的订座表里，取消后表里的状态跟着变
        String orderId = order.getIntent().getStringExtra("param_id");
        // The local row must hold status 2 right after booking and 6 after cancelling; the test
        // checks these values only, not what they stand for.
        assertEquals(2, BookSeatDbHelper.getInstance().findInfoByOrderId(context, orderId).status);
        ShadowDialog.getLatestDialog().dismiss();
        Ui.click(order, R.id.send_btn);
        Wait.andTapInDialog(R.id.end_btn);
        texts = Wait.forText(order, "实际消费");
        assertFalse(texts, texts.contains("取消订座"));
        assertEquals(6, BookSeatDbHelper.getInstance().findInfoByOrderId(context, orderId).status);
    }

    @Test
    public void theSeatMapOffersWomenSeatsToWomenOnly() {
        // 身份证倒数第二位单数是男士：13800000004 打开的座位图不给女生位
        Activity map = openBooking("13800000004", "444444", null);
        assertTrue(map instanceof BookSeatSelectActivity);
        // With a default of true, a missing extra also fails the check, so passing proves the
        // extra was put as false.
        assertFalse(map.getIntent().getBooleanExtra("param_show_women_seat", true));
        // 换 13800000002（女士，不是会员）登录，首页重新载入后再点“订座”，给女生位
        server.login("13800000002", "654321");
        // Waiting for the non-member notice shows that the home screen has reloaded for the new
        // login before the entry is tapped again.
        Wait.forText(main.get(), "您还不是该网吧会员");
        Ui.click((View) main.get().findViewById(R.id.bookseatIcon).getParent());
        map = Wait.forNext(main.get());
        assertTrue(map instanceof BookSeatSelectActivity);
        // The default here is false, so only an extra really set to true passes.
        assertTrue(map.getIntent().getBooleanExtra("param_show_women_seat", false));
    }

    @Test
    public void aSeatTakenMeanwhileOffersQuickBooking() {
        Activity map = openBooking("13800000004", "444444", null);
        Wait.forText(map, "剩余座位：12");
        Ui.click(map, R.id.quick_book_two_seat);
        List<String> chosen = chosenSeats(map);
        // 另一个用户先订走了这两个座位
        server.login("13800000001", "123456");
        // Another user books exactly the seats shown in the grid; seatSet builds the area and seat
        // JSON from it, so this user's submit then meets taken seats.
        assertEquals(ResultEnum.SUCCESS, BookSeatBus.postBookSeatSelect(context, 1, "SH0001", 2, 0, System.currentTimeMillis() / 1000 + 1800,
                seatSet(map), 0, 1).getCode());
        server.login("13800000004", "444444");

        Ui.click(map, R.id.submit_btn);
        String texts = Wait.forText(map, "以下座位已被占用");
        // The conflict dialog lists the taken seats joined by commas; the text is lower-cased to
        // match chosen.
        assertTrue(texts, texts.toLowerCase().contains(String.join(",", chosen)));
        // Tapping ok_btn goes on to book other seats, and the order screen that opens must report
        // success.
        Wait.andTapInDialog(R.id.ok_btn);

        Activity order = Wait.forNext(map);
        assertTrue(order instanceof BookSeatSelectInfoActivity);
        assertTrue(Ui.texts(order), Wait.forText(order, "订座成功").contains("订座成功"));
    }

    @Test
    public void theBookingFormShowsTheFreeSeatsOfAnOrdinaryArea() {
        Activity form = openBooking("13800000004", "444444", "SH0002");
        String texts = Wait.forText(form, "已匹配");
        // 大厅不是VIP区，6个座位都空着
        assertTrue(texts, texts.contains("大厅") && texts.contains("余座6个"));
    }

    @Test
    public void aChosenSeatTakenMeanwhileAsksToChooseAgain() {
        Activity names = chooseSeatC2(openBooking("13800000004", "444444", "SH0002"));
        server.login("13800000001", "123456");
        // Another user takes C2 through the form booking call while this user's name screen still
        // offers it.
        assertEquals(ResultEnum.SUCCESS, BookSeatBus.postBookSeatVerNew(context, 2, "C2", 1, 0, System.currentTimeMillis() / 1000 + 1800, "r201", 0).getCode());
        server.login("13800000004", "444444");

        Ui.click(names, R.id.submit_btn);
        Wait.andTapInDialog(R.id.sure_btn);
        String texts = Wait.forText(names, "您选的座位已被抢订");
        assertTrue(texts, texts.contains("您选的座位已被抢订，请重新选座"));
        // The name screen stays open, so the user can pick a seat again there.
        assertFalse(names.isFinishing());
    }

    @Test
    public void aFullBarOffersTheQueueAndTheQueueGetsTheNextFreeSeat() {
        // 13800000001 订走了 SH0001 所有的普通座位
        server.login("13800000001", "123456");
        // Twelve seats over two areas are taken; this matches the 12 remaining seats seen in the
        // first test, so only the room seats stay bookable.
        assertEquals(ResultEnum.SUCCESS, BookSeatBus.postBookSeatSelect(context, 1, "SH0001", 12, 0, System.currentTimeMillis() / 1000 + 1800,
                "[{\"an\":\"普通区\",\"sn\":\"a1,a2,a4,a5,a6,a7,a8\"},{\"an\":\"电竞区\",\"sn\":\"b1,b3,b4,b5,b6\"}]", 0, 1).getCode());
        // The full order's id is looked up through the booking check for the identity number, so
        // the order can be ended later.
        String fullOrder = ((BookSeatInfoBo) BookSeatBus.getIsHaveBookSeat(context, "310101199001011234").getBo()).orderId;

        Activity map = openBooking("13800000004", "444444", null);
        assertTrue(Ui.texts(map), Wait.forText(map, "排队等位").contains("当前仅剩包厢座位可订"));
        // On a full bar, submit joins the queue at position 1; go_btn then opens the order screen
        // in its waiting state.
        Ui.click(map, R.id.submit_btn);
        assertTrue(Ui.texts(map), Wait.forText(map, "您排在第1位").contains("您排在第1位"));
        Wait.andTapInDialog(R.id.go_btn);
        Activity order = Wait.forNext(map);
        assertTrue(Ui.texts(order), Wait.forText(order, "排队中，等待分配座位").contains("排队中，等待分配座位"));

        server.login("13800000001", "123456");
        // Ending the blocking order frees its seats, so the queue ticket can be given one.
        assertEquals(ResultEnum.SUCCESS, BookSeatBus.endBookSeat(context, fullOrder).getCode());
        server.login("13800000004", "444444");
        // 回到首页再点“订座”，打开的是这张排队单，它已分到座位
        Ui.click((View) main.get().findViewById(R.id.bookseatIcon).getParent());
        Activity again = Wait.forNext(main.get());
        assertTrue(again instanceof BookSeatSelectInfoActivity);
        assertTrue(Ui.texts(again), Wait.forText(again, "订座成功").contains("订座成功"));
    }

    @Test
    public void aBalanceTooLowLeadsToRecharge() {
        Activity form = openBooking("13800000004", "444444", "SH0002");
        Wait.forText(form, "已匹配");
        Ui.click(form, R.id.pick_time_layout);
        // 三小时后到店：4元/小时，卡里只有10元
        ((WheelView) Wait.inDialog(R.id.hour_view)).setCurrentItem(3);
        Wait.andTapInDialog(R.id.sure);
        // With too little balance, the form switches its action to recharge.
        assertTrue(Ui.texts(form), Wait.forText(form, "前往充值").contains("前往充值"));

        Ui.click(form, R.id.submit_btn);
        // Submit now starts RechargeActivity instead of booking; only the started intent is
        // checked.
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aCountChangedWhileSeatsAreShortStillLetsTheAreaMatchSeatsLater() {
        // 13800000001 订走大厅6个座位里的5个：剩1个，不多于 SH0002 的标准1个，表单显示“余座不足”
        server.login("13800000001", "123456");
        // The order is kept so that its seats can be released later in this test.
        BookSeatInfoBo taken = (BookSeatInfoBo) BookSeatBus.postBookSeatVerNew(context, 2, "C1,C2,C3,C4,C5", 5, 0,
                System.currentTimeMillis() / 1000 + 1800, "r201", 0).getBo();
        Activity form = openBooking("13800000004", "444444", "SH0002");
        Wait.forText(form, "余座不足");
        // 这时改成订2个座位，还是余座不足
        Ui.click(form, R.id.pick_seat_layout);
        ((WheelView) Wait.inDialog(R.id.hour_view)).setCurrentItem(1);
        Wait.andTapInDialog(R.id.sure);
        // The count change is allowed to finish while seats are still short, before they are
        // released.
        Ui.settle(1000);

        // 座位放回来，刷新后回到区域列表；点大厅，重新匹配座位
        server.login("13800000001", "123456");
        assertEquals(ResultEnum.SUCCESS, BookSeatBus.endBookSeat(context, taken.orderId).getCode());
        server.login("13800000004", "444444");
        // image_button refreshes the form; with the seats back it must match C1 and C2.
        Ui.click(form, R.id.image_button);
        assertTrue(Ui.texts(form), Wait.forText(form, "已匹配：C1,C2").contains("已匹配：C1,C2"));
        // Tapping the first area row must rematch the same two seats.
        Ui.click(((ViewGroup) form.findViewById(R.id.arearate_layout)).getChildAt(0));
        assertTrue(Ui.texts(form), Wait.forText(form, "已匹配：C1,C2").contains("已匹配：C1,C2"));
    }

    @Test
    public void noBookingWhileOnline() {
        // tapBookSeat is used instead of openBooking because no booking screen may open; the
        // refusal has to appear on the home screen.
        tapBookSeat("13800000001", "123456", null);
        assertTrue(Ui.texts(main.get()), Wait.forText(main.get(), "上机中不能订座").contains("上机中不能订座"));
        // Null means nothing was started from the main screen.
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    /** 点“订座”，返回打开的订座界面 */
    private Activity openBooking(String mobile, String password, String snbid) {
        tapBookSeat(mobile, password, snbid);
        // Which screen opens depends on the bar: the seat map or the form.
        return Wait.forNext(main.get());
    }

    /** 登录，打开主界面（snbid 不为空时像从关注列表选了那家店），等首页的功能入口出来，点“订座” */
    private void tapBookSeat(String mobile, String password, String snbid) {
        server.login(mobile, password);
        // setup() takes the main screen through its start-up lifecycle; Wait.opened records it so
        // closeAll destroys it.
        main = Wait.opened(Robolectric.buildActivity(NewMainActivity.class).setup());
        // The sign-in text shows that the home entries have loaded before anything is tapped.
        Wait.forText(main.get(), "签到");
        if (snbid != null) {
            // newIntent delivers the bar switch to the running main screen. The bar id is snbid
            // after its first two characters, so SH0002 gives 2.
            main.newIntent(new Intent(context, NewMainActivity.class).putExtra("param_snbid", snbid)
                    .putExtra("param_bar_id", Long.parseLong(snbid.substring(2))).putExtra("param_come_from", 1));
            // The bar's name appearing confirms the switch before the booking entry is tapped.
            Wait.forText(main.get(), "星际网吧");
        }
        // The click goes to the parent of the booking icon, the view that takes the tap.
        Ui.click((View) main.get().findViewById(R.id.bookseatIcon).getParent());
    }

    /** 订座表单：选到店时间，进“自选座位”，点 C2 */
    private static Activity chooseSeatC2(Activity form) {
        Wait.forText(form, "已匹配");
        Ui.click(form, R.id.pick_time_layout);
        // Confirming the time dialog with its default selection makes the form match C1, which the
        // next assertion checks.
        Wait.andTapInDialog(R.id.sure);
        assertTrue(Ui.texts(form), Wait.forText(form, "已匹配：C1").contains("已匹配：C1"));
        Ui.click(form, R.id.select_seat_btn);
        Activity names = Wait.forNext(form);
        assertTrue(Ui.texts(names), Wait.forText(names, "C2").contains("C2"));
        // The pull-to-refresh wrapper holds the grid; the click at position 1, its second entry,
        // is expected to pick C2.
        GridView grid = ((PullToRefreshGridView) names.findViewById(R.id.select_seat_name)).getRefreshableView();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        return names;
    }

    private static List<String> chosenSeats(Activity map) {
        // Seats are read from the grid's adapter, so the list follows whatever the quick booking
        // picked.
        GridView grid = map.findViewById(R.id.seat_name_grid);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Names are lower-cased so they match the lower-cased screen text in the assertions.
            names.add(((BookSeatBo) grid.getAdapter().getItem(i)).name.toLowerCase());
        }
        return names;
    }

    /** 选中的座位，按座位图订座的格式 [{"an":区,"sn":座位}] */
    private static String seatSet(Activity map) {
        GridView grid = map.findViewById(R.id.seat_name_grid);
        List<String> sets = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            BookSeatBo seat = (BookSeatBo) grid.getAdapter().getItem(i);
            // Builds one object per seat by concatenation; for example, two seats in one area give
            // [{"an":A,"sn":x},{"an":A,"sn":y}].
            sets.add("{\"an\":\"" + seat.area + "\",\"sn\":\"" + seat.name + "\"}");
        }
        return "[" + String.join(",", sets) + "]";
    }

    /** 把结束的界面的结果交回打开它的界面（系统做的事） */
    private static void returnResult(Activity finished, Activity caller) {
        ShadowActivity shadow = shadowOf(finished);
        // Uses the request intent that the caller started for a result, plus the finished screen's
        // result code and data.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent, shadow.getResultCode(), shadow.getResultIntent());
    }
}
