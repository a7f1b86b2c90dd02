/*
 * Exercises the forum tab through Robolectric. Every test calls openForumTab, which logs in,
 * builds the main screen and switches to the forum tab. From there a test reaches a hot post, a
 * section's home or the My tab, and checks texts, toasts, dialogs and adapter data. openHotPost
 * and openSection start from the main activity that openForumTab returns. floor, row, rows and
 * list dig rows and data out of list views, accounting for header views. One test stops the server
 * after the post has loaded, to check the failure path of sharing.
 */
package com.ralretor.app.baba.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretor.app.adapter.RalretorBaseAdapter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.bo.ReplyBo;
import com.ralretor.app.baba.ui.comment.CommentActivity;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.user.UserCenterPagerActivity;
import com.ralretor.app.stub.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * 玩吧和分享：热帖、话题分类、话题主页、发帖、帖子详情里的跟帖、回复、点赞、举报、分享、排行、用户主页、我关注的吧
 */
@RunWith(RobolectricTestRunner.class)
public class ForumJobTest {

    /**
     * There is no setUp: each test logs in through openForumTab, with the rule already in force.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void opensAHotPostWithItsFloors() {
        Activity main = openForumTab();
        // The hot list is looked up inside hot_page_list_view. getView at the header count renders
        // the first data item without needing it on screen.
        ListView hot = Ui.find(main.findViewById(R.id.hot_page_list_view), ListView.class);
        assertTrue(Ui.texts(hot.getAdapter().getView(hot.getHeaderViewsCount(), null, hot)).contains("求组队上分"));

        Activity detail = openHotPost(main);

        assertTrue(Ui.texts(detail).contains("黄金段位，晚上八点人民广场店，来两个"));
        // Floor 0 is the first reply below the post body.
        assertEquals("带我一个", ((TextView) floor(detail, 0).findViewById(R.id.reply_content)).getText().toString());
    }

    @Test
    public void postsInASectionThenCommentsLikesAndReplies() {
        Activity home = openSection(openForumTab(), 0, 0);
        assertTrue(Ui.texts(home).contains("网咖趣事"));
        Ui.click(home, R.id.reply_layout);
        Activity write = Ui.next(home);
        Ui.type(write, R.id.title_text, "网咖里的新鲜事儿");
        Ui.type(write, R.id.content_text, "今天网咖来了新的电竞椅，坐着很舒服");
        Ui.click(write, R.id.send_btn);
        // Gives the publish request time to answer before the toast is read.
        Ui.settle(1500);

        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // A successful post opens its detail from the write screen, so the next activity is taken
        // from write.
        Activity detail = Ui.next(write);
        // Waits for the new post's content before asserting, rather than relying on a fixed delay.
        Ui.waitUntil(() -> Ui.texts(detail).contains("今天网咖来了新的电竞椅，坐着很舒服"));
        assertTrue(Ui.texts(detail).contains("今天网咖来了新的电竞椅，坐着很舒服"));

        Ui.type(detail, R.id.input_comment, "沙发");
        Ui.click(detail, R.id.send_comment_btn);
        Ui.settle(1000);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The comment just sent becomes floor 0.
        View floor = floor(detail, 0);
        assertEquals("沙发", ((TextView) floor.findViewById(R.id.reply_content)).getText().toString());

        Ui.click(floor.findViewById(R.id.follow_icon));
        // The like on that floor raises its count from nothing to "1".
        assertEquals("1", ((TextView) floor.findViewById(R.id.comment_num_text)).getText().toString());

        // Tapping the floor's background points the input at that floor, so the next send is a
        // reply, not a new floor, as the different toast confirms.
        Ui.click(floor.findViewById(R.id.item_bg_layout));
        Ui.type(detail, R.id.input_comment, "板凳");
        Ui.click(detail, R.id.send_comment_btn);
        Ui.settle(1000);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // The reply is checked in the adapter data, not on screen: it is the first nested reply in
        // floor 0's ReplyBo.
        ReplyBo floorBo = (ReplyBo) list(detail.findViewById(R.id.inside_listview)).get(0);
        assertEquals("板凳", floorBo.reply.get(0).replyContent);
    }

    @Test
    public void aSectionsTabsListTheNewestThePraisedAndTheNearbyPosts() {
        // 百度定位替身报的位置：北京东城，离“北京有人开黑吗”几百米，离上海的帖子很远
        System.setProperty("baidu.location.latitude", "39.915");
        System.setProperty("baidu.location.longitude", "116.404");
        Activity home = openSection(openForumTab(), 1, 0);
        View posts = home.findViewById(R.id.listview);
        View tabs = home.findViewById(R.id.triple_buttons);
        Ui.waitUntil(() -> Ui.texts(posts).contains("求组队上分"));
        String newest = Ui.texts(posts);
        // The nearby post must be present and come before the other post. The >= 0 guard matters:
        // if it were missing, indexOf would give -1, which is less than any position, so the order
        // check alone would pass.
        assertTrue(newest, newest.indexOf("北京有人开黑吗") >= 0 && newest.indexOf("北京有人开黑吗") < newest.indexOf("求组队上分"));

        Ui.click(Ui.withText(tabs, "精彩"));
        // Waits for the list to change before reading it, because the tab click reloads the posts.
        Ui.waitUntil(() -> !Ui.texts(posts).contains("北京有人开黑吗"));
        String praised = Ui.texts(posts);
        assertTrue(praised, praised.contains("求组队上分") && !praised.contains("北京有人开黑吗"));
        // Only the tab that was just chosen is selected.
        assertTrue(Ui.withText(tabs, "精彩").isSelected());
        assertFalse(Ui.withText(tabs, "最新").isSelected());

        Ui.click(Ui.withText(tabs, "附近"));
        Ui.waitUntil(() -> !Ui.texts(posts).contains("求组队上分"));
        String nearby = Ui.texts(posts);
        // The nearby tab keeps the post near the reported location and drops the distant one.
        assertTrue(nearby, nearby.contains("北京有人开黑吗") && !nearby.contains("求组队上分"));
    }

    @Test
    public void aPostNeedsATitleOfFiveCharacters() {
        Activity home = openSection(openForumTab(), 0, 0);
        Ui.click(home, R.id.reply_layout);
        Activity write = Ui.next(home);
        assertTrue(write instanceof CommentActivity);
        // The content is typed first, so only the title decides whether send is enabled.
        Ui.type(write, R.id.content_text, "今天网咖来了新的电竞椅");
        Ui.type(write, R.id.title_text, "新鲜事");

        // A three-character title keeps send disabled; the five-character title below enables it.
        assertFalse(write.findViewById(R.id.send_btn).isEnabled());
        Ui.type(write, R.id.title_text, "网咖新鲜事");
        assertTrue(write.findViewById(R.id.send_btn).isEnabled());
    }

    @Test
    public void reportsAPost() {
        Activity detail = openHotPost(openForumTab());
        Ui.click(detail, R.id.report_btn);
        Ui.settle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView reasons = dialog.findViewById(R.id.report_list);
        // Selects the first reason by an item click at position 0 with its child view; submit
        // comes after.
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        Ui.click(dialog.findViewById(R.id.submit_btn));
        Ui.settle(500);

        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // A successful report closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sharesAPostWithTheShareUrlFromTheServer() {
        Activity detail = openHotPost(openForumTab());
        Ui.click(detail, R.id.share_btn);
        Ui.settle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's four share targets are appended at the end of the detail's text.
        assertTrue(Ui.texts(detail).endsWith("[对话框] | 朋友圈 | 微信好友 | QQ空间 | QQ好友"));

        AdapterView<?> targets = dialog.findViewById(R.id.grid_view);
        // Position 3 is the fourth target; no view is passed to the click.
        targets.performItemClick(null, 3, 3);
        Ui.settle(500);

        assertFalse(dialog.isShowing());
        // Sharing closes the dialog but leaves the detail open.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void noShareDialogWithoutTheShareUrl() {
        Activity detail = openHotPost(openForumTab());
        // The server is stopped only after the detail has loaded, so only the share-content
        // request fails.
        StubServer.stop();
        Ui.click(detail, R.id.share_btn);
        Ui.settle(1000);

        assertEquals("获取分享内容失败", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog may be null when no dialog was shown in this test at all.
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void opensTheAuthorsPage() {
        Activity detail = openHotPost(openForumTab());
        Ui.click(detail, R.id.topic_icon);
        Activity user = Ui.next(detail);

        assertTrue(user instanceof UserCenterPagerActivity);
        String texts = Ui.texts(user);
        assertTrue(texts, texts.contains("小红") && texts.contains("求组队上分"));
    }

    @Test
    public void showsASectionsRankings() {
        Activity home = openSection(openForumTab(), 0, 0);
        Ui.click(home, R.id.more_icon);
        Activity king = Ui.next(home);
        // Until a ranking button is pressed, the adapter has no list: list returns null.
        assertTrue(list(king.findViewById(R.id.king_listview)) == null);

        Ui.click(king, R.id.first_of_all_btn);
        Ui.settle(500);
        // Each ranking button reloads the same list, so its top row changes with the button.
        assertTrue(Ui.texts(row(king.findViewById(R.id.king_listview), 0)).contains("小明"));

        Ui.click(king, R.id.post_owner_btn);
        Ui.settle(500);
        assertTrue(Ui.texts(row(king.findViewById(R.id.king_listview), 0)).contains("小红"));
    }

    @Test
    public void listsTheSectionsIFollow() {
        Activity main = openForumTab();
        Ui.click(main, R.id.main_tab_my);
        Ui.click(main, R.id.wanbaLayout);
        Activity followed = Ui.next(main);

        String texts = Ui.texts(followed);
        assertTrue(texts, texts.contains("网咖趣事") && texts.contains("英雄联盟"));
        // rows unwraps the header adapter, so this count is data rows only: two followed sections.
        assertEquals(2, rows(followed.findViewById(R.id.hot_bars_listview)).getCount());
    }

    @Test
    public void deletesMyOwnPost() {
        Activity main = openForumTab();
        Ui.click(main, R.id.main_tab_my);
        Ui.click(main, R.id.publishLayout);
        Activity mine = Ui.next(main);
        // The backing list holds two of my posts, counted without the list's header rows.
        assertEquals(2, list(mine.findViewById(R.id.ralretor_listview)).size());
        assertTrue(Ui.texts(row(mine.findViewById(R.id.ralretor_listview), 1)).endsWith("| 带我一个 | 英雄联盟 | 1"));

        Ui.click(row(mine.findViewById(R.id.ralretor_listview), 0).findViewById(R.id.del_btn));
        // Deleting asks for confirmation in a dialog; yes confirms it.
        assertTrue(Ui.texts(mine).endsWith("[对话框] | 确定删除此主贴吗？ | 是 | 否"));
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn));
        Ui.settle(500);

        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // After deletion the first post's title is gone from the screen.
        assertFalse(Ui.texts(mine).contains("通宵的正确姿势"));
    }

    /**
     * Logs in before building main, so main loads as that user. The settle lets the first load
     * finish before the tab switch. The forum is ready once its hot list has an adapter.
     */
    private Activity openForumTab() {
        server.login("13800000001", "123456");
        Activity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Ui.settle(2000);
        Ui.click(main, R.id.main_tab_forum);
        Ui.waitUntil(() -> Ui.find(main.findViewById(R.id.hot_page_list_view), ListView.class).getAdapter() != null);
        return main;
    }

    private Activity openHotPost(Activity main) {
        ListView hot = Ui.find(main.findViewById(R.id.hot_page_list_view), ListView.class);
        // Clicks the first data position, the header count, without a view. It then waits for the
        // post body to load in the detail.
        hot.performItemClick(null, hot.getHeaderViewsCount(), 0);
        Activity detail = Ui.next(main);
        Ui.waitUntil(() -> Ui.texts(detail).contains("黄金段位"));
        return detail;
    }

    /** 热吧页第category个分类里的第index个话题 */
    private Activity openSection(Activity main, int category, int index) {
        // hot_bar_btn switches the forum to the section list; the code waits until that list has
        // an adapter.
        Ui.click(main, R.id.hot_bar_btn);
        Ui.waitUntil(() -> Ui.find(main.findViewById(R.id.hot_bars_listview), ListView.class).getAdapter() != null);
        // Each category row holds a grid of sections; index is passed as both position and id.
        View section = row(main.findViewById(R.id.hot_bars_listview), category);
        AdapterView<?> grid = section.findViewById(R.id.gridview);
        grid.performItemClick(null, index, index);
        Activity home = Ui.next(main);
        assertNotNull(home);
        return home;
    }

    /** 帖子详情的第index个跟帖 */
    private View floor(Activity detail, int index) {
        return row(detail.findViewById(R.id.inside_listview), index);
    }

    /**
     * The cast assumes the ListView's adapter is a HeaderViewListAdapter. Unwrapping it gives the
     * data adapter, so counts leave out header and footer rows.
     */
    private static ListAdapter rows(View list) {
        return ((HeaderViewListAdapter) Ui.find(list, ListView.class).getAdapter()).getWrappedAdapter();
    }

    /**
     * Returns the backing list of the RalretorBaseAdapter; it can be null before any data arrives,
     * as the rankings test checks.
     */
    private static List<?> list(View list) {
        return ((RalretorBaseAdapter<?>) rows(list)).getList();
    }

    /**
     * index counts data rows only. The header count is added, so with one header, index 0 becomes
     * list row 1.
     */
    private static View row(View list, int index) {
        ListView rows = Ui.find(list, ListView.class);
        return Ui.row(rows, index + rows.getHeaderViewsCount());
    }
}
