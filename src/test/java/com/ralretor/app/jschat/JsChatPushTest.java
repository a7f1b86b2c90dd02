/*
 * Logs in on the server rule, binds a freshly built JsChatService to the application, and connects
 * a JsChatClient with the push host, port and ack from the saved settings. Each test then does one
 * thing: pushes through /admin/push, sends boot, time-tick or logout broadcasts, or first points
 * the client at a closed port. It then checks the stored messages, the notifications or the
 * connection state. bindPushService has to run before a new client connects, because the client
 * binds through the application. connect and waitForMessageGroups are static and also usable from
 * other tests.
 */
package com.ralretor.app.jschat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.bo.MessageListBo;
import com.ralretor.app.baba.bo.SettingBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.MessageBus;
import com.ralretor.app.baba.bus.OtherBus;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.jschat.internal.JsChatState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 应用自己的JsChatClient连上替身的推送端口，管理员推一条消息，经MessageBusBroadcastReceiver存库并弹出通知
 */
@RunWith(RobolectricTestRunner.class)
public class JsChatPushTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * This is the running test's Robolectric application; binds, broadcasts and message-table
     * reads all go through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPushedMessageIsNotifiedAndStored() throws Exception {
        UserBo user = server.login("13800000001", "123456");
        // The settings give the push host, port and ack value that connect uses.
        SettingBo setting = (SettingBo) OtherBus.getSetting(app).getBo();
        JsChatClient client = connect(setting, user);

        // Title and content are URL-encoded as UTF-8 because they are Chinese text in a query
        // string.
        push("userId=" + user.appUserId + "&title=" + URLEncoder.encode("系统通知", "UTF-8") + "&content=" + URLEncoder.encode("今晚维护", "UTF-8"));

        // Blocks until the local message list holds exactly one group.
        List<MessageListBo> bars = waitForMessageGroups(user, 1);
        Ui.settle(500);
        // 种子里的广播"欢迎使用"和这条系统通知，都在系统消息（barId 0）下，各存一次
        assertEquals(1, bars.size());
        // Loads page 0 of barId 0 for this user; the assertions expect two messages, with the
        // pushed one first.
        JsonCreator.PageList<?> details = (JsonCreator.PageList<?>) MessageBus.loadMessageDetails(app, 0, user.userId0013, 0).getBo();
        assertEquals(2L, details.getSum());
        assertEquals("今晚维护", ((MessageListBo) details.getList().get(0)).content);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadow counts exactly one posted notification.
        assertEquals(1, shadowOf(manager).size());
        // Disconnects so the live connection does not carry into later tests.
        client.disConnect();
    }

    @Test
    public void theKeepAliveReceiverRestartsTheServiceWhichReconnects() throws Exception {
        UserBo user = server.login("13800000001", "123456");
        // One connect and disconnect stores the connection parameters that the restarted service
        // reconnects with.
        connect((SettingBo) OtherBus.getSetting(app).getBo(), user).disConnect();
        Ui.settle(500);
        // Clears the services started so far, so getNextStartedService returns the one the boot
        // broadcast starts.
        shadowOf(app).clearStartedServices();

        // 服务被系统杀掉后：开机/网络变化的广播由JsChatBroadcastReceiver重启服务，服务按保存的连接参数在下一分钟重连
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Ui.settle(100);
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals(JsChatService.class.getName(), restart.getComponent().getClassName());
        // Robolectric does not run a started service, so the test builds it from the restart
        // intent and delivers onStartCommand with flags 0 and startId 1.
        JsChatService service = Robolectric.buildService(JsChatService.class, restart).create().startCommand(0, 1).get();
        // The time tick is the once-a-minute trigger that makes the restarted service reconnect.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Ui.waitUntil(service::isConnected);
        assertTrue(service.isConnected());
    }

    @Test
    public void disconnectingALiveChatLeavesItDisconnectingNotConnecting() throws Exception {
        UserBo user = server.login("13800000001", "123456");
        connect((SettingBo) OtherBus.getSetting(app).getBo(), user).disConnect();
        JsChatState state = JsChatState.getInstance();
        // Either state passes, because the disconnect may already have finished.
        assertTrue(state.isDisconnecting() || state.isDisconnected());
    }

    @Test
    public void aConnectToAPortNobodyListensOnFallsBackSoTheNextConnectGoesThrough() throws Exception {
        UserBo user = server.login("13800000001", "123456");
        SettingBo setting = (SettingBo) OtherBus.getSetting(app).getBo();
        int closedPort;
        // Binding port 0 gives a free port, and closing the socket leaves nothing listening on it.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        bindPushService();
        JsChatClient client = new JsChatClient(app);
        JsChatConnectUser chatUser = new JsChatConnectUser("imei-test", user.userId0013, user.ticket, 1);
        client.connect(setting.messageHost, closedPort, setting.messageAck, chatUser, "");
        Ui.settle(1000);
        // Within 1000 ms the failed attempt leaves the shared JsChatState disconnected.
        assertTrue(JsChatState.getInstance().isDisconnected());
        // 设置里换成能连上的推送端口后，同一个客户端再连一次就连上
        client.connect(setting.messageHost, setting.messagePort, setting.messageAck, chatUser, "");
        Ui.waitUntil(client::isConnected);
        assertTrue(client.isConnected());
        client.disConnect();
    }

    @Test
    public void onlyTheAppsOwnLogoutBroadcastEndsThePushConnection() throws Exception {
        UserBo user = server.login("13800000001", "123456");
        JsChatClient client = connect((SettingBo) OtherBus.getSetting(app).getBo(), user);
        // 装在同一台机器上的另一个应用发的退出登录广播，到不了推送连接
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // Installing the package in the shadow package manager lets createPackageContext build a
        // context for it.
        shadowOf(app.getPackageManager()).installPackage(other);
        // The other package sends this broadcast without the permission.
        app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent(JsChatConstants.ACTION_MESSAGE_USER_LOGOUT));
        Ui.settle(500);
        assertTrue(client.isConnected());
        // 应用自己带着权限发的照样到
        app.sendBroadcast(new Intent(JsChatConstants.ACTION_MESSAGE_USER_LOGOUT), JsChatConstants.PERMISSION_JSCHAT_BROADCAST);
        Ui.waitUntil(() -> !client.isConnected());
        assertFalse(client.isConnected());
    }

    /**
     * Robolectric不自动启动服务：把JsChatService的binder交给应用的绑定。先等登录引起的请求做完
     * （前面的测试留下的主界面也会收到登录事件去连推送，不能让它们拿到这个服务）
     */
    public static void bindPushService() {
        Ui.settle(1000);
        Application app = RuntimeEnvironment.getApplication();
        // A new service is built and created on every call, and its binder answers any later bind
        // to JsChatService.
        JsChatService service = Robolectric.buildService(JsChatService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JsChatService.class), service.onBind(null));
    }

    /** 像应用一样：绑定JsChatService，再用登录用户连接 */
    static JsChatClient connect(SettingBo setting, UserBo user) {
        Application app = RuntimeEnvironment.getApplication();
        bindPushService();
        JsChatClient client = new JsChatClient(app);
        client.connect(setting.messageHost, setting.messagePort, setting.messageAck,
                new JsChatConnectUser("imei-test", user.userId0013, user.ticket, 1), "");
        Ui.waitUntil(client::isConnected);
        // If waiting ended without a connection, the assert reports "not connected".
        assertTrue("not connected", client.isConnected());
        return client;
    }

    /** 管理员推送（GET /admin/push） */
    private void push(String query) throws Exception {
        // server.host is the server rule's base URL; reading the whole body means the request has
        // completed before push returns.
        try (InputStream in = new URL(server.host + "/admin/push?" + query).openStream()) {
            in.readAllBytes();
        }
    }

    /** 等本地消息表按网吧分出count组 */
    @SuppressWarnings("unchecked")
    public static List<MessageListBo> waitForMessageGroups(UserBo user, int count) {
        Application app = RuntimeEnvironment.getApplication();
        // getBo can be null before the table has data, so the null check comes before the size
        // check.
        Ui.waitUntil(() -> MessageBus.loadMessageList(app, user.userId0013).getBo() != null
                && ((List<MessageListBo>) MessageBus.loadMessageList(app, user.userId0013).getBo()).size() == count);
        // Loads the list again to return it once the count has matched.
        return (List<MessageListBo>) MessageBus.loadMessageList(app, user.userId0013).getBo();
    }
}
