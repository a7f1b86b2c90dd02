/*
 * Runs the whole app under Robolectric as one long test. It starts the stub server on the pay
 * gateway's port and points the app's hosts at it. From there it walks from the splash screen
 * through login into the main screen's tabs, then tours screens reachable from the main screen.
 * Each screen goes through show, which numbers it with the shared step counter, saves a PNG and
 * prints its on-screen text. Every step after splash is reached through Ui.next, which builds
 * whatever activity the previous step started, so the steps only work in this order. The server is
 * stopped in finally even when a step throws.
 */
package com.ralretor.app.baba;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.ralretor.app.baba.base.SplashActivity;
import com.ralretor.app.baba.bo.MainPageBarCommentTitleBo;
import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.baba.ui.bar.BarContentLayout;
import com.ralretor.app.baba.ui.comment.BarCommentJobTest;
import com.ralretor.app.baba.ui.main.BarPageUi;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.pay.RechargeJobTest;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.jschat.JsChatPushTest;
import com.ralretor.app.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 运行应用（README的启动命令）：启动替身服务器，从启动页像新用户一样操作：引导页、注册页、登录、主界面的四个标签，
 * 再从主界面走到各个常用界面。每到一个界面把截图存到target/screens，并打印界面上的文字。
 * 账号和密码可用-Drun.mobile=... -Drun.password=...指定（默认是种子数据里的小刚，他在两家店都有会员卡）。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    /**
     * Counts screens across every show call and is incremented before use, so the first picture is
     * number 01. It is an instance field, so it starts again at zero for each test instance.
     */
    private int step = 0;

    @Test
    public void run() throws Exception {
        // 充值SDK只向网关设置（sw_pay_gateway）指的端口要支付方式，替身就开在那里
        String host = "http://localhost:" + StubServer.start(StubServerRule.gatewayPort(RuntimeEnvironment.getApplication()));
        // Must run before the splash activity is built so its first requests reach the stub. All
        // three bases (app, apk and root) are derived from the one host string.
        BabaConfigurationFactory.getSetting(RuntimeEnvironment.getApplication()).setHost(host + "/app", host + "/apk", host + "/");
        try {
            JsChatPushTest.bindPushService();
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show(splash, "splash");
            // The same activity is captured again as the guide, so this wait lets the splash
            // activity change its own content, not start a new activity.
            Ui.settle(2600);
            show(splash, "guide");
            Ui.click(splash, R.id.guide_login_btn);

            // Builds the activity that the guide's login button started.
            Activity login = Ui.next(splash);
            show(login, "login");
            Ui.click(login, R.id.fast_register_text);
            // The register screen is built only to be captured; typing continues on the login
            // activity, whose reference is still held.
            show(Ui.next(login), "register");
            // System properties run.mobile and run.password override the seed account used by
            // default.
            Ui.type(login, R.id.phone_edit, System.getProperty("run.mobile", "13800000004"));
            Ui.type(login, R.id.pwd_edit, System.getProperty("run.password", "444444"));
            Ui.click(login, R.id.login_btn);
            Ui.settle(1500);

            // When login starts no activity, Ui.next returns null. The login screen is then
            // captured to show its result and the run ends early, and finally still stops the
            // server.
            Activity main = Ui.next(login);
            if (main == null) {
                show(login, "login-result");
                return;
            }
            Ui.settle(2000);
            show(main, "main-bar");
            // tabs and names are parallel arrays paired by index. The bar tab is missing because
            // it is already on screen and was captured as main-bar.
            int[] tabs = {R.id.main_tab_forum, R.id.main_tab_lottery, R.id.main_tab_my};
            String[] names = {"main-forum", "main-lottery", "main-my"};
            for (int i = 0; i < tabs.length; i++) {
                Ui.click(main, tabs[i]);
                Ui.settle(1500);
                show(main, names[i]);
            }
            // The cast is needed because tour reads the activity's mAdapter.
            tour((NewMainActivity) main);
        } finally {
            StubServer.stop();
        }
    }

    /** 从主界面走到各个常用界面：消息中心、网吧服务、充值两次（SDK选支付方式，不付款）和充值订单、订座（座位图和到店时间、订座表单）、评论、玩吧的版块（精彩）、帖子和发帖 */
    private void tour(NewMainActivity main) {
        // Clicks msgbtn inside the view of page 3 of main's adapter, which opens the message
        // centre.
        Ui.click(main.mAdapter.getItem(3).getView().findViewById(R.id.msgbtn));
        Activity center = Ui.next(main);
        show(center, "message-centre");
        ListView messages = ((RalretorListView) center.findViewById(R.id.simplelist)).getListView();
        // Acts only when there are rows beyond the header views. The first data row's position
        // equals the header count; with one header it is position 1. That position is passed as
        // both position and id.
        if (messages.getCount() > messages.getHeaderViewsCount()) {
            int first = messages.getHeaderViewsCount();
            messages.getOnItemLongClickListener().onItemLongClick(messages, Ui.row(messages, first), first, first);
            Ui.settle(500);
            show(center, "message-delete");
            // Dismissed so later clicks, texts and screenshots don't see the dialog.
            ShadowDialog.getLatestDialog().dismiss();
        }

        Ui.click(main, R.id.main_tab_bar);
        // The bar tab's modules must be loaded before serviceText can be found; the click goes to
        // the label's parent, not the label.
        BarPageUi.waitForModules(main);
        Ui.click((View) main.findViewById(R.id.serviceText).getParent());
        Activity service = Ui.next(main);
        show(service, "service-centre");
        Ui.click(service, R.id.configTab);
        show(service, "service-config");

        // 充值两个金额，每次在SDK的界面上选支付方式；本机没有钱包能付款，订单待付款
        for (int amount : new int[] {1, 3}) {
            Ui.click((View) main.findViewById(R.id.rechargeText).getParent());
            Activity recharge = Ui.next(main);
            // Waits until the amount tiles have loaded, shown by one tile's known text.
            Ui.waitUntil(() -> Ui.texts(recharge).contains("200元"));
            GridView amounts = recharge.findViewById(R.id.recharge_mount_gridview);
            // performItemClick goes around Ui.click's visibility and content checks.
            amounts.performItemClick(amounts.getChildAt(amount), amount, amount);
            show(recharge, "recharge");
            RechargeJobTest.confirmPay(recharge);
            Activity sdk = RechargeJobTest.openSdk();
            show(sdk, "pay");
            Ui.click(sdk, R.id.rl_pay_type_select);
            show(sdk, "pay-ways");
            ListView ways = sdk.findViewById(R.id.paytype_list);
            Ui.click(Ui.row(ways, amount == 1 ? 1 : 0).findViewById(R.id.rl_paytype_item));
            Ui.click(sdk, R.id.btn_pay);
            // String.valueOf turns a missing toast into the text "null", so startsWith doesn't
            // throw before any toast appears.
            Ui.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付结果"));
            System.out.println("=== toast: " + ShadowToast.getTextOfLatestToast());
        }
        Ui.click(main, R.id.main_tab_my);
        Ui.click(main, R.id.rechargeOrderLayout);
        Activity orders = Ui.next(main);
        // Waits for the orders list to load and show the pending state before capturing it.
        Ui.waitUntil(() -> Ui.texts(orders).contains("待付款"));
        show(orders, "recharge-orders");
        Ui.click(main, R.id.main_tab_bar);

        Ui.click((View) main.findViewById(R.id.bookseatIcon).getParent());
        Activity book = Ui.next(main);
        Ui.settle(3000);
        // The quick two-seat button is optional and is only tapped when the layout has it.
        if (book.findViewById(R.id.quick_book_two_seat) != null) {
            Ui.click(book, R.id.quick_book_two_seat);
        }
        show(book, "book-seat");
        // 自定到店时间：转轮和确定、取消
        if (book.findViewById(R.id.reserve_custom_hour) != null) {
            Ui.click(book, R.id.reserve_custom_hour);
            Ui.settle(1000);
            show(book, "arrival-time");
            // Cancel closes the time dialog so it doesn't cover later screenshots.
            Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
        }

        // 店面页评论标题上的“发表评论”
        BarContentLayout content = main.findViewById(R.id.main_content_layout);
        // The comment title row arrives with the page data, so the code waits for the adapter list
        // to hold one before searching for it.
        Ui.waitUntil(() -> content.getMainPageAdapter().getList().stream().anyMatch(bo -> bo instanceof MainPageBarCommentTitleBo));
        Ui.click(BarCommentJobTest.row(main, MainPageBarCommentTitleBo.class, -1).findViewById(R.id.send_comment_btn));
        show(Ui.next(main), "comment");

        // 标题上的关注列表换到另一家店，再订座
        Ui.click(main, R.id.bar_name_list);
        // The followed-bar list lives in the most recent popup window that Robolectric recorded
        // for the application.
        ListView bars = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.morelist);
        // Switching needs at least two entries; position 1 is the second bar in the list.
        if (bars.getCount() > 1) {
            bars.performItemClick(Ui.row(bars, 1), 1, 1);
            Ui.settle(3000);
            BarPageUi.waitForModules(main);
            Ui.click((View) main.findViewById(R.id.bookseatIcon).getParent());
            Activity other = Ui.next(main);
            Ui.settle(2000);
            show(other, "book-seat-other-bar");
        }

        Ui.click(main, R.id.main_tab_forum);
        Ui.click(main, R.id.hot_bar_btn);
        Ui.settle(2000);
        // Takes the first ListView found inside the hot bars container, searching depth-first.
        ListView sections = Ui.find(main.findViewById(R.id.hot_bars_listview), ListView.class);
        // 第二个分类的版块（英雄联盟）：最新，再换到精彩，打开一个帖子
        AdapterView<?> grid = Ui.row(sections, sections.getHeaderViewsCount() + 1).findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity section = Ui.next(main);
        Ui.settle(2000);
        show(section, "forum-section");
        // Finds the visible text view whose whole text is exactly that label inside the triple
        // buttons.
        Ui.click(Ui.withText(section.findViewById(R.id.triple_buttons), "精彩"));
        Ui.settle(1500);
        show(section, "forum-section-praised");
        ListView posts = section.findViewById(R.id.listview);
        // Opens the first post only if the list has any. The section activity is still alive
        // afterwards, so the reply button is then clicked on it.
        if (posts.getCount() > 0) {
            posts.performItemClick(Ui.row(posts, 0), 0, 0);
            Activity detail = Ui.next(section);
            Ui.settle(2000);
            show(detail, "forum-post-detail");
        }
        Ui.click(section, R.id.reply_layout);
        Activity write = Ui.next(section);
        // write is null when the reply tap started no activity.
        if (write != null) {
            show(write, "forum-post");
        }
    }

    private void show(Activity activity, String name) {
        // %02d pads to two digits; step 5 with the name login gives 05-login.
        String file = String.format("%02d-%s", ++step, name);
        Ui.png(activity, file);
        System.out.println("=== " + file + " (" + activity.getClass().getSimpleName() + "):" + Ui.texts(activity, true));
    }
}
