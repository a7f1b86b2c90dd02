package com.ralretor.app.baba;

import android.app.Activity;

import com.ralretor.app.baba.base.SplashActivity;
import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * 运行应用（README的启动命令）：启动替身服务器，从启动页像新用户一样操作：引导页、登录、主界面的四个标签。
 * 每到一个界面把截图存到target/screens，并打印界面上的文字。
 * 账号和密码可用-Drun.mobile=... -Drun.password=...指定（默认是种子数据里的用户）。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    private int step = 0;

    @Test
    public void run() throws Exception {
        String host = "http://localhost:" + StubServer.start(0);
        BabaConfigurationFactory.getSetting(RuntimeEnvironment.getApplication()).setHost(host + "/app", host + "/apk", host + "/");
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show(splash, "splash");
            Ui.settle(2600);
            show(splash, "guide");
            Ui.click(splash, R.id.guide_login_btn);

            Activity login = Ui.next(splash);
            show(login, "login");
            Ui.type(login, R.id.phone_edit, System.getProperty("run.mobile", "13800000001"));
            Ui.type(login, R.id.pwd_edit, System.getProperty("run.password", "123456"));
            Ui.click(login, R.id.login_btn);
            Ui.settle(1500);

            Activity main = Ui.next(login);
            if (main == null) {
                show(login, "login-result");
                return;
            }
            Ui.settle(2000);
            show(main, "main-bar");
            int[] tabs = {R.id.main_tab_forum, R.id.main_tab_lottery, R.id.main_tab_my};
            String[] names = {"main-forum", "main-lottery", "main-my"};
            for (int i = 0; i < tabs.length; i++) {
                Ui.click(main, tabs[i]);
                Ui.settle(1500);
                show(main, names[i]);
            }
        } finally {
            StubServer.stop();
        }
    }

    private void show(Activity activity, String name) {
        String file = String.format("%02d-%s", ++step, name);
        Ui.png(activity, file);
        System.out.println("=== " + file + " (" + activity.getClass().getSimpleName() + "):" + Ui.texts(activity, true));
    }
}
