/*
 * Runs the bar QR code flows from end to end against the stub server: real-name authentication on
 * the spot or by selfie review, member card activation and logging on at a computer. Each test
 * logs a user in, builds an encrypted code with code() or QrScan.barCode, scans it through QrScan
 * and checks the texts of the screen that opens next. Where it matters, it also reads the
 * authentication status for the ID card back through AuthenticationBus. setUp resets BarUi before
 * every test. The selfie path also mounts external storage and registers MediaScanner, so that
 * photo() can answer the camera and crop requests.
 */
package com.ralretor.app.baba.ui.scan.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.bo.AuthInfo;
import com.ralretor.app.baba.bus.AuthenticationBus;
import com.ralretor.app.baba.ui.bar.BarUi;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.scan.QrScan;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 扫网吧的二维码：实名认证（当场通过，或自拍后审核）、激活会员卡、激活并上机
 */
@RunWith(RobolectricTestRunner.class)
public class ScanAuthJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        BarUi.reset();
    }

    @Test
    public void theBarCodeAuthenticatesOnTheSpot() throws Exception {
        server.login("13800000002", "654321");
        NewMainActivity main = BarUi.openMain().get();
        // Starting the scanner from the main screen's operate menu leaves a started intent on
        // main, which QrScan.scan(main, ...) picks up so the scan result goes back to main.
        main.onOperateClick(R.drawable.icon_scan_qrcode);
        // Identify 103 with set 0 authenticates without a selfie: the next screen reports success
        // and the server status then reads isAuth 1.
        Activity auth = Ui.next(QrScan.scan(main, code(103, "310101199202022345", 0)));

        assertTrue(Ui.texts(auth), Ui.texts(auth).contains("扫码绑定 | 认证成功 | 确定"));
        assertEquals(1, authInfo("310101199202022345").isAuth);
        Ui.click(auth, R.id.ok_btn);
        assertTrue(auth.isFinishing());
    }

    @Test
    public void aNationwideCodeSendsASelfieForReview() throws Exception {
        server.login("13800000002", "654321");
        Activity verifying = selfie("310101199202022345");
        assertTrue(Ui.texts(verifying), Ui.texts(verifying).contains("认证审核中 | 您的申请已提交，我们会尽快审核"));
        // After the selfie upload the server marks the information as submitted (isAuthInfo 1) but
        // not yet authenticated (isAuth 0), which matches the review notice on screen.
        assertEquals(1, authInfo("310101199202022345").isAuthInfo);
        assertEquals(0, authInfo("310101199202022345").isAuth);
    }

    @Test
    public void aSelfieOfAnAuthenticatedCardEndsOnTheResultPage() throws Exception {
        server.login("13800000001", "123456");
        // Same selfie path as the previous test, but for this login and card the flow ends on the
        // result page instead of the review notice.
        Activity result = selfie("310101199001011234");
        assertTrue(Ui.texts(result), Ui.texts(result).contains("实名认证 | 认证成功 | 您已完成实名认证，可以扫码上机了 | 确定"));
        Ui.click(result, R.id.result_btn);
        // The result button leads to the main screen, checked by the class name of the next
        // started activity.
        assertEquals(NewMainActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMemberCardIsActivatedOnce() throws Exception {
        server.login("13800000004", "444444");
        // Identify 101 activates the member card. The scanner is built directly here because
        // nothing is asserted about the screen that started it.
        Activity first = Ui.next(QrScan.scan(code(101, "310101198803033456", 0)));
        assertTrue(Ui.texts(first), Ui.texts(first).contains("激活会员卡 | 会员卡激活成功 | 我知道了"));

        // Scanning the identical code a second time must report that the card is already activated
        // and offer a rescan.
        Activity second = Ui.next(QrScan.scan(code(101, "310101198803033456", 0)));
        assertTrue(Ui.texts(second), Ui.texts(second).contains("激活会员卡 | 这张会员卡已经激活过了 | 重新扫描"));
    }

    @Test
    public void aCodeOfAnotherIdCardOffersTheAppeal() throws Exception {
        server.login("13800000002", "654321");
        // Same login and identify as the on-the-spot test but a different ID card number, so the
        // screen offers to apply for unbinding instead of authenticating.
        Activity auth = Ui.next(QrScan.scan(code(103, "310101198803033456", 0)));
        assertTrue(Ui.texts(auth), Ui.texts(auth).contains("扫码绑定 | 扫描的身份证与您绑定的会员卡不一致，如有疑问请申诉 | 申请解绑"));
    }

    @Test
    public void anUnboundUserBindsTheCardOfTheCodeFirst() throws Exception {
        server.login("13800000003", "111111");
        // For this login the screen first asks to bind the ID card on the code, showing the
        // current member card.
        Activity auth = Ui.next(QrScan.scan(code(103, "11010519491231002X", 0)));
        assertTrue(Ui.texts(auth), Ui.texts(auth).contains("请先把二维码上的身份证绑定到您的账号 | 当前会员卡："));

        Ui.click(auth, R.id.bind_card_btn);
        // Binding and the authentication after it run in the background. Settling 2000 ms gives
        // both time to finish before the texts and the status are read.
        Ui.settle(2000);
        assertTrue(Ui.texts(auth), Ui.texts(auth).contains("认证成功 | 确定"));
        assertEquals(1, authInfo("11010519491231002X").isAuth);
    }

    @Test
    public void anOnlineCodeWantsTheAuthenticationThenLogsOn() throws Exception {
        server.login("13800000004", "444444");
        // The log-on code uses short keys (ide, sid, idc, sc, pcn) rather than the keys code()
        // writes, with ide 104 and computer A1.
        String online = QrScan.barCode("{\"ide\":104,\"sid\":\"SH0001\",\"idc\":\"310101198803033456\",\"sc\":\"S1\",\"set\":0,\"pcn\":\"A1\"}");
        // Before the card is authenticated, the log-on code is refused with a request to
        // authenticate first.
        Activity refused = Ui.next(QrScan.scan(online));
        assertTrue(Ui.texts(refused), Ui.texts(refused).contains("扫码上机 | 请先完成实名认证再上机"));

        // Authenticating the same ID card with a 103 code in between turns the same online code
        // into a successful log-on.
        Ui.next(QrScan.scan(code(103, "310101198803033456", 0)));
        Activity logged = Ui.next(QrScan.scan(online));
        assertTrue(Ui.texts(logged), Ui.texts(logged).contains("扫码上机 | 您已成功上机，祝您上网愉快 | 确定"));
    }

    @Test
    public void anActivationCodeLogsOnAtTheComputerOfTheCode() throws Exception {
        server.login("13800000004", "444444");
        // Ide 102 activates the card and logs on at the computer named in pcn, here A2.
        Activity logged = Ui.next(QrScan.scan(QrScan.barCode(
                "{\"ide\":102,\"sid\":\"SH0001\",\"idc\":\"310101198803033456\",\"sc\":\"S1\",\"set\":0,\"pcn\":\"A2\"}")));
        assertTrue(Ui.texts(logged), Ui.texts(logged).contains("扫码上机 | 会员卡已激活，上机成功，祝您上网愉快 | 确定"));

        // A second activation code for the same card, now naming computer A4, ends in the failure
        // message that sends the user to the front desk.
        Activity again = Ui.next(QrScan.scan(QrScan.barCode(
                "{\"ide\":102,\"sid\":\"SH0001\",\"idc\":\"310101198803033456\",\"sc\":\"S1\",\"set\":0,\"pcn\":\"A4\"}")));
        assertTrue(Ui.texts(again), Ui.texts(again).contains("扫码上机 | 激活上网失败，请到前台咨询网管 | 重新扫描"));
    }

    @Test
    public void theIdCardScreenAuthenticatesANationwideCodeWithoutSelfie() throws Exception {
        server.login("13800000002", "654321");
        // 扫出的全国码（set 0，不要自拍）交给身份证页
        Intent scanned = shadowOf(QrScan.scan(code(100, "310101199202022345", 0))).getNextStartedActivity();
        Activity auth = Robolectric.buildActivity(ScanCodeBaseActivity.class, scanned.setClass(context, ScanCodeBaseActivity.class)).setup().get();
        // The screen finishes once its background authentication returns, so waiting for
        // isFinishing keeps the status read after that request.
        Ui.waitUntil(auth::isFinishing);
        assertEquals(1, authInfo("310101199202022345").isAuth);
        // After finishing, the screen opens a page whose texts include the review notice.
        Activity result = Ui.next(auth);
        assertTrue(Ui.texts(result), Ui.texts(result).contains("认证审核中"));
    }

    @Test
    public void theIdCardScreensWithoutScanDataJustClose() {
        server.login("13800000002", "654321");
        // Built with no scan extras, both ID card screens must finish during setup.
        assertTrue(Robolectric.buildActivity(ScanCodeBaseCDActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(ScanCodeBaseActivity.class).setup().get().isFinishing());
    }

    /** 扫要自拍的全国实名码，在自拍页拍照（再裁剪）上传，返回之后打开的页面 */
    private Activity selfie(String idcard) throws Exception {
        // The selfie flow needs external storage mounted and the MediaStore authority answered by
        // MediaScanner before the scan starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // Set 1 asks for a selfie: the check screen finishes and its started intent is used to
        // build SelfPictureFragmentActivity by hand.
        Activity check = Ui.next(QrScan.scan(code(100, idcard, 1)));
        assertTrue(check.isFinishing());
        Intent intent = shadowOf(check).getNextStartedActivity();
        // Keeping the controller lets the test pause and resume this activity after the camera and
        // crop results.
        ActivityController<SelfPictureFragmentActivity> controller = Robolectric.buildActivity(SelfPictureFragmentActivity.class, intent).setup();
        SelfPictureFragmentActivity selfie = controller.get();
        assertTrue(Ui.texts(selfie), Ui.texts(selfie).contains("实名认证 | 身份证号：" + idcard + " | 请拍一张本人正面的自拍照，用于实名认证 | 开始自拍"));

        // 拍照，再裁剪，照片都写到应用给的文件里
        Ui.click(selfie, R.id.self_pic_btn);
        // The first started intent is the camera request and the second is the crop request
        // started after it. Each is answered in that order by writing its output file.
        photo(selfie, shadowOf(selfie).getNextStartedActivity());
        photo(selfie, shadowOf(selfie).getNextStartedActivity());
        // Pausing and resuming imitates coming back from the camera and crop screens. The 1500 ms
        // settle then lets the work started there finish before the next screen is read.
        controller.pause().resume();
        Ui.settle(1500);
        return Ui.next(selfie);
    }

    /** 网吧二维码：identify、身份证、set（1 要自拍） */
    private static String code(int identify, String idcard, int set) throws Exception {
        // Example: code(103, "310101199202022345", 0) builds
        // {"identify":103,"snbid":"SH0001","idcard":"310101199202022345","name":"","scode":"S1","set":0}
        // before barCode encrypts it.
        return QrScan.barCode("{\"identify\":" + identify + ",\"snbid\":\"SH0001\",\"idcard\":\"" + idcard
                + "\",\"name\":\"\",\"scode\":\"S1\",\"set\":" + set + "}");
    }

    /** 相机（或裁剪）把照片写进请求里的文件并返回 */
    private static void photo(Activity activity, Intent request) throws Exception {
        // The target file comes from the request's EXTRA_OUTPUT URI. Its parent directories are
        // created because the requested path may point into a directory that does not exist yet.
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(output.getPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 60 by 60 bitmap compressed as JPEG at quality 90 gives a real image file
            // without any camera.
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is empty: the only output is the file written above.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
    }

    /** 系统的媒体扫描：相机要写的文件按它的路径登记 */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private AuthInfo authInfo(String idcard) {
        // Reads the real-name status for an ID card straight from the server, passing an empty
        // string and a fixed third argument, and casts the returned business object to AuthInfo.
        return (AuthInfo) AuthenticationBus.getRealNameAuthStatus(context, idcard, "", "02:00:00:00:00:00").getBo();
    }
}
