/*
 * Wraps a set of server calls, each as a static method that builds an anonymous BusIFace and
 * passes it to an inherited dealGet overload, returning that call's ClientHttpResult. The BusIFace
 * supplies four pieces: packageDate writes the method's arguments into the request JSONObject
 * under fixed keys, getFunctionName names the remote function, getJsonCreator picks how the
 * response is turned into objects (null where none is given), and checkParams decides whether the
 * arguments are acceptable. Some calls pass extra arguments to dealGet, such as a cache aging
 * value, a cache key with a refresh flag, or a flag derived from the check-code type.
 * CheckCodeType maps code purposes to the integer sent as the type parameter.
 */
package com.ralretor.app.baba.bus;

import android.content.Context;

import com.ralretor.app.baba.bo.BabaEntityJsonCreator;
import com.ralretor.app.baba.bo.BabaEntityListJsonCreator;
import com.ralretor.app.baba.bo.BarPrizeBo;
import com.ralretor.app.baba.bo.GameConfigBo;
import com.ralretor.app.baba.bo.LuckPrizeBo;
import com.ralretor.app.baba.bo.SendCheckCodeBo;
import com.ralretor.app.baba.bo.SettingBo;
import com.ralretor.app.baba.bo.ShareActionBo;
import com.ralretor.app.baba.bo.SharkRedEnvelopeBo;
import com.ralretor.app.baba.bo.SharkRedResultBo;
import com.ralretor.app.baba.bo.SkinInfoBo;
import com.ralretor.app.baba.bo.SkinVersionBo;
import com.ralretor.app.baba.bo.WanXiangBo;
import com.ralretor.app.baba.bo.WanxiangSharePrizeBo;
import com.ralretor.app.data.RalretorDataHelper;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherBus extends BaseBus {

	/**
	 * Sends phone and content, but checkParams only requires content to be non-blank, so an empty
	 * phone still passes; no JsonCreator is supplied for the response.
	 */
	public static ClientHttpResult feedBack(Context context,
			final String phone, final String content) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("phone", phone);
				params.put("content", content);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}

			@Override
			public String getFunctionName() {
				return "feedBack";
			}

			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(content);
			}
		});
	}

	/**
	 * Takes no parameters, so checkParams is always true; the extra true and CacheAging.DAYS_1
	 * arguments select the dealGet overload that also takes a boolean and a one-day
	 * RalretorDataHelper cache aging value.
	 */
	public static ClientHttpResult getSetting(Context context) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {

			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(SettingBo.class);
			}

			@Override
			public String getFunctionName() {
				return "getMsgSetting";
			}

			@Override
			public boolean checkParams() {
				return true;
			}
		}, true, RalretorDataHelper.CacheAging.DAYS_1);
	}
	
	/**
	 * Parameterless call with no argument check; the response goes through BabaEntityJsonCreator
	 * for SkinVersionBo.
	 */
	public static ClientHttpResult getSkinVersion(Context context) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {

			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(SkinVersionBo.class);
			}

			@Override
			public String getFunctionName() {
				return "skin/getSkinVersion";
			}

			@Override
			public boolean checkParams() {
				return true;
			}
		});
	}
	
	/**
	 * One of two getBarPrizeInfo overloads; this one sends only limit, accepts any value including
	 * zero or negative, and uses the shared BarPrizeBo creator.
	 */
	public static ClientHttpResult getBarPrizeInfo(Context context,final int limit) {
		return dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("limit", limit);
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return BarPrizeBo.INDEXBO_CREATOR;
			}
			
			@Override
			public String getFunctionName() {
				return "lottery/getHomeForLotteryRed";
			}
			
			@Override
			public boolean checkParams() {
				return true;
			}
		});
	}
	
	/**
	 * checkParams rejects an empty snbid, the only parameter sent.
	 */
	public static ClientHttpResult getBarSharkPrize(Context context,final String snbid) {
		return dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("snbid", snbid);
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return SharkRedEnvelopeBo.INDEXBO_CREATOR;
			}
			
			@Override
			public String getFunctionName() {
				return "redpacket/packetInfo";
			}
			
			@Override
			public boolean checkParams() {
				return StringUtils.isNotEmpty(snbid);
			}
		});
	}
	
	/**
	 * Sends idCard alongside snbid but checkParams only demands snbid, so an empty idCard is still
	 * accepted; the response uses the same SharkRedEnvelopeBo creator as getBarSharkPrize.
	 */
	public static ClientHttpResult getH5BarSharkPrize(Context context,final String snbid,final String idCard) {
		return dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("snbid", snbid);
				params.put("idCard", idCard);
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return SharkRedEnvelopeBo.INDEXBO_CREATOR;
			}
			
			@Override
			public String getFunctionName() {
				return "redpacket/h5packetInfo";
			}
			
			@Override
			public boolean checkParams() {
				return StringUtils.isNotEmpty(snbid);
			}
		});
	}
	
	/**
	 * Unlike getH5BarSharkPrize, checkParams here requires both snbid and idCard to be non-empty;
	 * pageIndex is sent unchecked.
	 */
	public static ClientHttpResult getBarSharkResult(Context context,final String snbid,final String idCard,final int pageIndex) {
		return dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("snbid", snbid);
				params.put("idCard", idCard);
				params.put("pageIndex", pageIndex);
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return SharkRedResultBo.INDEXBO_CREATOR;
			}
			
			@Override
			public String getFunctionName() {
				return "redpacket/getPacket";
			}
			
			@Override
			public boolean checkParams() {
				return StringUtils.isNotEmpty(snbid)&&StringUtils.isNotEmpty(idCard);
			}
		});
	}
	
	/**
	 * Requires a non-empty idCard, the only parameter sent.
	 */
	public static ClientHttpResult getWanXiangPrize(Context context,final String idCard) {
		return dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("idCard", idCard);
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return WanXiangBo.INDEXBO_CREATOR;
			}
			
			@Override
			public String getFunctionName() {
				return "wxpackage/getWxRedPackageInfo";
			}
			
			@Override
			public boolean checkParams() {
				return StringUtils.isNotEmpty(idCard);
			}
		});
	}
	
	
	/**
	 * Shares the SharkRedResultBo creator with getBarSharkResult and the paged getBarPrizeInfo
	 * overload, so all three responses parse into the same type; only snbid is checked.
	 */
	public static ClientHttpResult getBarSharkList(Context context,final String snbid,final int pageIndex) {
		return dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("snbid", snbid);
				params.put("pageIndex", pageIndex);
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return SharkRedResultBo.INDEXBO_CREATOR;
			}
			
			@Override
			public String getFunctionName() {
				return "redpacket/winners";
			}
			
			@Override
			public boolean checkParams() {
				return StringUtils.isNotEmpty(snbid);
			}
		});
	}
	
	/**
	 * Paged overload of getBarPrizeInfo; snbid and packetId must both be non-empty while pageIndex
	 * is passed through as given.
	 */
	public static ClientHttpResult getBarPrizeInfo(Context context,final String snbid,final String packetId,final int pageIndex) {
		return dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("snbid", snbid);
				params.put("packetId", packetId);
				params.put("pageIndex", pageIndex);
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return SharkRedResultBo.INDEXBO_CREATOR;
			}
			
			@Override
			public String getFunctionName() {
				return "redpacket/packetDetail";
			}
			
			@Override
			public boolean checkParams() {
				return StringUtils.isNotEmpty(snbid)&&StringUtils.isNotEmpty(packetId);
			}
		});
	}
	
	/**
	 * No parameters, so the check always passes; the response goes through the
	 * WanxiangSharePrizeBo creator.
	 */
	public static ClientHttpResult getWanxiangShareInfo(Context context) {
		return dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject params) throws JSONException {
 			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return WanxiangSharePrizeBo.INDEXBO_CREATOR;
			}
			
			@Override
			public String getFunctionName() {
				return "redpacket/wanxiangShare";
			}
			
			@Override
			public boolean checkParams() {
				return true;
			}
		});
	}
	
	
	/**
	 * checkParams accepts only positive values, so an event of 0 or -1 is rejected; the request
	 * key is spelled exactly as the parameter name.
	 */
	public static ClientHttpResult getLuckPrizeInfo(Context context,final int lotteryEvnet) {
		return dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("lotteryEvnet", lotteryEvnet);
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(LuckPrizeBo.class);
			}
			
			@Override
			public String getFunctionName() {
				return "lottery/getLotteryNum";
			}
			
			@Override
			public boolean checkParams() {
				return lotteryEvnet>0;
			}
		});
	}
	
	/**
	 * Requires a non-empty actionId; the response goes through BabaEntityJsonCreator for
	 * ShareActionBo.
	 */
	public static ClientHttpResult getActionShareInfo(Context context, final String actionId) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("actionId", actionId);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(ShareActionBo.class);
			}

			@Override
			public String getFunctionName() {
				return "barActivity/getActionShareContent";
			}

			@Override
			public boolean checkParams() {
				return StringUtils.isNotEmpty(actionId);
			}
		});
	}
	
	/**
	 * The response goes through BabaEntityListJsonCreator for SkinInfoBo, the only list creator
	 * used in this class; skinTypeId is sent without a check.
	 */
	public static ClientHttpResult getSkinInfo(Context context, final int skinTypeId, boolean isRefresh) {
		// The same key string is used for every skinTypeId and goes to the dealGet overload
		// together with isRefresh and true.
		String key = "skin_key";
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("skinTypeId", skinTypeId);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityListJsonCreator(SkinInfoBo.class);
			}

			@Override
			public String getFunctionName() {
				return "skin/getSkinInfo";
			}

			@Override
			public boolean checkParams() {
				return true;
			}
		}, key, isRefresh, true);
	}
	
	/**
	 * All three must hold: userId above zero and idCard and snbid non-blank; for example userId 0
	 * fails whatever the strings are.
	 */
	public static ClientHttpResult getGameConfig(Context context,final long userId,final String idCard,final String snbid) { 
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("userId", userId);
				params.put("idCard", idCard);
				params.put("snbid", snbid);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return GameConfigBo.INDEX_BO_CREATOR;
			}

			@Override
			public String getFunctionName() {
				return "other/getGameConfig";
			}

			@Override
			public boolean checkParams() {
				return userId>0&&StringUtils.isNotBlank(idCard)&&StringUtils.isNotBlank(snbid);
			}
		});
	}
	
	/**
	 * Each constant carries the integer sent as the type parameter, 0x01 to 0x05 in declaration
	 * order.
	 */
	public enum CheckCodeType {
		REGISTER(0x01), FINDPWD(0x02), BINDAPPLY(0x03), BUINDHPONE(0x04), ACTIVEREALAUTH(
				0x05);

		private final int value;

		private CheckCodeType(int value) {
			this.value = value;
		}

		/**
		 * Returns the integer code that is written into the request and compared against 2 when
		 * choosing the dealGet flag.
		 */
		public int to() {
			return value;
		};
	}
	
	/**
	 * checkParams requires a non-blank mobile and a codeType; field and captcha are sent without
	 * checks. The last dealGet argument is true only for codes above 2: REGISTER (1) and FINDPWD
	 * (2) give false, BINDAPPLY (3) through ACTIVEREALAUTH (5) give true.
	 */
	public static ClientHttpResult sendCheckCode(Context context,
			final String mobile, final CheckCodeType codeType,
			final String field, final String captcha) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("mobile", mobile);
				params.put("type", codeType.to());
				params.put("field", field);
				params.put("captcha", captcha);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}

			@Override
			public String getFunctionName() {
				return "sendCheckCodeCaptcha";
			}

			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(mobile) && codeType != null;
			}
		}, codeType.to() > 2);
	}

	/**
	 * Same parameters and checks as sendCheckCode plus scode and idcard, which are sent but not
	 * checked; the same codeType.to() > 2 flag is passed and the response parses into
	 * SendCheckCodeBo.
	 */
	public static ClientHttpResult sendScanCheckCode(Context context,
			final String mobile, final CheckCodeType codeType,
			final String field, final String captcha, final String scode,final String idcard) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {
				params.put("mobile", mobile);
				params.put("type", codeType.to());
				params.put("field", field);
				params.put("captcha", captcha);
				params.put("scode", scode);
				params.put("idcard", idcard);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(SendCheckCodeBo.class);
			}

			@Override
			public String getFunctionName() {
				return "realnameAuth/sendCheckCodeAuth52";
			}

			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(mobile) && codeType != null;
			}
		}, codeType.to() > 2);
	}

	/**
	 * Parameterless call whose response is reduced to a single String rather than an entity
	 * object.
	 */
	public static ClientHttpResult getSGToken(Context context) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject params) throws JSONException {
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// Anonymous StringJsonCreator reads the token field, passing an empty string as
				// the default to JSONUtils.getString.
				return new JsonCreator.StringJsonCreator() {

					@Override
					public String createFromJSONObject(JSONObject json)
							throws JSONException {
						return JSONUtils.getString(json, "token", "");
					}
				};
			}

			@Override
			public String getFunctionName() {
				return "phoneComputer";
			}

			@Override
			public boolean checkParams() {
				return true;
			}
		});
	}
	
}
