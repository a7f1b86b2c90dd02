/*
 * A JUnit rule that gives each test a fresh stub server. In before it clears static singletons
 * left over from earlier tests, starts the server on a free port or on the gateway's port, and
 * points the app's configuration at it. after stops the server. login lets a test sign in through
 * the same calls the login screen uses, once the server is up.
 */
package com.ralretor.app.baba;

import android.content.Context;

import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.baba.utils.FastDoubleClickHandler;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.stub.server.StubServer;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * 每个测试启动一份新的替身服务器（空闲端口或充值SDK网关的端口，重新读入种子数据），并让应用的配置指向它
 */
public class StubServerRule extends ExternalResource {

    /**
     * Set in before and null until then. It is public so tests can point the app elsewhere and
     * later restore it.
     */
    public String host;

    private final boolean onGatewayPort;

    public StubServerRule() {
        this(false);
    }

    /** onGatewayPort：开在充值SDK的网关设置（sw_pay_gateway）指的端口上，SDK只向那里要支付方式 */
    public StubServerRule(boolean onGatewayPort) {
        this.onGatewayPort = onGatewayPort;
    }

    @Override
    protected void before() throws Throwable {
        forgetEarlierTests();
        Context context = RuntimeEnvironment.getApplication();
        // Port 0 is passed when no gateway port is wanted. start returns the port the server
        // actually listens on, and that port becomes part of host.
        host = "http://localhost:" + StubServer.start(onGatewayPort ? gatewayPort(context) : 0);
        BabaConfigurationFactory.getSetting(context).setHost(host + "/app", host + "/apk", host + "/");
    }

    public static int gatewayPort(Context context) throws MalformedURLException {
        // Reads only the port of the sw_pay_gateway URL; the host part is ignored because the stub
        // always runs on localhost.
        return new URL(context.getString(R.string.sw_pay_gateway)).getPort();
    }

    /**
     * 像新启动的进程一样：前面测试的界面没有销毁，还登记在事件总线上（收到事件会向这次的服务器发请求），
     * 防连击的单例还记着前面测试时钟里的时刻
     */
    public static void forgetEarlierTests() throws ReflectiveOperationException {
        // Clearing EventBus's static default instance makes the next EventBus.getDefault() build a
        // new bus with no old subscribers. This depends on the private field name.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Clearing the instance field in the same way gives the next test a fresh double-click
        // handler.
        Field click = FastDoubleClickHandler.class.getDeclaredField("instance");
        click.setAccessible(true);
        click.set(null, null);
    }

    /** 像登录页一样登录：服务器登录、存入本地数据库，再交给应用 */
    public UserBo login(String mobile, String password) {
        Context context = RuntimeEnvironment.getApplication();
        ClientHttpResult result = UserBus.login(context, mobile, password, 0, "", "");
        // Fails the test at once with the server's message rather than letting a later screen fail
        // without a clear cause.
        if (!result.isSuccess()) {
            throw new AssertionError("login failed: " + result.getMessage());
        }
        UserBo userBo = (UserBo) result.getBo();
        ((BabaApplication) context).login(userBo, false);
        return userBo;
    }

    @Override
    protected void after() {
        StubServer.stop();
    }
}
