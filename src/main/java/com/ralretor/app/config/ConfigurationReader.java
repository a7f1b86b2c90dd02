/*
 * Gathers per-install settings once at construction: HTTP header values describing the client and
 * the device, plus the API, APK and image host URLs. The hosts come from string resources, but
 * when the vendor resource is "test" they are read from saved preferences, with the resources as
 * defaults. If package info cannot be read, only the "client" header is set and every host stays
 * null until a setter is called.
 */
package com.ralretor.app.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ralretor.app.R;
import com.ralretor.app.db.RalretorSharedPreferences;
import com.ralretor.app.utils.AndroidUtils;

import java.util.HashMap;
import java.util.Map;

public class ConfigurationReader {

    /**
     * getHeaders returns this map itself, so any change a caller makes to it affects every later
     * user of the map.
     */
    protected Map<String, String> headers = new HashMap<String, String>();
    
    /**
     * The constructor copies this value into the "bindType" header while it still has its default
     * of 0. Assigning the field later does not update the header.
     */
    public int bindType;

    public int hasAppeal;
    
    public String market;
    
    private String imgHost;

    private String apiHost;
    
    private String apkHost;
    
    private boolean isTest;
    
    private int clientVersionCode;

    private String clientVersionName;

    public ConfigurationReader(Context context) {
        headers.put("client", "android");

        PackageManager packageManager = context.getPackageManager();

        PackageInfo pageInfo = null;
        // When the package lookup fails, the trace is printed and pageInfo stays null. The version
        // fields then stay 0 and null.
        try {
            pageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        if (pageInfo != null) {
            clientVersionCode = pageInfo.versionCode;
            clientVersionName = pageInfo.versionName;
            headers.put("clientVersionCode", String.valueOf(clientVersionCode));
            headers.put("clientVersionName", clientVersionName);
            headers.put("osVersion", AndroidUtils.getAndroidSDKName());
            // getDeviceId needs the READ_PHONE_STATE permission; without it Android throws
            // SecurityException. A null result is stored as is, since HashMap accepts null values.
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // 唯一的设备ID
            String imei = telephonyManager.getDeviceId();
            headers.put("deviceId", imei);
            headers.put("brand", Build.BRAND);
            headers.put("model", Build.MODEL);
            // This header always holds "0" at this point, because nothing assigns bindType before
            // this line.
            headers.put("bindType", bindType + "");
            headers.put("mac", AndroidUtils.getMac(context));
            market = context.getResources().getString(R.string.vendor);
            headers.put("market", market);
            // isTest is only stored for isTest(). Choosing the host source depends on the market
            // string instead.
            isTest = context.getResources().getBoolean(R.bool.api_test);
            // Only a vendor of exactly "test" reads the hosts from preferences; any other value,
            // including null, uses the resource hosts.
            if(market!=null && market.equals("test")){
                initHost(context);
            }else{
                apiHost = context.getResources().getString(R.string.app_api_host);
                apkHost = context.getResources().getString(R.string.app_apk_host);
                imgHost =  context.getResources().getString(R.string.app_img_host);
            }
        }
    }
    /**
     * This overrides all three hosts. The header map is unaffected.
     */
    public void setHost(String app_api_host,String app_apk_host,String app_img_host){
        apiHost = app_api_host;
        apkHost = app_apk_host;
        imgHost = app_img_host;
    }
   
    
    public Map<String, String> getHeaders() {
    	return headers;
    }    

    public boolean isTest() {
        return isTest;
    }

	public String getApiHost() {
		return apiHost;
	}

	public String getImgHost() {
		return imgHost;
	}

    /**
     * @param imgHost the imgHost to set
     */
    public void setImgHost(String imgHost) {
        this.imgHost = imgHost;
    }
    
    public String getApkHost() {
        return apkHost;
    }


    public int getClientVersionCode() {
        return clientVersionCode;
    }

    public String getClientVersionName() {
        return clientVersionName;
    }
    
    /**
     * Each host is read from RalretorSharedPreferences under a "selected_server_*" key, with
     * "select_server" as the store argument. The result is cast to String, and the matching
     * resource host is the default.
     */
    private void initHost(Context context){
        apiHost = (String) RalretorSharedPreferences.getValue(
                context, "selected_server_apihost", "select_server",
                context.getResources().getString(R.string.app_api_host));
        apkHost = (String) RalretorSharedPreferences.getValue(
                context, "selected_server_apkhost", "select_server",
                context.getResources().getString(R.string.app_apk_host));
        imgHost = (String) RalretorSharedPreferences.getValue(
                context, "selected_server_imghost", "select_server",
                context.getResources().getString(R.string.app_img_host));
    }

}
