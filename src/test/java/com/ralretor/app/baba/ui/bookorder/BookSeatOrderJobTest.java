package com.ralretor.app.baba.ui.bookorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.bo.BookSeatInfoBo;
import com.ralretor.app.baba.bus.BookSeatBus;
import com.ralretor.app.baba.db.book.BookSeatDbHelper;
import com.ralretor.app.baba.ui.book.BookSeatInfoActivity;
import com.ralretor.app.baba.ui.book.Wait;
import com.ralretor.app.baba.ui.book.selectinfo.BookSeatSelectInfoActivity;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.ResultEnum;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

/**
 * 我的订座单和排队单（J15）：从“我的”里的订位、排号进入，列表、打开、续订、取消；续订后的订单记在本地订座表里。
 */
@RunWith(RobolectricTestRunner.class)
public class BookSeatOrderJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    private final TimeZone zone = Wait.atMidday();

    @After
    public void closeAndRestoreClock() {
        Wait.closeAll();
        TimeZone.setDefault(zone);
    }

    @Test
    public void myBookingsListExtendCancelAndOpen() {
        server.login("13800000004", "444444");
        ClientHttpResult booked = BookSeatBus.postBookSeat(context, 2, 1, 0, System.currentTimeMillis() / 1000 + 1800, "r201", 0);
        assertEquals(ResultEnum.SUCCESS, booked.getCode());
        String orderId = ((BookSeatInfoBo) booked.getBo()).orderId;

        Activity list = openFromMyTab(R.id.bookseatLayout);
        String texts = Wait.forText(list, "订座成功");
        assertTrue(texts, texts.contains("订座成功") && texts.contains("单号：" + orderId) && texts.contains("预计消费2元"));

        Ui.click(list, R.id.goon_text);
        Wait.andTapInDialog(R.id.sure);
        Wait.forText(list, "续约成功");
        assertEquals("续约成功", ShadowToast.getTextOfLatestToast());
        // 续订后的到店时间记进本地订座表
        BookSeatInfoBo stored = BookSeatDbHelper.getInstance().findInfoByOrderId(context, orderId);
        assertNotNull(stored);
        assertEquals(2, stored.status);
        assertTrue(Ui.texts(list), Ui.texts(list).contains(com.ralretor.app.utils.DateUtils.date2String(new java.util.Date(stored.arriveTime * 1000L), "HH:mm")));

        Ui.click(list, R.id.cancel_text);
        Wait.andTapInDialog(R.id.end_btn);
        texts = Wait.forText(list, "已取消");
        assertTrue(texts, texts.contains("已取消"));
        assertFalse(texts, texts.contains("继续"));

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
        assertEquals(ResultEnum.SUCCESS, BookSeatBus.postWaitBookSeat(context, "SH0001", 1, 1, "310101198803033456", "13800000004",
                System.currentTimeMillis() / 1000 + 1800, 0, 1).getCode());

        Activity list = openFromMyTab(R.id.lineUpLayout);
        assertTrue(Ui.texts(list), Wait.forText(list, "排队中").contains("排队中"));

        Ui.click(list, R.id.goon_text);
        Wait.andTapInDialog(R.id.sure);
        Wait.forText(list, "续约成功");
        assertEquals("续约成功", ShadowToast.getTextOfLatestToast());

        Activity order = openRow(list);
        assertTrue(order instanceof BookSeatSelectInfoActivity);
        assertTrue(Ui.texts(order), Wait.forText(order, "排队中，等待分配座位").contains("排队中，等待分配座位"));
        // 排队单在订单页取消
        Ui.click(order, R.id.send_btn);
        Wait.andTapInDialog(R.id.end_btn);
        assertTrue(Ui.texts(order), Wait.forText(order, "已取消").contains("已取消"));
    }

    /** 打开主界面，到“我的”，点订单入口 */
    private Activity openFromMyTab(int entry) {
        Activity main = Wait.opened(Robolectric.buildActivity(NewMainActivity.class).setup()).get();
        Wait.forText(main, "签到");
        Ui.click(main, R.id.main_tab_my);
        Ui.click(main, entry);
        return Wait.forNext(main);
    }

    private static Activity openRow(Activity list) {
        ListView rows = ((RalretorListView) list.findViewById(R.id.my_booseat_list)).getListView();
        int first = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getChildAt(first), first, 0);
        return Wait.forNext(list);
    }
}
