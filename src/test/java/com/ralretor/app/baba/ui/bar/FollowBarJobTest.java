/*
 * Tests following a bar from the default page and from a scanned bar code, and unfollowing from
 * the followed-bars list and from the bar page's follow button. Each test checks both the screen
 * and the server: followed() asks BarBus for the current user's followed bars and returns their
 * snbid values as a list string such as "[SH0001]" or "[]". The two logins differ in starting
 * state. One account already follows SH0001 and the other follows nothing, which decides whether
 * main opens on a bar page or on the default page. One test reads BarListHelper's private listener
 * list to see what a destroyed activity leaves registered.
 */
package com.ralretor.app.baba.ui.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.bo.SimpleFollowBarBo;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.bus.BarListHelper;
import com.ralretor.app.baba.bus.ParsedHelper;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.utils.DESUtils;
import com.ralretor.app.zxing.CaptureActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注网吧（没有关注店时的默认页、扫网吧二维码）和取消关注（我关注的网吧里长按、店面页的关注按钮）
 */
@RunWith(RobolectricTestRunner.class)
public class FollowBarJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Used only by followed() for its BarBus query.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The default page's nearest bar and the scanned-bar flow read the location and singletons
        // that reset() prepares.
        BarUi.reset();
    }

    @Test
    public void theDefaultPageFollowsTheNearestBar() {
        server.login("13800000002", "654321");
        NewMainActivity main = BarUi.openMain().get();
        // The default page appears for an account that follows no bar; the nearest bar shown comes
        // from reset()'s coordinates.
        BarUi.shows(main, "我关注的网吧 | 扫一扫 | 附近网吧 | 星际网吧(徐家汇店) | 4.0元/小时 | 上海市徐汇区漕溪北路200号 | 关注");

        Ui.click(main, R.id.focus_btn);
        BarUi.shows(main, "星际网吧(徐家汇店) | 地址 | WiFi | 余额：3.0元 | 已关注");
        // Checked on the server as well, so a page that only changed its label would not pass.
        assertEquals("[SH0002]", followed());
    }

    @Test
    public void aScannedBarQrCodeIsFollowed() throws Exception {
        server.login("13800000002", "654321");
        NewMainActivity main = BarUi.openMain().get();

        Ui.click(main, R.id.scan_layout);
        Intent scan = shadowOf(main).getNextStartedActivity();
        // Built from the exact intent that main started, so the capture activity sees the same
        // extras, and its result can be matched back to that request.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // 网吧二维码：下载地址加上DES加密的网吧JSON，扫描页识别出文字后交给ParsedHelper
        String json = "{\"barId\":1,\"barName\":\"极速网咖(人民广场店)\",\"type\":1}";
        // The scanned text is the download host string followed by the encrypted JSON. parseQR is
        // called directly with it in place of a camera decode and must return true.
        assertTrue(ParsedHelper.parseQR(capture, main.getString(R.string.app_download_host)
                + DESUtils.encryptDES(json, "salt#&@!".getBytes(), "wy$@tere")));
        // Robolectric does not carry a finished activity's result back by itself, so the capture
        // activity's result code and intent are handed to main here. Main then opens the bar-info
        // page read below.
        shadowOf(main).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        Activity info = Ui.next(main);
        BarUi.shows(info, "极速网咖(人民广场店) | 上海市黄浦区人民大道100号3楼 | 5.0元/小时 | 关注");
        Ui.click(info, R.id.focus_btn);
        BarUi.shows(main, "极速网咖(人民广场店) | 地址 | WiFi | 您还不是该网吧会员 | 已关注");
        // Following from the info page finishes that page and shows the bar on main.
        assertTrue(info.isFinishing());
        assertEquals("[SH0001]", followed());
    }

    @Test
    public void aLongPressInFollowedBarsUnfollows() {
        server.login("13800000001", "123456");
        NewMainActivity main = BarUi.openMain().get();

        Ui.click(main, R.id.main_tab_my);
        Ui.click(main, R.id.followBarLayout);
        Activity bars = Ui.next(main);
        BarUi.shows(bars, "我关注的网吧 | 上海市黄浦区人民大道100号3楼 | 极速网咖(人民广场店)");

        ListView list = ((RalretorListView) bars.findViewById(R.id.simplelist)).getListView();
        // The long-click listener is called directly with a null view; position and id are both 1.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        BarUi.shows(bars, "[对话框] | 确定取消关注该网吧吗？ | 取消 | 确定");
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn));
        BarUi.shows(bars, "您还没有关注网吧");
        // Read after the list shows as empty, so the unfollow request has completed before the
        // toast is checked.
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", followed());
    }

    @Test
    public void leftFollowedBarsNoLongerHearsOfBarListChanges() {
        server.login("13800000001", "123456");
        NewMainActivity main = BarUi.openMain().get();

        Ui.click(main, R.id.main_tab_my);
        Ui.click(main, R.id.followBarLayout);
        // Built from the intent main started, rather than through Ui.next, so the test holds the
        // controller and can drive the activity's lifecycle to destroy.
        ActivityController<FollowedBarActivity> controller = Robolectric.buildActivity(FollowedBarActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        BarUi.shows(controller.get(), "极速网咖(人民广场店)");
        controller.pause().stop().destroy();

        // Reads the private field by its name, so renaming it in BarListHelper breaks this test at
        // run time, not at compile time.
        List<?> listeners = ReflectionHelpers.getField(BarListHelper.getInstance(), "barListChangeListeners");
        // controller.get() still returns the destroyed instance, so this checks that destroy
        // removed that exact object from the listeners.
        assertFalse(listeners.contains(controller.get()));
    }

    @Test
    public void theFollowButtonOnTheBarPageUnfollowsAndFollowsAgain() {
        server.login("13800000001", "123456");
        NewMainActivity main = BarUi.openMain().get();

        Ui.click(main, R.id.follow_bar_btn);
        // After unfollowing, the page stays on the same bar and only the button label changes back
        // to the follow text.
        BarUi.shows(main, "余额：100.0元 | 关注");
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", followed());

        Ui.click(main, R.id.follow_bar_btn);
        BarUi.shows(main, "余额：100.0元 | 已关注");
        assertEquals("[SH0001]", followed());
    }

    /** 服务器上当前用户关注的网吧 */
    @SuppressWarnings("unchecked")
    private String followed() {
        // Only page 0 of the followed list is read, and the result's bo must be a PageList for
        // this cast to succeed.
        JsonCreator.PageList page = (JsonCreator.PageList) BarBus.getFollowBarsSimpleList(context, 0).getBo();
        List<String> snbids = new ArrayList<String>();
        // The list is cast without a check. snbids keep the order in which the server returns
        // them, which matters when the expected string has more than one entry.
        for (SimpleFollowBarBo bar : (List<SimpleFollowBarBo>) page.getList()) {
            snbids.add(bar.snbid);
        }
        return snbids.toString();
    }
}
