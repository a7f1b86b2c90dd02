/*
 * Tests binding an ID card to the account, and the appeal path when another account already holds
 * the card. firstLogin opens main with the first-login flag, and each dialog that appears is
 * checked through Ui.shown. The appeal runs through the verify, apply and complete pages in turn,
 * each taken from the one before it with Ui.next. Photos come from a MediaStore provider,
 * registered by the test, that lists PNG files written to the cache dir. The picker's result is
 * handed back to the apply page by hand. Assertions read the toasts, the dialogs and the current
 * user held by BabaApplication.
 */
package com.ralretor.app.baba.ui.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.UnBindResultBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.bus.UnbindBus;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.user.UserInfoActivity;
import com.ralretor.app.baba.ui.view.InputIconComponent;
import com.ralretor.app.baba.ui.widget.UnBindDialog;
import com.ralretor.app.baba.ui.widget.UserBinderDialog;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.stub.server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把身份证（会员卡）绑到账号；被别的账号绑定时验证手机、上传照片申请解绑；绑定被解除的用户
 */
@RunWith(RobolectricTestRunner.class)
public class BindJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Test
    public void aNewUserBindsTheIdCardInTheFirstLoginDialog() {
        // This account has no card bound, so the first launch after login is expected to show the
        // bind dialog.
        Activity main = firstLogin("13800000003", "111111");
        UserBinderDialog dialog = Ui.shown(UserBinderDialog.class);
        type(dialog, R.id.name_edit, "赵小新");
        type(dialog, R.id.id_card_edit, "11010519491231002X");
        Ui.click(dialog.findViewById(R.id.bind_btn));
        Ui.settle(1000);

        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        UserBo user = (UserBo) BabaApplication.getInstance().getCurrentUser();
        // bind changes to 1 on the in-memory current user, not only on the server.
        assertEquals(1, user.bind);
        Ui.click(main, R.id.main_tab_my);
        assertTrue(Ui.texts(main), Ui.texts(main).contains("会员号："));
    }

    @Test
    public void aCardBoundElsewhereIsAppealedWithThePhoneCheckAndTwoPhotos() throws Exception {
        Activity main = firstLogin("13800000003", "111111");
        UserBinderDialog dialog = Ui.shown(UserBinderDialog.class);
        type(dialog, R.id.name_edit, "王小明");
        type(dialog, R.id.id_card_edit, "310101199001011234");
        Ui.click(dialog.findViewById(R.id.bind_btn));
        Ui.settle(1000);
        // The phone in the message is masked and belongs to the account that already holds this
        // card, not to the account logged in.
        assertEquals("手机号138****0001已绑定该会员卡，请确认后再绑定",
                ((TextView) dialog.findViewById(R.id.bind_describe_text)).getText().toString());
        Ui.click(dialog.findViewById(R.id.unbind_text));

        Activity verify = Ui.next(main);
        assertTrue(Ui.texts(verify), Ui.texts(verify).contains("138****0003"));
        Ui.click(verify, R.id.get_verify_btn);
        Ui.settle(500);
        // Types whatever StubServer.lastCode returns for the phone that requested a code, so the
        // request click must come before this read.
        Ui.type(verify, R.id.verify_code, StubServer.lastCode("13800000003"));
        Ui.click(verify, R.id.send_btn);
        Ui.settle(1000);

        Activity apply = Ui.next(verify);
        Ui.type(apply, R.id.real_name_edit, "赵小新");
        Ui.type(apply, R.id.id_card_edit, "310101199001011234");
        // Both photos come from one visit to the picker through upload_img1, because pickPhotos
        // selects every entry in the album.
        pickPhotos(apply, R.id.upload_img1, photo("front.png"), photo("back.png"));
        Ui.click(apply, R.id.send_btn);
        Ui.settle(2000);

        Activity complete = Ui.next(apply);
        assertTrue(Ui.texts(complete), Ui.texts(complete).contains("申诉已提交"));
        // hasAppeal is expected to be 1 on the current user once the complete page is open.
        assertEquals(1, ((UserBo) BabaApplication.getInstance().getCurrentUser()).hasAppeal);
    }

    @Test
    public void theAppealFormWantsTwoPhotos() throws Exception {
        server.login("13800000003", "111111");
        // Opened directly with the appeal-type extra, skipping the verify step.
        Activity apply = Robolectric.buildActivity(ApplyBindActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ApplyBindActivity.class).putExtra("param_apply_bind_type", UnbindBus.ApplyBindType.IDCARD_UNBIND_APPLY)).setup().get();
        Ui.type(apply, R.id.real_name_edit, "赵小新");
        Ui.type(apply, R.id.id_card_edit, "310101199001011234");
        pickPhotos(apply, R.id.upload_img1, photo("front.png"));
        Ui.click(apply, R.id.send_btn);
        Ui.settle(1000);

        assertEquals("请上传身份证正反面照片", ShadowToast.getTextOfLatestToast());
        // Null means the form started no further page after the failed check.
        assertNull(shadowOf(apply).getNextStartedActivity());
    }

    @Test
    public void aUserWhoseBindingWasLiftedIsOfferedAnotherBind() {
        // This account's binding has been lifted, so first login shows UnBindDialog instead of the
        // bind dialog.
        firstLogin("13800000005", "555555");
        UnBindDialog dialog = Ui.shown(UnBindDialog.class);
        assertEquals("绑定已解除", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        Ui.click(dialog.findViewById(R.id.bind_other_btn));

        assertFalse(dialog.isShowing());
        assertTrue(Ui.shown(UserBinderDialog.class).isShowing());
    }

    @Test
    public void aBoundUserAppealsAChangeOfCardFromTheProfile() {
        server.login("13800000001", "123456");
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Ui.click(info, R.id.idcard_layout);
        Ui.settle(1000);

        Activity verify = Ui.next(info);
        // The extra comes back as the enum and is compared to CHANGE_APPLY by equality.
        assertEquals(UnbindBus.ApplyBindType.CHANGE_APPLY, verify.getIntent().getSerializableExtra("param_apply_bind_type"));
    }

    @Test
    public void aPendingAppealBlocksAnother() {
        server.login("13800000001", "123456");
        // The appeal goes straight through UnbindBus with server-side image paths, so nothing is
        // uploaded.
        ClientHttpResult appeal = UnbindBus.applyForUnbind(RuntimeEnvironment.getApplication(), "310101199001011234", "王小明",
                "upload/pic/f.png", "upload/pic/b.png", UnbindBus.ApplyBindType.CHANGE_APPLY);
        // Opening ApplyCompleteActivity with the result is the step at which the earlier appeal
        // test saw hasAppeal become 1. The profile opened next therefore has an appeal in
        // progress.
        Robolectric.buildActivity(ApplyCompleteActivity.class, new Intent(RuntimeEnvironment.getApplication(), ApplyCompleteActivity.class)
                .putExtra("param_unbind_result", (UnBindResultBo) appeal.getBo())).setup();
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Ui.click(info, R.id.idcard_layout);

        assertTrue(Ui.texts(info), Ui.texts(info).contains("您的申诉正在处理中"));
        // Instead of opening the verify page, the profile shows the pending message and starts
        // nothing.
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    /** 像登录页那样：登录后打开主界面（首次登录） */
    private Activity firstLogin(String mobile, String password) {
        server.login(mobile, password);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class)
                .putExtra("param_is_first_login_app", true);
        Activity main = Robolectric.buildActivity(NewMainActivity.class, intent).setup().get();
        Ui.settle(1500);
        return main;
    }

    /**
     * Sets text on the EditText inside InputIconComponent directly, so no key events are sent.
     */
    private static void type(Dialog dialog, int id, String text) {
        ((InputIconComponent) dialog.findViewById(id)).getEditText().setText(text);
    }

    /** 点上传框，在选图页（相册里是这些照片）全选后完成，结果交回申请页 */
    private static void pickPhotos(Activity apply, int slot, String... paths) {
        // Registered before the click, so the picker's album query finds these paths.
        album(paths);
        Ui.click(apply, slot);
        // peek leaves the started intent in place. The intent is kept so that receiveResult below
        // can match the result to this request.
        Intent pickIntent = shadowOf(apply).peekNextStartedActivityForResult().intent;
        Activity pick = Ui.next(apply);
        GridView grid = pick.findViewById(R.id.pick_photo_grid);
        for (int i = 0; i < grid.getCount(); i++) {
            // Each position is clicked with a null view, so the number of photos selected equals
            // the number of paths passed in.
            grid.performItemClick(null, i, i);
        }
        Ui.click(pick, R.id.send_btn);
        // receiveResult matches the request by its original intent and passes the picker's result
        // code and data to the apply page.
        shadowOf(apply).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
    }

    /** 相册（MediaStore）里的照片 */
    private static void album(final String... paths) {
        // Registered under MediaStore's authority, so any query the picker makes there reaches
        // this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                for (int i = 0; i < paths.length; i++) {
                    // Each row holds three values: an id counting from 1, the path, and the string
                    // "Camera". The caller's projection must therefore have exactly three columns
                    // in that order, because MatrixCursor.addRow throws IllegalArgumentException
                    // on any other count.
                    cursor.addRow(new Object[] {i + 1L, paths[i], "Camera"});
                }
                return cursor;
            }

            // The other methods do nothing: inserts return null, and deletes and updates report
            // zero rows.
            public boolean onCreate() { return true; }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String selection, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
    }

    private static String photo(String name) throws Exception {
        // Written to the app's cache dir, so a later call with the same name overwrites the file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40×30 ARGB_8888 bitmap compressed as PNG gives a small, real image file; PNG
            // ignores the quality of 100. Try-with-resources closes the stream even if compress
            // fails.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
