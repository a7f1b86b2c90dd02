/*
 * Drives the password-recovery screens in Robolectric against the stub server from StubServerRule.
 * Both tests request an SMS code for MOBILE through requestCode and then submit a new password.
 * The first test submits the code StubServer reports and then logs in with the new password on the
 * same login activity it started from. The second submits a code chosen to differ from the issued
 * one.
 */
package com.ralretor.app.baba.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.stub.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 找回密码：手机号、短信验证码、新密码，然后用新密码登录
 */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordJobTest {

    /**
     * One number is used both to request the code and to read it back through StubServer.lastCode;
     * server.login also uses it with the old password.
     */
    private static final String MOBILE = "13800000002";

    /**
     * This rule gives each test its own stub server, and server.login below reaches it directly.
     */
    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aNewPasswordSetWithTheSmsCodeLogsIn() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.click(login, R.id.find_password_text);
        Activity find = Ui.next(login);
        requestCode(find);
        Ui.type(find, R.id.new_password_edit, "abc123");
        // The code read back after requestCode is the one StubServer reports for MOBILE, so this
        // is the valid path.
        Ui.type(find, R.id.yzcode_edit, StubServer.lastCode(MOBILE));
        Ui.click(find, R.id.confirm_btn);
        Ui.settle(1000);
        // Success shows in two places: this toast text, and the recovery screen finishing itself.
        assertEquals("新密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(find.isFinishing());

        // The login activity opened first is reused, so the new password is checked on the screen
        // the user returns to.
        Ui.type(login, R.id.phone_edit, MOBILE);
        Ui.type(login, R.id.pwd_edit, "abc123");
        Ui.click(login, R.id.login_btn);
        Ui.settle(1500);
        assertTrue(Ui.next(login) instanceof NewMainActivity);
        // The application's current user must carry MOBILE after the login, not only the next
        // screen being NewMainActivity.
        assertEquals(MOBILE, ((UserBo) ((BabaApplication) RuntimeEnvironment.getApplication()).getCurrentUser()).mobile);
    }

    @Test
    public void aWrongCodeKeepsTheOldPassword() {
        Activity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        requestCode(find);
        Ui.type(find, R.id.new_password_edit, "abc123");
        // This picks a code that surely differs from the issued one: if lastCode is "000000" it
        // types "111111", otherwise "000000".
        Ui.type(find, R.id.yzcode_edit, "000000".equals(StubServer.lastCode(MOBILE)) ? "111111" : "000000");
        Ui.click(find, R.id.confirm_btn);
        Ui.settle(1000);

        // A rejected code leaves the recovery screen open, and server.login below must still
        // succeed with the password the account had before.
        assertEquals("验证码有误或已过期", ShadowToast.getTextOfLatestToast());
        assertFalse(find.isFinishing());
        // 旧密码仍然有效
        server.login(MOBILE, "654321");
    }

    /**
     * Fills MOBILE into phone_edit and presses yz_btn, so the stub server issues a code before
     * either test types its password.
     */
    private static void requestCode(Activity find) {
        Ui.type(find, R.id.phone_edit, MOBILE);
        Ui.click(find, R.id.yz_btn);
        Ui.settle(1000);
    }
}
