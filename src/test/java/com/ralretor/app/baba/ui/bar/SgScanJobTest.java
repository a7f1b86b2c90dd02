/*
 * Tests scanning a box's QR code from the main screen. The code's JSON carries a type, a bar snbid
 * and the box address, and the SG page opened from it reports either success or a retry. scanSg
 * logs in, opens main, enters scan mode through onOperateClick and passes the code to QrScan, then
 * returns the page that main started. The success test points the address at the server rule's
 * host, and the failure test points it at port 1 on localhost.
 */
package com.ralretor.app.baba.ui.bar;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.StubServerRule;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.baba.ui.main.NewMainActivity;
import com.ralretor.app.baba.ui.scan.QrScan;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 扫网吧手机电脑（SG）盒子的二维码：取令牌，把账号的实名信息交给盒子
 */
@RunWith(RobolectricTestRunner.class)
public class SgScanJobTest {

    @Rule
    public StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        BarUi.reset();
    }

    @Test
    public void theSgBoxReceivesTheAccount() throws Exception {
        // The box address is the server rule's host, so the box request is answered and the page
        // reports success.
        Activity sg = scanSg(server.host);
        assertTrue(Ui.texts(sg), Ui.texts(sg).contains("扫码上机 | 上机成功 | 您已成功上机，祝您上网愉快 | 立即使用"));
        Ui.click(sg, R.id.hint_btn);
        // Clicking hint_btn after success finishes the SG page.
        assertTrue(sg.isFinishing());
    }

    @Test
    public void anUnreachableBoxOffersARetry() throws Exception {
        // Port 1 on localhost is expected to refuse the connection, which the test expects to
        // produce the retry state.
        Activity sg = scanSg("http://localhost:1");
        assertTrue(Ui.texts(sg), Ui.texts(sg).contains("扫码上机 | 上机失败 | 连接网吧服务器失败，请稍后重试 | 重试"));
    }

    /** 从店面页的扫一扫扫盒子的二维码（盒子在 ip），打开SG页 */
    private Activity scanSg(String ip) throws Exception {
        server.login("13800000002", "654321");
        NewMainActivity main = BarUi.openMain().get();
        main.onOperateClick(R.drawable.icon_scan_qrcode);
        // The JSON is built by concatenation, with ip placed inside the quoted ip field; type 1
        // with an snbid is the form this flow reads as a box code.
        QrScan.scan(main, "{\"type\":1,\"snbid\":\"SH0002\",\"ip\":\"" + ip + "\"}");
        Activity sg = Ui.next(main);
        Ui.settle(1000);
        return sg;
    }
}
