/*
 * Robolectric tests for opening a computer by scanning its QR code. scanComputer writes the bar id
 * and computer name as JSON, encodes it in Base64 after the app download host, and passes it to
 * QrScan from the main page. It stores the started intent in openRequest and returns the opened
 * screen. Tests cover a card that must first be activated by scanning the bar's code, a confirm on
 * a check that a later scan replaced, an account that is already online, and a failed check whose
 * result makes main start the capture screen. Each scan overwrites openRequest, so a test that
 * needs an earlier one copies it first.
 */
package com.ralretor.app.baba.ui.openComputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.bo.CheckoutInfoBo;
import com.ralretor.app.baba.bus.BarBus;
import com.ralretor.app.baba.ui.bar.BarUi;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.scan.QrScan;
import com.ralretor.app.zxing.CaptureActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Base64;

/**
 * 扫电脑上的二维码上机：检查、确认、上机结果；会员卡没激活、确认时检查已不是最新的（超时）、电脑被占用、检查失败后重新扫码
 */
@RunWith(RobolectricTestRunner.class)
public class OpenComputerJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    /**
     * Set by each test after login; scanComputer needs it.
     */
    private NewMainActivity main;
    /**
     * Intent of the last screen scanComputer started; receiveResult needs it to deliver that
     * screen's result back to main.
     */
    private Intent openRequest;

    @Before
    public void setUp() {
        BarUi.reset();
    }

    @Test
    public void aComputerIsOpenedOnceTheMemberCardIsActivated() throws Exception {
        server.login("13800000004", "444444");
        main = BarUi.openMain().get();
        Activity open = scanComputer("SH0001", "A1");
        // This account's card at SH0001 is not yet active, so the screen only offers to dismiss.
        assertTrue(Ui.texts(open), Ui.texts(open).contains("扫码上机 | 您在本店的会员卡还没有激活，请先扫网吧的二维码激活 | 我知道了"));
        Ui.click(open, R.id.iknow_btn);
        assertTrue(open.isFinishing());

        // Scanning the bar's JSON code activates the membership; Ui.next opens the activity that
        // the scan started.
        Ui.next(QrScan.scan(QrScan.barCode("{\"identify\":101,\"snbid\":\"SH0001\",\"idcard\":\"310101198803033456\",\"scode\":\"S1\",\"set\":0}")));
        open = scanComputer("SH0001", "A1");
        assertTrue(Ui.texts(open), Ui.texts(open).contains("扫码成功，请确认是否在该电脑上机 | 确认后用您在本店的会员卡在这台电脑上机 | 登录 | 取消"));
        // On the confirm prompt, the same iknow_btn acts as the confirm button.
        Ui.click(open, R.id.iknow_btn);
        Ui.settle(1000);
        assertTrue(Ui.texts(open), Ui.texts(open).contains("上机成功，祝您上网愉快 | 我已上机"));
        // The checkout info for the card's id number reports seat A1, which shows the session was
        // recorded on the server.
        CheckoutInfoBo online = (CheckoutInfoBo) BarBus.getCheckoutInfo(RuntimeEnvironment.getApplication(), "310101198803033456").getBo();
        assertEquals("A1", online.seatName);
    }

    @Test
    public void aConfirmOnAComputerWhoseCheckIsNoLongerCurrentIsOverTime() throws Exception {
        server.login("13800000004", "444444");
        main = BarUi.openMain().get();
        Ui.next(QrScan.scan(QrScan.barCode("{\"identify\":101,\"snbid\":\"SH0001\",\"idcard\":\"310101198803033456\",\"scode\":\"S1\",\"set\":0}")));
        Activity first = scanComputer("SH0001", "A1");
        // Saved here because the second scan overwrites openRequest.
        Intent firstRequest = openRequest;
        // Scanning A2 runs a newer check, so the check behind the first screen is no longer
        // current.
        scanComputer("SH0001", "A2");

        Ui.click(first, R.id.iknow_btn);
        Ui.settle(1000);
        // Confirming on the stale check brings up the over-time prompt, which asks whether the
        // login worked.
        assertTrue(Ui.texts(first), Ui.texts(first).contains("上机确认超时，电脑上已经登录了吗？ | 已登录成功 | 登录失败"));
        Ui.click(first, R.id.login_fail_btn);
        // Delivers the first screen's result to main the way Android would on finish; main answers
        // by starting the capture screen again.
        shadowOf(main).receiveResult(firstRequest, shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserAlreadyOnlineFindsTheComputerOccupied() throws Exception {
        server.login("13800000001", "123456");
        main = BarUi.openMain().get();
        Activity open = scanComputer("SH0001", "A1");
        // This account already has a session, so the check reports the computer as occupied.
        assertTrue(Ui.texts(open), Ui.texts(open).contains("这台电脑已被预订，或您已经在上机了 | 我知道了"));
    }

    @Test
    public void aFailedCheckOffersToScanAgain() throws Exception {
        server.login("13800000004", "444444");
        main = BarUi.openMain().get();
        // An unknown bar id makes the check fail.
        Activity open = scanComputer("SH9999", "A1");
        assertTrue(Ui.texts(open), Ui.texts(open).contains("检查失败，请重新扫码 | 重新扫描"));

        Ui.click(open, R.id.iknow_btn);
        shadowOf(main).receiveResult(openRequest, shadowOf(open).getResultCode(), shadowOf(open).getResultIntent());
        assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** 从店面页的扫一扫扫电脑的二维码，打开开机页 */
    private Activity scanComputer(String snbid, String computer) throws Exception {
        // Fires the scan action, the same as tapping the scan icon on the store page.
        main.onOperateClick(R.drawable.icon_scan_qrcode);
        String json = "{\"computer\":\"" + computer + "\",\"snbid\":\"" + snbid + "\"}";
        // The scanned text is the download host followed by the Base64 of the UTF-8 JSON.
        QrScan.scan(main, main.getString(R.string.app_download_host) + Base64.getEncoder().encodeToString(json.getBytes("UTF-8")));
        // Peeking leaves the intent in the queue, so Ui.next can still start it.
        openRequest = shadowOf(main).peekNextStartedActivity();
        return Ui.next(main);
    }
}
