/*
 * Walks registration through RegisterActivity against the stub server. It covers the normal path
 * from the login screen, the picture-code dialog the server demands after repeated SMS requests,
 * and the link to the registration protocol. Codes are read back from StubServer rather than typed
 * by hand. The picture-code test reads a private dialog field by reflection so that
 * StubServer.captchaCode can give the matching answer.
 */
package com.ralretor.app.baba.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.OtherBus;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.view.InputIconComponent;
import com.ralretor.app.stub.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * 注册：手机号、短信验证码（服务器要求时先输图形验证码）、密码；注册协议的链接
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    /**
     * This number is used for every SMS request and for the registration itself.
     */
    private static final String MOBILE = "13900000009";

    @Rule
    public StubServerRule server = new StubServerRule();

    private final BabaApplication app = (BabaApplication) RuntimeEnvironment.getApplication();

    @Test
    public void aNewUserRegistersWithTheSmsCodeAndReachesTheMainScreen() {
        // Registration starts from fast_register_text on the login screen, as a user would reach
        // it.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Ui.click(login, R.id.fast_register_text);
        Ui.settle(1000);
        Activity register = Ui.next(login);
        Ui.type(register, R.id.phone_edit, MOBILE);
        Ui.click(register, R.id.yz_btn);
        Ui.settle(1000);
        Ui.type(register, R.id.pwd_edit, "abc123");

        // 没填验证码不提交
        Ui.click(register, R.id.submit_btn);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // No started activity confirms the form was not submitted without a code.
        assertNull(shadowOf(register).getNextStartedActivity());

        // The code typed back is the one issued for MOBILE by the earlier yz_btn press.
        Ui.type(register, R.id.yzcode_edit, StubServer.lastCode(MOBILE));
        Ui.click(register, R.id.submit_btn);
        Ui.settle(1500);
        // The new account is checked as the application's current user, not only by reaching
        // NewMainActivity.
        assertTrue(Ui.next(register) instanceof NewMainActivity);
        assertEquals(MOBILE, ((UserBo) app.getCurrentUser()).mobile);
    }

    @Test
    public void afterThreeSmsTheServerAsksForThePictureCode() {
        // Three direct sendCheckCode calls, with empty picture-code arguments, come before the
        // screen's own request, which is then the fourth and gets the picture code.
        for (int i = 0; i < 3; i++) {
            OtherBus.sendCheckCode(app, MOBILE, OtherBus.CheckCodeType.REGISTER, "", "");
        }
        // The third code is kept so that a new code can be proven to be issued once the picture
        // code passes.
        String third = StubServer.lastCode(MOBILE);
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Ui.type(register, R.id.phone_edit, MOBILE);
        Ui.click(register, R.id.yz_btn);
        Ui.settle(1500);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's private field is read by reflection, so the right answer can be looked up
        // with StubServer.captchaCode.
        String field = ReflectionHelpers.getField(dialog, "field");
        TextView error = dialog.findViewById(R.id.error_msg);
        typeCode(dialog, "wrong");
        Ui.click(dialog.findViewById(R.id.sure_btn));
        Ui.settle(500);
        // A wrong answer shows this text in error_msg.
        assertEquals("图形验证码有误", error.getText().toString());

        Ui.click(dialog.findViewById(R.id.change_pic_btn));
        Ui.settle(1500);
        // The answer is looked up with the field value read before the picture was changed.
        typeCode(dialog, StubServer.captchaCode(field));
        Ui.click(dialog.findViewById(R.id.sure_btn));
        Ui.settle(500);
        // Passing the picture code closes the dialog and issues a code different from the third.
        // It also leaves yz_btn with text ending in 秒.
        assertFalse(dialog.isShowing());
        assertFalse(third.equals(StubServer.lastCode(MOBILE)));
        assertTrue(((Button) register.findViewById(R.id.yz_btn)).getText().toString().endsWith("秒"));
    }

    @Test
    public void theProtocolLinkOpensItsPage() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Ui.click(register, R.id.protocol_text);

        Activity web = Ui.next(register);
        WebView webView = web.findViewById(R.id.webView);
        // The expected URL is the app_api_host string resource followed by
        // /protocol/register.html.
        assertEquals(app.getString(R.string.app_api_host) + "/protocol/register.html", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Sets the text on the EditText held inside the checkcode_edit component.
     */
    private static void typeCode(Dialog dialog, String code) {
        ((InputIconComponent) dialog.findViewById(R.id.checkcode_edit)).getEditText().setText(code);
    }
}
