/*
 * Exercises the profile screen, opened either from the my tab of NewMainActivity or directly as
 * UserInfoActivity, after a login through the stub server. Changes made in dialogs are checked on
 * the screen's text. They are then checked again on the user returned by a fresh UserBus.login,
 * which proves the server stored them. profileOf logs in and builds UserInfoActivity as the start
 * for the password, identity and sex tests. The last test sends a post from CommentActivity, which
 * first asks for a nickname and avatar in SetNickNameAndHeaderDialog.
 */
package com.ralretor.app.baba.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.UserBus;
import com.ralretor.app.baba.ui.comment.CommentActivity;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.view.InputIconComponent;
import com.ralretor.app.baba.ui.widget.BabaSpinner;
import com.ralretor.app.baba.ui.widget.ChangeContentDialog;
import com.ralretor.app.baba.ui.widget.SetNickNameAndHeaderDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 从“我的”打开个人资料，改昵称、性别、头像，改密码，看身份信息；发第一帖前先设昵称和头像
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * The application context is passed to UserBus.login and used to build the post screen's
     * intent.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void nicknameSexAndAvatarAreChangedFromTheMyTab() {
        // The same account is used for the first-post test, and unlike 13800000001 in
        // aBoundUserCannotChangeTheSex, it is expected to be allowed to change sex.
        server.login("13800000003", "111111");
        Activity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        Ui.settle(1500);
        Ui.click(main, R.id.main_tab_my);
        Ui.click(main, R.id.user_avatar);
        Activity info = Ui.next(main);

        Ui.click(info, R.id.nickname_layout);
        ((EditText) Ui.shown(ChangeContentDialog.class).findViewById(R.id.content_text)).setText("阿新");
        // ChangeContentDialog is found among the shown dialogs, and its sure button confirms the
        // nickname typed into content_text.
        Ui.click(Ui.shown(ChangeContentDialog.class).findViewById(R.id.sure));
        Ui.click(info, R.id.sex_layout);
        ((ListView) Ui.shown(BabaSpinner.class).findViewById(R.id.spinner_list)).performItemClick(null, 0, 0);
        Ui.settle(500);
        // The screen's whole text is the failure message, so a mismatch shows what was actually
        // displayed.
        assertTrue(Ui.texts(info), Ui.texts(info).contains("| 昵称 | 阿新 | 性别 | 男 |"));

        Ui.click(info, R.id.avatar_layout);
        ((ListView) Ui.shown(BabaSpinner.class).findViewById(R.id.spinner_list)).performItemClick(null, 0, 0);
        // Row 0 of the avatar spinner starts an activity for result, which is answered with a
        // content image URI.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Returning the picked image makes the profile start a crop intent with the camera crop
        // action, and its result returns a 144x144 bitmap in the data extra.
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(144, 144, Bitmap.Config.ARGB_8888)));
        Ui.settle(1000);

        // A fresh login returns the server's copy of the user, so these checks prove the changes
        // reached the server and not only the screen.
        UserBo user = (UserBo) UserBus.login(context, "13800000003", "111111", 0, "", "").getBo();
        assertEquals("阿新", user.nickname);
        assertEquals(1, user.sex);
        // Only the prefix upload/avatar/3_ is fixed, so whatever the server appends after it is
        // accepted.
        assertTrue(user.avatar, user.avatar.startsWith("upload/avatar/3_"));
    }

    @Test
    public void thePasswordIsChangedWithTheOldOne() {
        Activity info = profileOf("13800000001", "123456");
        Ui.click(info, R.id.pwd_layout);
        Activity change = Ui.next(info);
        // The first attempt uses a wrong old password. The toast reports it and the screen stays
        // open for the retry.
        Ui.type(change, R.id.old_pw, "654321");
        Ui.type(change, R.id.new_pw1, "abc123");
        Ui.type(change, R.id.new_pw2, "abc123");
        Ui.click(change, R.id.done);
        Ui.settle(500);
        assertEquals("原密码有误", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        // Only old_pw is retyped, because new_pw1 and new_pw2 still hold abc123 from the first
        // attempt.
        Ui.type(change, R.id.old_pw, "123456");
        Ui.click(change, R.id.done);
        Ui.settle(500);

        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        // The new password is proven by a direct UserBus login, independent of the screen.
        assertTrue(UserBus.login(context, "13800000001", "abc123", 0, "", "").isSuccess());
    }

    @Test
    public void myIdentityInfoIsShownForAnAuthenticatedUser() {
        Activity info = profileOf("13800000001", "123456");
        Ui.click(info, R.id.identity_layout);
        Activity identity = Ui.next(info);

        // The identity screen's texts must contain the name and ID number the stub server holds
        // for this account.
        String texts = Ui.texts(identity);
        assertTrue(texts, texts.contains("姓名：王小明"));
        assertTrue(texts, texts.contains("身份证号：310101199001011234"));
    }

    @Test
    public void aBoundUserCannotChangeTheSex() {
        Activity info = profileOf("13800000001", "123456");
        Ui.click(info, R.id.sex_layout);

        // The test has no other handle on the sex dialog, so every dialog shown so far is checked,
        // and none may be a BabaSpinner.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof BabaSpinner);
        }
    }

    @Test
    public void aFirstPostWaitsForANicknameAndAnAvatar() {
        server.login("13800000003", "111111");
        // The extras param_type and param_id tell the post screen what the post belongs to.
        Activity post = Robolectric.buildActivity(CommentActivity.class, new Intent(context, CommentActivity.class)
                .putExtra("param_type", 1).putExtra("param_id", 72)).setup().get();
        Ui.type(post, R.id.title_text, "周末一起开黑吧");
        Ui.type(post, R.id.content_text, "人民广场店晚上八点，来三个");
        Ui.click(post, R.id.send_btn);
        Ui.settle(1000);

        // Sending stops to ask for a profile, and the dialog is picked out among shown dialogs by
        // its class.
        SetNickNameAndHeaderDialog dialog = Ui.shown(SetNickNameAndHeaderDialog.class);
        ((GridView) dialog.findViewById(R.id.avatar_header_grid)).performItemClick(null, 1, 1);
        ((InputIconComponent) dialog.findViewById(R.id.nick_name_edit_text)).getEditText().setText("阿新");
        // Grid position 1 was picked, and the check below expects img/avatar/sys2.png, so
        // positions count from 0 while the file names count from 1.
        Ui.click(dialog.findViewById(R.id.ok_btn));
        Ui.settle(3000);

        // The dialog closes, the in-memory user holds the new nickname and avatar, and the post
        // then goes out with a success toast.
        assertFalse(dialog.isShowing());
        UserBo user = (UserBo) BabaApplication.getInstance().getCurrentUser();
        assertEquals("阿新", user.nickname);
        assertEquals("img/avatar/sys2.png", user.avatar);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Logs in through the stub server and builds UserInfoActivity directly instead of going
     * through the my tab.
     */
    private Activity profileOf(String mobile, String password) {
        server.login(mobile, password);
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Ui.settle(300);
        return info;
    }
}
