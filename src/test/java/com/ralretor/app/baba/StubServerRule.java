package com.ralretor.app.baba;

import android.content.Context;

import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.stub.server.StubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * 每个测试启动一份新的替身服务器（空闲端口，重新读入种子数据），并让应用的配置指向它
 */
public class StubServerRule extends ExternalResource {

    public String host;

    @Override
    protected void before() throws Throwable {
        host = "http://localhost:" + StubServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        BabaConfigurationFactory.getSetting(context).setHost(host + "/app", host + "/apk", host + "/");
    }

    @Override
    protected void after() {
        StubServer.stop();
    }
}
