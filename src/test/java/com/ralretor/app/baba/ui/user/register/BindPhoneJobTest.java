/*
 * Tests binding a phone number to an account that has none, which profileOfAWeChatUser creates by
 * a third-party login through UserBus before opening UserInfoActivity. The first test binds from
 * the phone row and hands the bind screen's result back to the profile by hand. The second starts
 * from the ID-card dialog, where an appeal requires a phone, and follows the bind on to
 * ApplyBindActivity. The third checks that a number owned by another account is refused and gets
 * no SMS code.
 */
package com.ralretor.app.baba.ui.user.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Dialog;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.UnbindBus;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.ui.bind.ApplyBindActivity;
import com.ralretor.app.baba.ui.user.UserInfoActivity;
import com.ralretor.app.baba.ui.view.InputIconComponent;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.stub.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 没有手机号的账号（微信登录）在个人资料里绑定手机号（短信验证码）；先绑手机再申请解绑
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The application context, passed to the UserBus calls.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aWeChatUserBindsAPhoneFromTheProfile() {
        Activity info = profileOfAWeChatUser();
        Ui.click(info, R.id.phone_layout);
        // The intent is peeked, not consumed, before the bind screen is taken, so it can be passed
        // to receiveResult later.
        Intent bindIntent = shadowOf(info).peekNextStartedActivityForResult().intent;
        Activity bind = Ui.next(info);
        Ui.type(bind, R.id.phone_number_text, "13900000021");
        Ui.click(bind, R.id.yz_btn);
        Ui.settle(500);
        // The code typed back is the one StubServer issued for this number.
        Ui.type(bind, R.id.yzcode_edit, StubServer.lastCode("13900000021"));
        Ui.type(bind, R.id.new_pw1, "abc123");
        Ui.click(bind, R.id.done);
        Ui.settle(1000);

        assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(bind.isFinishing());
        // The bind screen's result code and intent are delivered to the profile by hand through
        // the shadow, after which the profile must show the new number.
        shadowOf(info).receiveResult(bindIntent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertTrue(Ui.texts(info), Ui.texts(info).contains("13900000021"));
        assertEquals("13900000021", ((UserBo) BabaApplication.getInstance().getCurrentUser()).mobile);
        // The password set while binding must work for a phone login through UserBus.
        assertTrue(UserBus.login(context, "13900000021", "abc123", 0, "", "").isSuccess());
    }

    @Test
    public void aUserWithoutAPhoneBindsOneBeforeAppealingACardBoundElsewhere() {
        Activity info = profileOfAWeChatUser();
        // The ID card entered in this dialog is the one bound elsewhere, which is why the dialog
        // then offers unbind_text.
        Ui.click(info, R.id.idcard_layout);
        Ui.settle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((InputIconComponent) dialog.findViewById(R.id.name_edit)).getEditText().setText("李小红");
        ((InputIconComponent) dialog.findViewById(R.id.id_card_edit)).getEditText().setText("310101199202022345");
        Ui.click(dialog.findViewById(R.id.bind_btn));
        Ui.settle(500);
        Ui.click(dialog.findViewById(R.id.unbind_text));
        // An appeal without a phone is refused with this toast and leads to the bind screen
        // instead.
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());

        Activity bind = Ui.next(info);
        Ui.type(bind, R.id.phone_number_text, "13900000022");
        Ui.click(bind, R.id.yz_btn);
        Ui.settle(500);
        Ui.type(bind, R.id.yzcode_edit, StubServer.lastCode("13900000022"));
        Ui.type(bind, R.id.new_pw1, "abc123");
        Ui.click(bind, R.id.done);
        Ui.settle(1000);

        // After binding, the flow goes on to ApplyBindActivity with REGISTER_APPLY in its
        // param_apply_bind_type extra.
        Activity apply = Ui.next(bind);
        assertTrue(apply instanceof ApplyBindActivity);
        assertEquals(UnbindBus.ApplyBindType.REGISTER_APPLY, apply.getIntent().getSerializableExtra("param_apply_bind_type"));
        assertEquals("13900000022", ((UserBo) BabaApplication.getInstance().getCurrentUser()).mobile);
    }

    @Test
    public void aPhoneOfAnotherAccountGetsNoCode() {
        Activity info = profileOfAWeChatUser();
        Ui.click(info, R.id.phone_layout);
        Activity bind = Ui.next(info);
        // 13800000001 belongs to another account.
        Ui.type(bind, R.id.phone_number_text, "13800000001");
        Ui.click(bind, R.id.yz_btn);
        Ui.settle(500);

        assertEquals("该手机号已被其他账号使用", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any code is sent, so StubServer has no code recorded for the
        // number.
        assertNull(StubServer.lastCode("13800000001"));
    }

    /** 像微信登录那样（授权后loginThird），再从“我的”打开个人资料 */
    private Activity profileOfAWeChatUser() {
        ClientHttpResult result = UserBus.loginByOther(context, "wx-open-id-21", "token", "5", 0, "", "");
        // The result's message becomes the failure text, so a refused third-party login shows why.
        assertTrue(result.getMessage(), result.isSuccess());
        BabaApplication.getInstance().login((UserBo) result.getBo(), false);
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Building the profile comes after login, so the screen opens for the new account.
        Ui.settle(500);
        return info;
    }
}
