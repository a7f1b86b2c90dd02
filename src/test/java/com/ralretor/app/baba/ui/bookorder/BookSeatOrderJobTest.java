/*
 * Robolectric tests for the user's booking and queue lists reached from the My tab. Orders are
 * created directly through BookSeatBus against the stub server, then openFromMyTab opens
 * NewMainActivity, switches to the My tab and taps an entry, and Wait.forNext builds the list
 * screen. Rows are opened with rowIntent or openRow, the second page is loaded with synthetic
 * touches in pullUp, and one test points the configured hosts at an unreachable port. Each
 * instance moves the time zone with Wait.atMidday, and the After method closes the opened screens
 * and restores the zone.
 */
package com.ralretor.app.baba.ui.bookorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bus.BookSeatBus;
import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.baba.db.book.BookSeatDbHelper;
import com.ralretor.app.baba.ui.book.BookSeatInfoActivity;
import com.ralretor.app.baba.ui.book.Wait;
import com.ralretor.app.baba.ui.book.selectinfo.BookSeatSelectInfoActivity;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.config.ConfigurationReader;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

/**
 * 我的订座单和排队单：从“我的”里的订位、排号进入，列表、打开、续订、取消；续订后的订单记在本地订座表里。
 */
@RunWith(RobolectricTestRunner.class)
public class BookSeatOrderJobTest {

    /**
     * Tests log in through this rule before making direct BookSeatBus calls or opening screens.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test because JUnit makes a new instance per test; the original zone is kept
     * for restoring.
     */
    private final TimeZone zone = Wait.atMidday();

    @After
    public void closeAndRestoreClock() {
        // Screens are closed before the zone is restored, so none of them is still running under
        // the shifted zone.
        Wait.closeAll();
        TimeZone.setDefault(zone);
    }

    @Test
    public void myBookingsListExtendCancelAndOpen() {
        server.login("13800000004", "444444");
        // Books one seat at bar 2 with arrival in 30 minutes (seconds now plus 1800); the returned
        // id is matched against the row's order number.
        ClientHttpResult booked = BookSeatBus.postBookSeat(context, 2, 1, 0, System.currentTimeMillis() / 1000 + 1800, "r201", 0);
        assertEquals(ResultEnum.SUCCESS, booked.getCode());
        String orderId = ((BookSeatInfoBo) booked.getBo()).orderId;

        Activity list = openFromMyTab(R.id.bookseatLayout);
        String texts = Wait.forText(list, "订座成功");
        assertTrue(texts, texts.contains("订座成功") && texts.contains("单号：" + orderId) && texts.contains("预计消费2元"));

        // Extending needs a confirmation tap on sure; the toast and the screen text must both
        // report success.
        Ui.click(list, R.id.goon_text);
        Wait.andTapInDialog(R.id.sure);
        Wait.forText(list, "续约成功");
        assertEquals("续约成功", ShadowToast.getTextOfLatestToast());
        // 续订后的到店时间记进本地订座表
        BookSeatInfoBo stored = BookSeatDbHelper.getInstance().findInfoByOrderId(context, orderId);
        assertNotNull(stored);
        assertEquals(2, stored.status);
        // arriveTime is in seconds, so it is multiplied by 1000 for Date; the row must show that
        // time as HH:mm.
        assertTrue(Ui.texts(list), Ui.texts(list).contains(com.ralretor.app.utils.DateUtils.date2String(new java.util.Date(stored.arriveTime * 1000L), "HH:mm")));

        // After cancelling through end_btn the row shows cancelled and no longer offers to
        // continue.
        Ui.click(list, R.id.cancel_text);
        Wait.andTapInDialog(R.id.end_btn);
        texts = Wait.forText(list, "已取消");
        assertTrue(texts, texts.contains("已取消"));
        assertFalse(texts, texts.contains("继续"));

        // Opening the cancelled order must show the order screen with its actual consumption.
        Activity order = openRow(list);
        assertTrue(order instanceof BookSeatInfoActivity);
        assertTrue(Ui.texts(order), Wait.forText(order, "实际消费").contains("实际消费"));
    }

    @Test
    public void myQueueTicketsListExtendAndOpen() {
        // 13800000001 订走 SH0001 所有的普通座位，13800000004 只能排队
        server.login("13800000001", "123456");
        assertEquals(ResultEnum.SUCCESS, BookSeatBus.postBookSeatSelect(context, 1, "SH0001", 12, 0, System.currentTimeMillis() / 1000 + 1800,
                "[{\"an\":\"普通区\",\"sn\":\"a1,a2,a4,a5,a6,a7,a8\"},{\"an\":\"电竞区\",\"sn\":\"b1,b3,b4,b5,b6\"}]", 0, 1).getCode());
        server.login("13800000004", "444444");
        // Queues for one seat at SH0001 with this user's identity number and phone; the bar is
        // full, so only the queue is open.
        assertEquals(ResultEnum.SUCCESS, BookSeatBus.postWaitBookSeat(context, "SH0001", 1, 1, "310101198803033456", "13800000004",
                System.currentTimeMillis() / 1000 + 1800, 0, 1).getCode());

        Activity list = openFromMyTab(R.id.lineUpLayout);
        assertTrue(Ui.texts(list), Wait.forText(list, "排队中").contains("排队中"));

        // Queue tickets can also be extended from the list.
        Ui.click(list, R.id.goon_text);
        Wait.andTapInDialog(R.id.sure);
        Wait.forText(list, "续约成功");
        assertEquals("续约成功", ShadowToast.getTextOfLatestToast());

        Activity order = openRow(list);
        // A queue ticket opens the seat-map order screen, not BookSeatInfoActivity.
        assertTrue(order instanceof BookSeatSelectInfoActivity);
        assertTrue(Ui.texts(order), Wait.forText(order, "排队中，等待分配座位").contains("排队中，等待分配座位"));
        // 排队单在订单页取消
        Ui.click(order, R.id.send_btn);
        Wait.andTapInDialog(R.id.end_btn);
        assertTrue(Ui.texts(order), Wait.forText(order, "已取消").contains("已取消"));
    }

    @Test
    public void aBookingOnTheFirstPageCancelsAfterTheSecondPageLoaded() {
        // 40 张订了又取消的订座单，再订一张进行中的：共 41 张，一页 20 张（服务器说还剩 21 张时才有第二页），进行中的在第一页第一行
        server.login("13800000004", "444444");
        // Each old order has its arrival 60 s away and is ended right away, so only the final
        // booking is still active.
        for (int i = 0; i < 40; i++) {
            ClientHttpResult old = BookSeatBus.postBookSeat(context, 2, 1, 0, System.currentTimeMillis() / 1000 + 60, "r201", 0);
            assertEquals(ResultEnum.SUCCESS, old.getCode());
            assertEquals(ResultEnum.SUCCESS, BookSeatBus.endBookSeat(context, ((BookSeatInfoBo) old.getBo()).orderId).getCode());
        }
        ClientHttpResult booked = BookSeatBus.postBookSeat(context, 2, 1, 0, System.currentTimeMillis() / 1000 + 1800, "r201", 0);
        assertEquals(ResultEnum.SUCCESS, booked.getCode());
        String orderId = ((BookSeatInfoBo) booked.getBo()).orderId;

        Activity list = openFromMyTab(R.id.bookseatLayout);
        Wait.forText(list, "订座成功");
        RalretorListView pull = list.findViewById(R.id.my_booseat_list);
        ListView rows = pull.getListView();
        // Counts data rows only, leaving out the list's header and footer views.
        assertEquals(20, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // 上拉加载第二页
        pullUp(pull);
        // Waits until the second page has been appended: 41 orders at 20 per page give 40 rows
        // after two pages.
        Ui.waitUntil(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 40);
        assertEquals(40, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

        // 取消第一页第一行的订单，这一行要显示已取消
        View first = Ui.row(rows, rows.getHeaderViewsCount());
        assertTrue(Ui.texts(first), Ui.texts(first).contains("单号：" + orderId) && Ui.texts(first).contains("订座成功"));
        // The cancel button inside the first row is tapped and confirmed with end_btn.
        Ui.click(first.findViewById(R.id.cancel_text));
        Wait.andTapInDialog(R.id.end_btn);
        // The first data row is fetched again on each check, so the wait reads whatever view now
        // sits at that position.
        Ui.waitUntil(() -> Ui.texts(Ui.row(rows, rows.getHeaderViewsCount())).contains("已取消"));
        first = Ui.row(rows, rows.getHeaderViewsCount());
        assertTrue(Ui.texts(first), Ui.texts(first).contains("单号：" + orderId) && Ui.texts(first).contains("已取消"));
        assertFalse(Ui.texts(first), Ui.texts(first).contains("订座成功"));
    }

    @Test
    public void anotherOrderOpenedOnTheOpenOrderScreenShowsThatOrder() {
        // 一张订了又取消的订座单，一张进行中的：列表第一行是进行中的，第二行是取消的
        server.login("13800000004", "444444");
        ClientHttpResult old = BookSeatBus.postBookSeat(context, 2, 1, 0, System.currentTimeMillis() / 1000 + 60, "r201", 0);
        assertEquals(ResultEnum.SUCCESS, old.getCode());
        BookSeatInfoBo ended = (BookSeatInfoBo) old.getBo();
        assertEquals(ResultEnum.SUCCESS, BookSeatBus.endBookSeat(context, ended.orderId).getCode());
        assertEquals(ResultEnum.SUCCESS, BookSeatBus.postBookSeat(context, 2, 1, 0, System.currentTimeMillis() / 1000 + 1800, "r201", 0).getCode());

        Activity list = openFromMyTab(R.id.bookseatLayout);
        Wait.forText(list, "已取消");
        // The order screen is built directly from the first row's intent, so it is still open when
        // the second intent arrives.
        ActivityController<BookSeatInfoActivity> order = Wait.opened(Robolectric.buildActivity(BookSeatInfoActivity.class, rowIntent(list, 0)).setup());
        assertTrue(Ui.texts(order.get()), Wait.forText(order.get(), "订座成功").contains("订座成功"));

        // 订单页还开着，又从列表打开取消的那张
        order.newIntent(rowIntent(list, 1));
        String texts = Wait.forText(order.get(), "实际消费");
        assertTrue(texts, texts.contains("实际消费") && texts.contains(ended.checkCode));
        assertFalse(texts, texts.contains("订座成功") || texts.contains("取消订座"));
    }

    @Test
    public void packageOrdersWithoutTheServerShowTheNoConnectPage() {
        server.login("13800000004", "444444");
        Activity main = openMyTab();
        ConfigurationReader setting = BabaConfigurationFactory.getSetting(context);
        // All configured hosts are pointed at port 1 on localhost after the main screen has
        // loaded, so only the order screen's requests fail.
        setting.setHost("http://localhost:1/app", "http://localhost:1/apk", "http://localhost:1/");
        Ui.click(main, R.id.slotOrderLayout);
        // T is inferred as BaoshiOrderActivity from the assignment.
        BaoshiOrderActivity orders = Wait.forNext(main);

        // 预订包时和已结束两页都载入失败，都要显示连不上网的提示
        Ui.waitUntil(() -> Ui.texts(orders.bookSeatBaoshiFragment.listView).contains("网络不给力")
                && Ui.texts(orders.baoshiOrderEndedFragment.listView).contains("网络不给力"));
        assertTrue(Ui.texts(orders), Ui.texts(orders.bookSeatBaoshiFragment.listView).contains("网络不给力，请检查网络后重试"));
        assertTrue(Ui.texts(orders), Ui.texts(orders.baoshiOrderEndedFragment.listView).contains("网络不给力，请检查网络后重试"));
    }

    /** 打开主界面，到“我的”，点订单入口 */
    private Activity openFromMyTab(int entry) {
        Activity main = openMyTab();
        Ui.click(main, entry);
        return Wait.forNext(main);
    }

    /** 打开主界面，到“我的” */
    private Activity openMyTab() {
        // Recorded with Wait.opened so closeAll destroys it after the test.
        Activity main = Wait.opened(Robolectric.buildActivity(NewMainActivity.class).setup()).get();
        // The sign-in text shows the main screen has loaded before the tab is switched.
        Wait.forText(main, "签到");
        Ui.click(main, R.id.main_tab_my);
        return main;
    }

    /** 点列表的第 index 行，返回它要打开的界面 */
    private static Intent rowIntent(Activity list, int index) {
        ListView rows = ((RalretorListView) list.findViewById(R.id.my_booseat_list)).getListView();
        // Adds the header count, so index 0 means the first data row.
        int position = rows.getHeaderViewsCount() + index;
        rows.performItemClick(Ui.row(rows, position), position, 0);
        // The started intent is captured instead of a built screen, so the caller decides how to
        // open it.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static Activity openRow(Activity list) {
        ListView rows = ((RalretorListView) list.findViewById(R.id.my_booseat_list)).getListView();
        int first = rows.getHeaderViewsCount();
        // getChildAt uses the visible child at the first data position, which needs that row to be
        // laid out.
        rows.performItemClick(rows.getChildAt(first), first, 0);
        return Wait.forNext(list);
    }

    /** 把列表滚到底，手指按住往上拉过松开的距离再放开 */
    private static void pullUp(RalretorListView pull) {
        ListView rows = pull.getListView();
        // The last data row is looked up first, which brings the list to its end before the drag.
        Ui.row(rows, rows.getCount() - rows.getFooterViewsCount() - 1);
        // The drag starts 10 px above the bottom and moves up 200 dp converted by density; for
        // example, density 2 on a 1000 px view goes from y 990 to 590.
        float from = pull.getHeight() - 10;
        float to = from - 200 * pull.getResources().getDisplayMetrics().density;
        long down = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, from, 0));
        // Five evenly spaced moves and then an up event at the end point imitate a finger drag
        // past the release distance.
        for (int step = 1; step <= 5; step++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 10, from + (to - from) * step / 5, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, to, 0));
        // Settling lets the second page's request start.
        Ui.settle(300);
    }
}
