/*
 * Robolectric tests for bar messages and replies to comments. Each test logs in against the stub
 * server, binds the push service, then sets up the main activity. Message groups on the server are
 * polled through JsChatPushTest. The first test pushes a message through the stub's admin
 * endpoint, checks the notification and its intent, then opens the message centre, shows the
 * message and deletes it with a long press. The second posts a reply while logged in as another
 * account, logs back in, and follows the unread count from the forum tab.
 */
package com.ralretor.app.baba.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.bo.MessageFromBarBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.CommentBus;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.view.pulltorefresh.RalretorListView;
import com.ralretor.app.jschat.JsChatPushTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 消息：登录后主界面连上推送，网吧推来的消息存库、弹通知；消息中心按网吧列出，点开看详情，长按删除；
 * 评论的回复从玩吧的"评论我的"未读数进入列表
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Application context used for system services and for the bus calls.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by each test from login; push reads its app user id to address the message.
     */
    private UserBo user;

    @Test
    public void aBarMessageIsListedByBarShownAndDeleted() throws Exception {
        user = server.login("13800000001", "123456");
        // Bound before the main activity is built, so the push connection can log in during setup.
        JsChatPushTest.bindPushService();
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        NewMainActivity main = controller.get();
        // 种子里的广播取到了，主界面的推送连接已登录，这时推的消息会直接到
        JsChatPushTest.waitForMessageGroups(user, 1);
        // The title and content are Chinese text, so they are URL-encoded into the query.
        push("tp=1&snbid=SH0001&title=" + enc("周末活动") + "&content=" + enc("周六通宵半价"));
        // The group count rising from 1 to 2 shows that the pushed message was stored.
        JsChatPushTest.waitForMessageGroups(user, 2);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, and it is for the pushed message.
        assertEquals(1, shadowOf(notifications).size());
        // 点通知回到主界面，带着这条消息（主界面再转到消息中心）
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // The notification's saved intent targets the main activity and carries the message as a
        // serializable extra.
        assertEquals(NewMainActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getSerializableExtra("param_message") instanceof MessageFromBarBo);

        Ui.click(main, R.id.main_tab_my);
        // After the my tab is tapped, the page at adapter position 3 holds the message button; its
        // view is reached through getView.
        Ui.click(main.mAdapter.getItem(3).getView().findViewById(R.id.msgbtn));
        Activity center = Ui.next(main);
        // Each bar row shows its name, a time, the latest content and the unread count; the regex
        // accepts any time text between the pipes.
        assertTrue(Ui.texts(center), Ui.texts(center).matches(".*极速网咖\\(人民广场店\\) \\| [^|]+ \\| 周六通宵半价 \\| 1.*"));

        ListView list = listOf(center);
        int row = rowOf(list, "周六通宵半价");
        // performItemClick needs a row view, so the adapter builds one for that position.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Activity info = Ui.next(center);
        assertTrue(Ui.texts(info), Ui.texts(info).contains("周末活动"));

        // The long press is fired straight through the listener and opens a dialog that holds the
        // delete button.
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, row);
        Ui.click(ShadowDialog.getLatestDialog().findViewById(R.id.delete_btn));
        Ui.settle(500);
        // rowOf returns -1 once no row contains the text.
        assertEquals(-1, rowOf(list, "周六通宵半价"));
        // The group count drops back to 1, which shows the deletion also reached the server.
        JsChatPushTest.waitForMessageGroups(user, 1);
        controller.destroy();
    }

    @Test
    public void anUnreadReplyToMyCommentIsListedFromTheForumTab() {
        // 小红回复小明在店里的评论，服务器给小明推一条评论消息
        server.login("13800000002", "654321");
        // While logged in as the second account, a reply is posted through CommentBus; it must
        // succeed before the test switches accounts.
        assertTrue(CommentBus.dealReply(app, 52, 0, "周末我也去", 0, 1).isSuccess());
        user = server.login("13800000001", "123456");
        JsChatPushTest.bindPushService();
        ActivityController<NewMainActivity> controller = Robolectric.buildActivity(NewMainActivity.class).setup();
        NewMainActivity main = controller.get();
        // The unread reply count is filled in asynchronously after the main activity connects.
        Ui.waitUntil(() -> user.unreadBayibaNum != 0);

        Ui.click(main, R.id.main_tab_forum);
        Ui.click(main, R.id.hot_bar_btn);
        Ui.settle(1000);
        // The unread entry is found by its text in the decor view.
        Ui.click(Ui.withText(main.getWindow().getDecorView(), "1条未读"));
        Activity unread = Ui.next(main);
        assertTrue(Ui.texts(unread), Ui.texts(unread).contains("周末我也去"));
        // Opening the reply list sets the user's unread count back to zero.
        assertEquals(0, user.unreadBayibaNum);
        controller.destroy();
    }

    private static String enc(String s) throws Exception {
        // Encodes as UTF-8 so the characters reach the server unchanged.
        return URLEncoder.encode(s, "UTF-8");
    }

    /** 管理员给这个用户推一条消息（GET /admin/push） */
    private void push(String query) throws Exception {
        // Reading the whole body waits until the server has answered the request;
        // try-with-resources closes the stream afterwards.
        try (InputStream in = new URL(server.host + "/admin/push?userId=" + user.appUserId + "&" + query).openStream()) {
            in.readAllBytes();
        }
    }

    private static ListView listOf(Activity activity) {
        // The list sits inside a pull-to-refresh view, so the inner ListView is fetched from it.
        return ((RalretorListView) activity.findViewById(R.id.simplelist)).getListView();
    }

    /**
     * A linear scan that builds each row view from the adapter and returns the first index whose
     * texts contain the text, or -1 when none does, which includes an empty adapter.
     */
    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Ui.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }
}
