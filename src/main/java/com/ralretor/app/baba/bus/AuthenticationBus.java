/*
 * Wraps the real-name authentication and activation calls. Each method builds an anonymous
 * BusIFace and hands it to the inherited dealGet. In it, packageDate fills the request JSON,
 * getFunctionName gives the service path, getJsonCreator decides how response data becomes the
 * result, and checkParams reports whether the required inputs are present. uploadAuthenticationImg
 * is the only method with logic of its own: it turns an image file into Base64 text and then calls
 * authAllNation. isNew flags switch between a path and its New counterpart.
 */
package com.ralretor.app.baba.bus;

import android.content.Context;
import android.util.Base64;

import com.ralretor.app.baba.bo.AuthInfo;
import com.ralretor.app.baba.bo.BabaEntityJsonCreator;
import com.ralretor.app.baba.bo.ScanDataBo;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.utils.ImageLoaderUtils;
import com.ralretor.app.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationBus extends BaseBus {
	
	/**
	 * 实名认证（新接口）
	 * 
	 * @param context
	 * @param ciphertext
	 * @param snbid
	 * @param mac
	 * @param imei
	 * @param imsi
	 * @param ImgContent
	 * @param type
	 * @param phone
	 * @return
	 */
	public static ClientHttpResult authNew(Context context, final String ciphertext,final String snbid,final String mac,final String imei,final String imsi,final String ImgContent,
			final int type,final String phone) {
		// Response data is discarded because the creator always returns an empty string, so no
		// field of the reply is kept. The image goes under the key ImgContent, whereas
		// authAllNation sends imgContent.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				// org.json's put removes a key whose value is null, so a null argument simply
				// leaves that field out of the request.
				jsonObject.put("ciphertext", ciphertext);
				jsonObject.put("snbid", snbid);
				jsonObject.put("mac", mac);
				jsonObject.put("imei", imei);
				jsonObject.put("imsi", imsi);
				jsonObject.put("ImgContent", ImgContent);
				jsonObject.put("type", type);
				jsonObject.put("phone", phone);
			}

			@Override
			public String getFunctionName() {
				return "realnameAuth/authNew";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new JsonCreator.StringJsonCreator() {
					@Override
					public String createFromJSONObject(JSONObject data) throws JSONException {
						return "";
					}
				};
			}

			@Override
			public boolean checkParams() {
				// imei, imsi and ImgContent may be blank; mac, ciphertext, snbid and phone must
				// all be non-blank.
				return StringUtils.isNotBlank(mac) && StringUtils.isNotBlank(ciphertext)&&StringUtils.isNotBlank(snbid)&&StringUtils.isNotBlank(phone);
			}
		});
	}
	
	/**
	 * 
	 * 无二维码实名认证
	 * 
	 * @param context
	 * @param mac
	 * @param scode
	 * @param imei
	 * @param imsi
	 * @param from
	 * @return
	 */
	public static ClientHttpResult authNoQRCode(Context context, final String mac,final String scode,final String imei,final String imsi,
			final int from) {
		// Sends only scode, from and the device identifiers. The result is the integer state field
		// of the response data, with 0 passed as the fallback.
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("scode", scode);
				jsonObject.put("mac", mac);
				jsonObject.put("imei", imei);
				jsonObject.put("imsi", imsi);
				jsonObject.put("from", from);

			}

			@Override
			public String getFunctionName() {
				return "realnameAuth/authNoQRCode";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new JsonCreator.IntegerJsonCreator() {
					@Override
					public Integer createFromJSONObject(JSONObject data) throws JSONException {
						return JSONUtils.getInt(data, "state", 0);
					}
				};
			}

			@Override
			public boolean checkParams() {
				// mac is the only required input here.
				return StringUtils.isNotBlank(mac);
			}
		});
	}
	
	/**
	 * 实名认证
	 * 
	 * @param context
	 * @param ciphertext
	 * @param snbid
	 * @param mac
	 * @param imei
	 * @param imsi
	 * @param imgContent
	 * @param type
	 * @param phone
	 * @param isNew
	 * @return
	 */
	public static ClientHttpResult authAllNation(Context context, final String ciphertext,final String snbid,final String mac,final String imei,final String imsi,final String imgContent,
			final int type,final String phone, final boolean isNew) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("ciphertext", ciphertext);
				jsonObject.put("snbid", snbid);
				jsonObject.put("mac", mac);
				jsonObject.put("imei", imei);
				jsonObject.put("imsi", imsi);
				jsonObject.put("imgContent", imgContent);
				jsonObject.put("type", type);
				jsonObject.put("phone", phone);
			}

			@Override
			public String getFunctionName() {
				// With isNew true this uses the same path as authNew, but this variant keeps the
				// state integer instead of discarding the data.
				return isNew ? "realnameAuth/authNew" : "realnameAuth/auth";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new JsonCreator.IntegerJsonCreator() {
					@Override
					public Integer createFromJSONObject(JSONObject data) throws JSONException {
						return JSONUtils.getInt(data, "state", 0);
					}
				};
			}

			@Override
			public boolean checkParams() {
				// phone is optional here, unlike in authNew.
				return StringUtils.isNotBlank(ciphertext) && StringUtils.isNotBlank(snbid) && StringUtils.isNotBlank(mac);
			}
		});
	}
	
	
	/**
	 * Returns PARAMERROR when fileName is blank, when the file does not exist, when compression
	 * yields no stream or when reading it fails. Otherwise the result comes from authAllNation.
	 */
	public static ClientHttpResult uploadAuthenticationImg(Context context, String fileName, String ciphertext, String snbid, final String mac, String imei, 
			 final String imsi, boolean isNew, String phone) {
		
		// Both checks run before any compression, so a bad path never reaches ImageLoaderUtils.
		if (StringUtils.isBlank(fileName)){
			return ClientHttpResult.PARAMERROR;
		}else if(!new File(fileName).exists()){
			return ClientHttpResult.PARAMERROR;
		}else{
			try {
				// The image is compressed through ImageLoaderUtils before encoding, so the bytes
				// sent are not the file's raw bytes.
				InputStream is = ImageLoaderUtils.compressImage(context, fileName, 200);
				ByteArrayOutputStream swapStream = new ByteArrayOutputStream(); 
				if(null!=is){
					byte[] buff = new byte[100]; //buff用于存放循环读取的临时数据 
					int rc = 0; 
					// Copies the stream in 100-byte chunks, and read returns -1 at end of stream,
					// which ends the loop. For example, a 250-byte image takes reads of 100, 100
					// and 50 bytes.
					while ((rc = is.read(buff, 0, 100)) > 0) { 
					  swapStream.write(buff, 0, rc); 
					} 
					// Base64.DEFAULT inserts line breaks into the output, and this text becomes
					// the imgContent parameter.
					byte[] encode = Base64.encode(swapStream.toByteArray(), Base64.DEFAULT);
					String base64Img = new String(encode);
					
					// type is 0 when StringUtils.isEmpty(phone) is true and 1 otherwise; the other
					// strings are passed through unchanged.
					return AuthenticationBus.authAllNation(context, ciphertext, snbid, mac, imei, imsi,
							base64Img, StringUtils.isEmpty(phone) ? 0 : 1, phone, isNew);
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
			return ClientHttpResult.PARAMERROR;
		}
	}
	
	/**
	 * 实名激活
	 * 
	 * @param context
	 * @param ciphertext
	 * @param snbid
	 * @param mac
	 * @param scode
	 * @param isNew
	 * @return
	 */
	public static ClientHttpResult getActivityIdcard(Context context, final String ciphertext,final String snbid,
			final String mac, final String scode, boolean isNew) {
		// Activation returns a ScanDataBo built by BabaEntityJsonCreator, and isNew picks
		// activateNew over activate.
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("ciphertext", ciphertext);
				json.put("snbid", snbid);
				json.put("scode", scode);
				json.put("mac", mac);
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(ScanDataBo.class);
			}
			
			@Override
			public String getFunctionName() {
				return isNew ? "realnameAuth/activateNew" : "realnameAuth/activate";
			}

			@Override
			public boolean checkParams() {
				// These checks use isNotEmpty rather than the isNotBlank used above, and scode is
				// not required.
				return StringUtils.isNotEmpty(ciphertext)&&StringUtils.isNotEmpty(snbid)&&StringUtils.isNotEmpty(mac);
			}
		});
	}
	
	/**
	 * 实名激活并上机
	 * 
	 * @param context
	 * @param ciphertext
	 * @param snbid
	 * @param mac
	 * @param scode
	 * @param isNew
	 * @return
	 */
	public static ClientHttpResult getActivityIdcardAndOnline(Context context, final String ciphertext,final String snbid,
			final String mac, final String scode, boolean isNew) {
		// Takes the same inputs and checks as getActivityIdcard and differs only in the service
		// paths, activatePCNew or activatePC.
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("ciphertext", ciphertext);
				json.put("snbid", snbid);
				json.put("mac", mac);
				json.put("scode", scode);
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(ScanDataBo.class);
			}
			
			@Override
			public String getFunctionName() {
				return isNew ? "realnameAuth/activatePCNew" : "realnameAuth/activatePC";
			}

			@Override
			public boolean checkParams() {
				return StringUtils.isNotEmpty(ciphertext)&&StringUtils.isNotEmpty(snbid)&&StringUtils.isNotEmpty(mac);
			}
		});
	}
	
	/**
	 * Sends ciphertext with login type, nickname and device identifiers to activatePC52. The
	 * creator returns an empty string, so no response data is kept, and only ciphertext is
	 * checked.
	 */
	public static ClientHttpResult applyOnline(Context context,final String ciphertext, final int loginType, final String nickName, final String mac, final String imei, final String imsi){
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("ciphertext", ciphertext);
				json.put("loginType", loginType);
				json.put("nickName", nickName);
				json.put("mac", mac);
				json.put("imei", imei);
				json.put("imsi", imsi);
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new JsonCreator.StringJsonCreator() {
					@Override
					public String createFromJSONObject(JSONObject data) throws JSONException {
						return "";
					}
				};
			}
			
			@Override
			public String getFunctionName() {
				return "realnameAuth/activatePC52";
			}
			
			@Override
			public boolean checkParams() {
				return StringUtils.isNotEmpty(ciphertext);
			}
		});
	}
	
	/**
	 * 实名认证
	 * 
	 * @param context
	 * @param mobile
	 * @param code
	 * @param scode
	 * @return
	 */
	public static ClientHttpResult activeRealAuth(Context context, final String mobile, final String code, final String scode,
			final int loginType, final String nickName, final String mac, final String imei, final String imsi){
		// The mobile argument is sent under the key phone. mobile, code and scode are required,
		// while loginType, nickName and the device identifiers are optional.
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("phone", mobile);
				json.put("code", code);
				json.put("scode", scode);
				json.put("loginType", loginType);
				json.put("nickName", nickName);
				json.put("mac", mac);
				json.put("imei", imei);
				json.put("imsi", imsi);
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new JsonCreator.StringJsonCreator() {
					@Override
					public String createFromJSONObject(JSONObject data) throws JSONException {
						return "";
					}
				};
			}
			
			@Override
			public String getFunctionName() {
				return "realnameAuth/authPostpone52";
			}
			
			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(mobile) && StringUtils.isNotEmpty(code)&&StringUtils.isNotEmpty(scode);
			}
		});
	}
	
	/**
	 * Looks up the authentication status for an ID number and returns an AuthInfo. idcard and mac
	 * are required, and phone is optional.
	 */
	public static ClientHttpResult getRealNameAuthStatus(Context context, final String idcard, final String phone,final String mac){
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("idcard", idcard);
				json.put("phone", phone);
				json.put("mac", mac);
			}
			
			@Override
			public String getFunctionName() {
				// This path has no isNew switch and always uses the New name.
				return "realnameAuth/getRealnameAuthStatusNew";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(AuthInfo.class);
			}
			
			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(idcard)&&StringUtils.isNotBlank(mac);
			}
		});
	}
	
	/**
	 * Sends the same request fields as applyOnline but to auth52 instead. Response data is
	 * discarded and only ciphertext is required.
	 */
	public static ClientHttpResult getRealAuth(Context context, final String ciphertext, final int loginType, final String nickName,
			final String mac, final String imei, final String imsi){
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("ciphertext", ciphertext);
				json.put("loginType", loginType);
				json.put("nickName", nickName);
				json.put("mac", mac);
				json.put("imei", imei);
				json.put("imsi", imsi);
			}
			
			@Override
			public String getFunctionName() {
				return "/realnameAuth/auth52";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new JsonCreator.StringJsonCreator() {
					@Override
					public String createFromJSONObject(JSONObject data) throws JSONException {
						return "";
					}
				};
			}
			
			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(ciphertext);
			}
		});
	}
	
	/**
	 * Authenticates without a scanned code or ciphertext. checkParams accepts every input, so a
	 * null argument just leaves its key out of the request.
	 */
	public static ClientHttpResult getUnScanRealAuth(Context context, final int loginType, final String nickName,
			final String mac, final String imei, final String imsi){
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("loginType", loginType);
				json.put("nickName", nickName);
				json.put("mac", mac);
				json.put("imei", imei);
				json.put("imsi", imsi);
			}
			
			@Override
			public String getFunctionName() {
				return "/realnameAuth/authNoQRCode52";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new JsonCreator.StringJsonCreator() {
					@Override
					public String createFromJSONObject(JSONObject data) throws JSONException {
						return "";
					}
				};
			}
			
			@Override
			public boolean checkParams() {
				return true;
			}
		});
	}

}
