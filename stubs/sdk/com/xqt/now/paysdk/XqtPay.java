// Stand-in for the xqt pay SDK (com.xqt.now.paysdk): no pay service is there, so every order is refused unpaid.
package com.xqt.now.paysdk;

import android.app.Activity;

public class XqtPay {

    public interface XqtPayListener {
        void success(String tn);

        void error(String message);
    }

    public static String consumerId;
    public static String mhtOrderName;
    public static String mhtOrderAmt;
    public static String mhtOrderDetail;
    public static String notifyUrl;
    public static String superid;
    public static String mhtOrderNo;
    public static String payChannelType;
    public static String sign;

    /** Answers error: the order is not paid. */
    public static void Transit(Activity activity, XqtPayListener listener) {
        listener.error("No pay service: order " + mhtOrderNo + " not paid");
    }
}
