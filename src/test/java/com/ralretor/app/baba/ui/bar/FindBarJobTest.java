/*
 * Tests the ways a bar is chosen (the nearby list, the search page, and the quick results of the
 * search-result page) plus switching through the title's followed-bar popup. Each chooser activity
 * ends by starting the main activity. showOnMain takes that started intent and hands it to the
 * main controller that already exists, and that is how the selection reaches the bar page. One
 * test builds a SearchBarAdapter row directly, with no login and no activity.
 */
package com.ralretor.app.baba.ui.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.adapter.SearchBarAdapter;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.bo.SearchBarBo;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * 找网吧：附近网吧、按名称搜索，选中的网吧显示在店面页；标题栏的关注店列表切换网吧
 */
@RunWith(RobolectricTestRunner.class)
public class FindBarJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        // Must run before login and openMain in every test, because openMain builds the main
        // screen from whatever the singletons and location properties hold at that moment.
        BarUi.reset();
    }

    @Test
    public void aNearbyBarOpensOnTheBarPage() {
        server.login("13800000002", "654321");
        ActivityController<NewMainActivity> controller = BarUi.openMain();
        NewMainActivity main = controller.get();

        Ui.click(main, R.id.show_nearbar_layout);
        Activity near = Ui.next(main);
        String list = Ui.texts(near);
        // The bar listed and its distance depend on the location properties that reset() set.
        assertTrue(list, list.contains("附近网吧 | 上海市徐汇区漕溪北路200号 | 星际网吧(徐家汇店) | <100m"));

        // 第二家（离得远的极速网咖）
        shadowOf(listOf(near)).performItemClick(3);
        showOnMain(controller, near);
        BarUi.shows(main, "极速网咖(人民广场店) | 地址 | WiFi | 您还不是该网吧会员 | 关注");
    }

    @Test
    public void aBarFoundByPartOfItsNameOpensOnTheBarPage() {
        server.login("13800000001", "123456");
        ActivityController<NewMainActivity> controller = BarUi.openMain();
        NewMainActivity main = controller.get();

        // Calls the activity's handler directly with the search icon's drawable id instead of
        // clicking a title view.
        main.onOperateClick(R.drawable.icon_search_white);
        Activity search = Ui.next(main);
        Ui.type(search, R.id.search_edit, "徐家");
        BarUi.shows(search, "徐家 | 搜索 | 星际网吧(徐家汇店)");
        // Typing alone lists a name suggestion; the price line appears only after search_text is
        // clicked.
        Ui.click(search, R.id.search_text);
        BarUi.shows(search, "星际网吧(徐家汇店) | 均价：¥12.0元/小时");

        shadowOf(listOf(search)).performItemClick(1);
        showOnMain(controller, search);
        BarUi.shows(main, "星际网吧(徐家汇店) | 地址 | WiFi | 余额：50.0元 | 关注");
    }

    @Test
    public void aBarTappedInTheQuickResultsOpensOnTheBarPage() {
        server.login("13800000001", "123456");
        ActivityController<NewMainActivity> controller = BarUi.openMain();
        NewMainActivity main = controller.get();

        // 搜索结果页（应用里没有入口，用它的界面方法打开），输入时列出的快速结果
        ActivityBuilder.toSearchResultBarView(main, "网吧", 121436600L, 31195500L);
        Activity result = Ui.next(main);
        ListView quick = result.findViewById(R.id.quick_search_result);
        Ui.type(result, R.id.search_edit, "徐家");
        // quick only becomes shown once typing has produced results, so waiting here keeps the
        // text check from reading a hidden, empty list.
        Ui.waitUntil(quick::isShown);
        assertEquals(" | 星际网吧(徐家汇店)", Ui.texts(quick));
        shadowOf(quick).performItemClick(0);
        showOnMain(controller, result);
        BarUi.shows(main, "星际网吧(徐家汇店) | 地址 | WiFi | 余额：50.0元 | 关注");
    }

    @Test
    public void aFoundBarRoundsItsPriceAndDistanceHalfUp() {
        // Worked case: perfee "1115" is expected to appear as 11.2 per hour, which is 11.15
        // rounded half up. Distance 1150 is expected as 1.2km, which is 1.15 km rounded half up.
        SearchBarBo bar = new SearchBarBo(2, "SH0002", "星际网吧(徐家汇店)", "上海市徐汇区漕溪北路200号", "");
        bar.perfee = "1115";
        bar.distance = 1150;
        Context context = RuntimeEnvironment.getApplication();
        // Only the adapter is exercised here: a row built with a plain FrameLayout parent on the
        // application context, with no server and no activity.
        View row = new SearchBarAdapter(context, Collections.singletonList(bar)).getView(0, null, new FrameLayout(context));
        assertEquals(" | 星际网吧(徐家汇店) | 均价：¥11.2元/小时 | 1.2km | 上海市徐汇区漕溪北路200号", Ui.texts(row));
    }

    @Test
    public void aNameNoBarHasFindsNothing() {
        server.login("13800000001", "123456");
        NewMainActivity main = BarUi.openMain().get();

        main.onOperateClick(R.drawable.icon_search_white);
        Activity search = Ui.next(main);
        Ui.type(search, R.id.search_edit, "不存在的网吧");
        Ui.click(search, R.id.search_text);
        BarUi.shows(search, "没有找到相关网吧");
    }

    @Test
    public void theTitleListSwitchesBetweenFollowedBars() {
        server.login("13800000001", "123456");
        // Following bar 2 on the server before openMain means the title list already holds both
        // bars when the main screen loads, while the page still opens on the account's first bar.
        assertTrue(BarBus.followBar(RuntimeEnvironment.getApplication(), 2, 0, 0L, 0L, 2).isSuccess());
        NewMainActivity main = BarUi.openMain().get();
        BarUi.shows(main, "极速网咖(人民广场店) | 地址 | WiFi | 余额：100.0元");

        Ui.click(main, R.id.bar_name_list);
        // popup() returns an empty string when no window is showing, so a missing popup fails this
        // equality.
        assertEquals(" | 极速网咖(人民广场店) | 星际网吧(徐家汇店)", BarUi.popup());
        ListView menu = BarUi.popupWindow().getContentView().findViewById(R.id.morelist);
        // Position 1 is the second entry in the popup text, the bar being switched to.
        shadowOf(menu).performItemClick(1);
        BarUi.shows(main, "星际网吧(徐家汇店) | 地址 | WiFi | 余额：50.0元 | 已关注");
    }

    private static ListView listOf(Activity activity) {
        // The chooser activities share the simplelist wrapper; item clicks must go to the inner
        // ListView it holds.
        return ((RalretorListView) activity.findViewById(R.id.simplelist)).getListView();
    }

    /** toMainView打开的是已在运行的主界面（singleTask）：交给它的onNewIntent */
    private static void showOnMain(ActivityController<NewMainActivity> controller, Activity from) {
        // Robolectric records startActivity calls instead of switching activities, so the intent
        // is taken from the source activity's shadow. getNextStartedActivity also removes it from
        // that queue.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), intent.getComponent().getClassName());
        // newIntent reaches the running main activity through onNewIntent. Building a second main
        // activity instead would leave the controller that the assertions read unchanged.
        controller.newIntent(intent);
    }
}
