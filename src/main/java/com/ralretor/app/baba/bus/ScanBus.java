/*
 * Sends device-activation and scan-to-login requests. activateApp builds a URL-encoded form
 * string, encrypts it as a whole and posts it through HttpUtils_2 to a host the caller passes in;
 * encoding or encryption failures map to ClientHttpResult.PARSEERROR. scanDRCodeLogin goes through
 * the inherited dealGet with a BusIFace, like the other bus classes. The two calls share no state.
 */
package com.ralretor.app.baba.bus;

import android.content.Context;

import com.ralretor.app.baba.bo.BabaEntityJsonCreator;
import com.ralretor.app.baba.bo.OpenComputerBo;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.HttpUtils_2;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.log.Logger;
import com.ralretor.app.utils.DESUtils;
import com.ralretor.app.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanBus extends BaseBus {


    /**
     * Sends the DES-encrypted activation form to the given host.
     *
     * @param name    姓名
     * @param phone   联系方式
     * @param token   URL-encoded before sending
     */
    public static ClientHttpResult activateApp(Context context, String api, String name,
                                               String account, String phone, String snbid, String token) {
        // With api A the request goes to "A/appactived.php".
        String action = "/appactived.php";
        StringBuffer url = new StringBuffer(api).append(action);
        String bodyJson = null;
        try {
            // String.valueOf turns a null name, account or phone into the text "null" before
            // encoding. URLEncoder writes spaces as '+', so name "a b" becomes "name=a+b". snbid
            // is appended without encoding.
            bodyJson = new StringBuffer("name=").append(URLEncoder.encode(String.valueOf(name), "utf-8"))
                    .append("&account=").append(URLEncoder.encode(String.valueOf(account), "utf-8"))
                    .append("&phone=").append(URLEncoder.encode(String.valueOf(phone), "utf-8")).append("&snbid=").append(snbid).append("&token=")
                    .append(URLEncoder.encode(token, "utf-8")).toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This is blank only when encoding failed and bodyJson kept its initial null.
        if (StringUtils.isBlank(bodyJson)) {
            return ClientHttpResult.PARSEERROR;
        }
        try {
            // The whole form string is encrypted, not each field, and the encrypted text becomes
            // the post body.
            bodyJson = DESUtils.encryptDES(bodyJson, new String("SALTHERE").getBytes(), "KEY_HERE");
            Logger.log(bodyJson);
            return HttpUtils_2.post(context, url.toString(), bodyJson, null, null);
        } catch (Exception e1) {
            e1.printStackTrace();
            return ClientHttpResult.PARSEERROR;
        }
    }

    /**
     * 扫码登录
     */
    public static ClientHttpResult scanDRCodeLogin(final Context context, final String snbid,
                                                   final String computer, final int scanType) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {

                json.put("snbid", snbid);
                json.put("computer", computer);
                json.put("scanType", scanType);

            }

            @Override
            public String getFunctionName() {
                return "scanDRCodeLogin";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaEntityJsonCreator<OpenComputerBo>(OpenComputerBo.class);
            }

            @Override
            public boolean checkParams() {
                // scanType must be 1, 2 or 3, and both snbid and computer must be non-blank.
                return StringUtils.isNotBlank(snbid) && StringUtils.isNotBlank(computer)
                        && (scanType == 1 || scanType == 2 || scanType == 3);
            }
        });
    }

}
