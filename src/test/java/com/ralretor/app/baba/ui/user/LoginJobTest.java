/*
 * Covers the login screen against a fresh stub server per test: logging in with a saved account, a
 * refused password, the two third-party buttons, and the server chooser of test builds. Each test
 * builds LoginActivity with Robolectric. It then checks the result through the application's
 * current user, the latest toast or dialog, or the activity that follows. The app field is read
 * for state and also changed, by logout and by registering a package with the shadow package
 * manager. The server-chooser test edits the shared configuration reader's market and puts it back
 * in a finally block.
 */
package com.ralretor.app.baba.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.TestServerBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.config.ConfigurationFactory;
import com.ralretor.app.config.ConfigurationReader;
import com.ralretor.app.db.RalretorSharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 登录（手机号和密码、登录过的账号列表、微信和QQ）和测试版选择服务器
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The Robolectric application, cast once, serves getCurrentUser, logout, getString and
     * getPackageManager.
     */
    private final BabaApplication app = (BabaApplication) RuntimeEnvironment.getApplication();

    @Test
    public void theNextLogInOffersTheSavedAccount() {
        // Logging in and then out leaves no current user, yet the test expects the account to
        // remain offered in account_list.
        server.login("13800000002", "654321");
        app.logout();

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.click(login, R.id.expand_btn);
        // The saved number is shown masked: 13800000002 keeps its first three and last four digits
        // and becomes 138****0002.
        assertTrue(Ui.texts(login).contains("138****0002 | 手动输入"));
        ListView accounts = login.findViewById(R.id.account_list);
        // Clicking row 0 picks the saved account, and only the password is typed afterwards, so
        // the row is expected to supply the phone number.
        accounts.performItemClick(accounts.getChildAt(0), 0, 0);
        Ui.type(login, R.id.pwd_edit, "654321");
        Ui.click(login, R.id.login_btn);
        Ui.settle(1500);

        assertTrue(Ui.next(login) instanceof NewMainActivity);
        assertEquals("13800000002", ((UserBo) app.getCurrentUser()).mobile);
    }

    @Test
    public void aWrongPasswordIsRefusedAndOffersToFindThePassword() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // 只有测试版才有"选择服务器"
        assertEquals(View.GONE, login.findViewById(R.id.chooseIpBtn).getVisibility());
        // This is the same number the other tests log in with 123456, so only the password is
        // wrong here.
        Ui.type(login, R.id.phone_edit, "13800000001");
        Ui.type(login, R.id.pwd_edit, "wrong1");
        Ui.click(login, R.id.login_btn);
        Ui.settle(1000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("用户名或密码有误", ((TextView) dialog.findViewById(R.id.content_hint)).getText().toString());
        // A refusal must leave no in-memory user and no default user stored through UserBus.
        assertNull(app.getCurrentUser());
        assertNull(UserBus.findDefaultUserBo(app));
        // The dialog's left button is the offer to recover the password, and it must open
        // FindPasswordActivity.
        Ui.click(dialog.findViewById(R.id.left_btn));
        assertTrue(Ui.next(login) instanceof FindPasswordActivity);
    }

    @Test
    public void weChatAndQqReportTheirFailure() {
        // A minimal PackageInfo, whose ApplicationInfo carries the same package name, is
        // registered before the activity is built. That way the activity sees the package as
        // installed when it starts.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        shadowOf(app.getPackageManager()).installPackage(weChat);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // 装了微信：授权交给ShareSDK替身，它报告失败
        Ui.click(login, R.id.login_weixin);
        Ui.settle(1000);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // 没装QQ
        Ui.click(login, R.id.login_qq);
        Ui.settle(1000);
        assertEquals(app.getString(com.ralretor.app.comment.R.string.qq_client_inavailable), ShadowToast.getTextOfLatestToast());
        // Neither failed login may leave a current user.
        assertNull(app.getCurrentUser());
    }

    @Test
    public void aTestBuildChoosesTheServerTheNextCallsUse() {
        // The reader from ConfigurationFactory is changed in place, so its market is saved first
        // to be put back once the test ends.
        ConfigurationReader setting = ConfigurationFactory.getSetting(app);
        String market = setting.market;
        // A market of "test" is what the test uses to make chooseIpBtn usable, while the
        // refused-password test sees the button as GONE without it.
        setting.market = "test";
        // 先用着的服务器连不上
        setting.setHost("http://localhost:1/app", "http://localhost:1/apk", "http://localhost:1/");
        try {
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            Ui.click(login, R.id.chooseIpBtn);
            Activity choose = Ui.next(login);
            ListView list = choose.findViewById(R.id.listView);
            // 列表里是固定的内网地址，测试不连它们：让第一项指向本机的替身服务器
            TestServerBo bo = (TestServerBo) list.getAdapter().getItem(0);
            bo.app_api_host = server.host + "/app";
            bo.app_apk_host = server.host + "/apk";
            bo.app_img_host = server.host + "/";
            // Clicking row 0 with a null view makes the choice, and the chosen api host is read
            // back with key selected_server_apihost and name select_server, defaulting to an empty
            // string.
            list.performItemClick(null, 0, 0);
            assertEquals(server.host + "/app", RalretorSharedPreferences.getValue(app, "selected_server_apihost", "select_server", ""));
            // Closing the chooser returns to the login screen, where the login only reaches
            // NewMainActivity if calls go to the chosen stub host rather than the port-1 host set
            // above.
            choose.finish();

            Ui.type(login, R.id.phone_edit, "13800000001");
            Ui.type(login, R.id.pwd_edit, "123456");
            Ui.click(login, R.id.login_btn);
            Ui.settle(1500);
            assertTrue(Ui.next(login) instanceof NewMainActivity);
        } finally {
            // Only market is restored, and finally runs even when an assertion above fails.
            setting.market = market;
        }
    }
}
