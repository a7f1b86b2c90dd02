// Stand-in for QQ wallet pay (com.tencent.mobileqq.openpay): a payment order handed to the QQ app.
package com.tencent.mobileqq.openpay.data.pay;

public class PayApi {

    public String appId;
    public String callbackScheme;
    public String serialNumber;
    public String tokenId;
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public long timeStamp;
    public String bargainorId;
    public String sig;
    public String sigType;

    /** Whether every part the order needs is there (the public account ones are optional). */
    public boolean checkParams() {
        return isSet(appId) && isSet(callbackScheme) && isSet(serialNumber) && isSet(tokenId) && isSet(nonce)
                && timeStamp > 0 && isSet(bargainorId) && isSet(sig) && isSet(sigType);
    }

    private static boolean isSet(String value) {
        return value != null && value.length() > 0;
    }
}
