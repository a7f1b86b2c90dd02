/*
 * Interprets a scanned QR string and either hands a decoded payload back to the calling Activity
 * or routes to a screen. parseQR first checks for the app download host prefix: the rest of the
 * string is tried as a DES-encrypted bar payload via parseBar, then as a Base64 computer payload
 * via parseComputer, and a match becomes the "param_qrcode" extra of a RESULT_OK result. Any other
 * string is decrypted whole by parseData into JSON for a ScanDataBo, whose identify code 100 to
 * 104 selects an ActivityBuilder target after statistics counts and storing its scode in shared
 * preferences. A path that matches nothing ends with an invalid-code toast and false.
 */
package com.ralretor.app.baba.bus;

import android.app.Activity;
import android.content.Intent;

import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.QrCodeBarBo;
import com.ralretor.app.baba.bo.QrCodeComputerBo;
import com.ralretor.app.baba.bo.ScanDataBo;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.utils.Base64;
import com.ralretor.app.utils.DESUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.RegexpUtils;
import com.ralretor.app.utils.StringUtils;

import org.json.JSONObject;

public class ParsedHelper {

    /**
     * Returns true when a result was set or an activity launched; returns false without a toast
     * for blank input or a null context, and false with a toast for anything unrecognised.
     */
    public static boolean parseQR(Activity context, String str) {
        boolean result = true;
        if(StringUtils.isBlank(str) || context == null) {
            result = false;
        } else {
            String urlHost = context.getString(R.string.app_download_host);
            // The host comes from a string resource; strings without that prefix take the
            // encrypted-data branch instead.
            if(str.startsWith(urlHost)) {
                // Drops the prefix so only the payload remains, e.g. host followed by "abc" leaves
                // "abc"; a blank remainder falls through to the toast.
                String decode = str.substring(urlHost.length());
                if(StringUtils.isNotBlank(decode)) {
                    QrCodeBarBo qrCodeBarBo = parseBar(decode);
                    if(QrCodeBarBo.isNotNull(qrCodeBarBo)) {
                        Intent intent = new Intent();
                        intent.putExtra("param_qrcode", qrCodeBarBo);
                        context.setResult(Activity.RESULT_OK, intent);
                        // result is still true here, so the caller sees success once the intent is
                        // set.
                        return result;
                    }
                    
                    // Tried only after the bar parse fails, so a payload accepted as a bar object
                    // never reaches the Base64 check.
                    QrCodeComputerBo qrCodeComputerBo = parseComputer(decode);
                    if(QrCodeComputerBo.isNotNull(qrCodeComputerBo)) {
                        Intent intent = new Intent();
                        intent.putExtra("param_qrcode", qrCodeComputerBo);
                        context.setResult(Activity.RESULT_OK, intent);
                        return result;
                    }
                }
            }else{
            	// A null here, from blank input, a decryption failure or invalid JSON, skips
            	// straight to the toast.
            	JSONObject jsonData = parseData(str);
            	if(jsonData!=null){
            		ScanDataBo scanDataBo = new ScanDataBo();
            		scanDataBo.parse(jsonData);
            		scanDataBo.jsonData = str;
            		// Only identify codes 100 through 104 are counted; the counters record a
            		// current user whose mobile fails the phone check or whose isAuth is not 1,
            		// and the day total is counted even with no current user.
            		if(scanDataBo!=null && scanDataBo.identify >=100 && scanDataBo.identify <=104 && context!=null ){
            			UserBo current = (UserBo)BabaApplication.getInstance().getCurrentUser();
            			if(current != null){
            				if(!RegexpUtils.checkPhoneContent(current.mobile)){
            					StatisticsBus.getInstance().count(context, "CertificationWithNotBindMobile");                			
            				}
            				if(current.isAuth!=1){
            					StatisticsBus.getInstance().count(context, "ScanWithNotCertification");                			
            				}
            			}
            			StatisticsBus.getInstance().count(context, "ScanWithDayTotal");
            		}
                    // The scode is stored before the switch, so it is written even when identify
                    // falls outside the handled codes and the scan is then reported invalid.
                    String key = "shared_preference_scode";
                   
                    // The preference entry name is made per user, e.g. userId0013 of 42 gives
                    // "shared_preference_scode_pre_42"; with no current user the bare prefix is
                    // used.
                    String valueKey = "shared_preference_scode_pre";
                    final UserBo userBo = (UserBo)BabaApplication.getInstance().getCurrentUser();
                    if(userBo != null){
                        valueKey += "_" + userBo.userId0013;
                    }
                    
                    RalretorSharedPreferences.setValue(context, key, valueKey , scanDataBo.scode);
                    
            		// Each handled code opens its own screen and returns true; any other code
            		// breaks out to the toast and returns false.
            		switch (scanDataBo.identify) {
            		case 100:
            			ActivityBuilder.toScanCodeViewCD(context, scanDataBo);
            			return result;
            		case 101:
            			ActivityBuilder.toActivityIdcardView(context, scanDataBo);
            			return result;
            		case 102:
            			ActivityBuilder.toActivityOnlineViewCD(context, scanDataBo);
            			return result;
            		case 103:
            			ActivityBuilder.toScanCodeView(context, scanDataBo);
            			return result;
            		case 104:
            			ActivityBuilder.toActivityOnlineView(context, scanDataBo);
            			return result;
            		default:
            			break;
            		}					
            	}
            }
            MessageUtils.showToast(context, R.string.invalid_qrcode);
            result = false;
        }
        return result;
    }

    /**
     * Returns null for blank input, a blank decryption result, or any exception during decryption
     * or JSON parsing, which is only printed.
     */
    private static QrCodeBarBo parseBar(String str) {
        QrCodeBarBo result = null;
        if(StringUtils.isBlank(str)) {
            return result;
        }

        try {
            // Decrypts with the fixed byte array and string shown; parseData passes the same
            // arguments, so both read the same encrypted format.
            String jsonString = DESUtils.decryptDES(str, "salt#&@!".getBytes(), "wy$@tere");
            if(StringUtils.isNotBlank(jsonString)) {
                result = new QrCodeBarBo(new JSONObject(jsonString));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Same decryption as parseBar but returns the raw JSONObject for ScanDataBo to parse, or null
     * on blank input, blank output or any exception.
     */
    private static JSONObject parseData(String str){
    	JSONObject jsonObject = null;
    	if(StringUtils.isBlank(str)){
    		return jsonObject;
    	}
    	try{
    		String jsonString = DESUtils.decryptDES(str, "salt#&@!".getBytes(), "wy$@tere");
    		if(StringUtils.isNotBlank(jsonString)){
    			jsonObject = new JSONObject(jsonString);
    		}
    	}catch (Exception e) {
            e.printStackTrace();
        }
    	return jsonObject;
    }

    /**
     * Decodes Base64 and reads the bytes as UTF-8 JSON; returns null on blank input or output and
     * on any exception, which is printed.
     */
    private static QrCodeComputerBo parseComputer(String str) {
        QrCodeComputerBo result = null;
        if(StringUtils.isBlank(str)) {
            return result;
        }

        try {
            String jsonString = new String(Base64.decode(str.getBytes()), "utf-8");
            if(StringUtils.isNotBlank(jsonString)) {
                result = new QrCodeComputerBo(new JSONObject(jsonString));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
