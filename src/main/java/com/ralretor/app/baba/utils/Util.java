/*
 * Masks card and phone numbers for display. Null or empty input gives "", and input below the
 * length threshold is returned unchanged.
 */
package com.ralretor.app.baba.utils;

import android.text.TextUtils;

public class Util {

    public static String getHidICard(String vipcard) {
        if (TextUtils.isEmpty(vipcard))
            return "";
        if (vipcard.length() >= 15) {
            // Six asterisks replace exactly six characters: a 16-character card keeps its first 8
            // and last 2.
            vipcard = vipcard.substring(0, vipcard.length() - 8) + "******" +
                    vipcard.substring(vipcard.length() - 2, vipcard.length());
        }
        return vipcard;
    }

    public static String getPhoneNum(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum))
            return "";
        if (phoneNum.length() >= 11) {
            // An 11-digit number keeps its first 3 and last 4 digits, so 4 asterisks replace the
            // middle 4.
            phoneNum = phoneNum.substring(0, 3) + "****" +
                    phoneNum.substring(phoneNum.length() - 4, phoneNum.length());
        }
        return phoneNum;
    }
}
