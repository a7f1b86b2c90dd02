/*
 * Turns text into QR code images with ZXing and drives the scanning activity through its
 * pick-from-album path under Robolectric. Each scan call ends in pick, which clicks the file
 * button and answers the picker intent that click started with the file URI of a freshly written
 * PNG, then lets the UI settle. The two-argument scan also reuses the intent its caller started
 * and passes the capture activity's result back to that caller.
 */
package com.ralretor.app.baba.ui.scan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.Ui;
import com.ralretor.app.utils.DESUtils;
import com.ralretor.app.zxing.CaptureActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * 扫码的测试共用：把文字做成二维码图片，在扫描页从相册选它，扫描页识别后把结果交回打开它的界面
 */
public class QrScan {

    /** 网吧二维码上的文字：DES加密的JSON */
    public static String barCode(String json) throws Exception {
        return DESUtils.encryptDES(json, "salt#&@!".getBytes(), "wy$@tere");
    }

    /** 打开扫描页，从相册选出text的二维码图片，返回扫描页 */
    public static CaptureActivity scan(String text) throws Exception {
        // Used when the scanner was not opened from another screen: the activity is built with no
        // intent, so callers read the screen it opens next through its own started activities.
        return pick(Robolectric.buildActivity(CaptureActivity.class).setup().get(), text);
    }

    /** from刚打开了扫描页：在扫描页从相册选出text的二维码图片，把扫描页的结果交回from，返回扫描页 */
    public static CaptureActivity scan(Activity from, String text) throws Exception {
        // The caller must already have started the scanner. Reusing that recorded intent gives the
        // built CaptureActivity the same extras, and lets receiveResult match the result to that
        // request.
        Intent scan = shadowOf(from).getNextStartedActivity();
        CaptureActivity capture = pick(Robolectric.buildActivity(CaptureActivity.class, scan).setup().get(), text);
        // A result is passed back only when the capture finished with a result intent. When the
        // scan opened another screen instead, from gets nothing and the returned capture is
        // inspected.
        if (capture.isFinishing() && shadowOf(capture).getResultIntent() != null) {
            shadowOf(from).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
            Ui.settle(300);
        }
        return capture;
    }

    private static CaptureActivity pick(CaptureActivity capture, String text) throws Exception {
        Ui.click(capture, R.id.img_scan_file);
        Intent pick = shadowOf(capture).getNextStartedActivity();
        // Answers the picker as if the user chose the generated image: RESULT_OK with the image's
        // file URI as the intent data.
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(text))));
        Ui.settle(300);
        return capture;
    }

    private static File image(String text) throws Exception {
        // The matrix is requested at 300 by 300 and copied pixel by pixel: a set module becomes
        // black (0) and any other pixel white (0xffffff).
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        // nanoTime in the name gives each call its own file in the app cache directory, so a
        // second scan in the same test never reads an earlier image.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr" + System.nanoTime() + ".png");
        ImageIO.write(image, "png", file);
        return file;
    }
}
