/*
 * Wraps the staff, comment, sign and share endpoints as static calls that each build an anonymous
 * BusIFace and hand it to BaseBus.dealGet. In each call checkParams is run first, and a false
 * result yields PARAMERROR without any request. Otherwise packageDate fills the JSON body,
 * getFunctionName gives the path appended to the API host, and getJsonCreator parses the reply.
 * getBarStaffOpenStatus is the exception: it builds its own query-string URL and calls
 * HttpUtils_2.get directly.
 */
package com.ralretor.app.baba.bus;

import android.content.Context;

import com.ralretor.app.baba.bo.AppPhotoBo;
import com.ralretor.app.baba.bo.BabaEntityJsonCreator;
import com.ralretor.app.baba.bo.BabaPageListJsonCreator;
import com.ralretor.app.baba.bo.BarStaffCommentTagBo;
import com.ralretor.app.baba.bo.SignBarBo;
import com.ralretor.app.baba.bo.StaffBo;
import com.ralretor.app.baba.bo.StaffCommentBo;
import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.data.json.JSONUtils;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.HttpUtils_2;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.log.Logger;
import com.ralretor.app.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BarStaffBus extends BaseBus {
	/**
	 * Fetches one staff member's details, parsed as a single StaffBo.
	 */
	public static ClientHttpResult getBarStaffInfo(Context context, final String snbid, final String sUser,
			final long sUserId) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("snbid", snbid);
				json.put("sUser", sUser);
				json.put("sUserId", sUserId);
			}

			@Override
			public String getFunctionName() {
				return "barAdmin/getBarAdminInfo";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator<>(StaffBo.class);
			}

			@Override
			public boolean checkParams() {
				// Rejects a blank snbid or sUser, or a non-positive sUserId; for example, sUserId
				// 0 gives PARAMERROR.
				return StringUtils.isBlank(snbid) || StringUtils.isBlank(sUser) || sUserId <= 0 ? false : true;
			}
		});
	}

	/**
	 * Loads one page of comments, 20 per page, through packagePageInfo.
	 */
	public static ClientHttpResult getBarStaffCommentList(Context context, final int varType,
			final String snbid, final String sUser, final long sUserId, final int pageIndex) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("snbid", snbid);
				json.put("sUser", sUser);
				json.put("sUserId", sUserId);
				// pageIndex is passed through as given, with no range check here.
				packagePageInfo(json, pageIndex, DEFAULT_PAGESIZE_20);

			}

			@Override
			public String getFunctionName() {
				return "barAdmin/getBarAdminCommentList";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaPageListJsonCreator<>(StaffCommentBo.class);
			}

			@Override
			public boolean checkParams() {
				return StringUtils.isBlank(snbid) || StringUtils.isBlank(sUser) || sUserId <= 0 ? false : true;
			}
		});
	}

	/**
	 * Posts a comment, and the inline creator hands back the reply's data object unparsed.
	 */
	public static ClientHttpResult submitBarStaffComment(Context context, final String snbid, final String sUser,
			final long sUserId, final long userId, final int score, final String content, final String tagName) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("snbid", snbid);
				json.put("sUser", sUser);
				json.put("sUserId", sUserId);
				json.put("userId", userId);
				json.put("score", score);
				json.put("content", content);
				json.put("tagName", tagName);
			}

			@Override
			public String getFunctionName() {
				return "barAdmin/postBarAdminComment";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new JsonCreator<Object>() {
					@Override
					public Object createFromJSONObject(JSONObject data) throws JSONException {
						return data;
					}
				};
			}

			@Override
			public boolean checkParams() {
				// Needs non-blank snbid and sUser, positive sUserId and score, and a userId of
				// zero or more. content and tagName are not checked. A score of 0 alone is enough
				// to stop the call.
				return StringUtils.isNotBlank(snbid) && StringUtils.isNotBlank(sUser) && sUserId > 0 && score > 0 && userId >= 0 ? true
						: false;
			}
		});
	}

	/**
	 * Fetches staff for a bar as a page list of StaffBo, and only snbid is required.
	 */
	public static ClientHttpResult getCurrentBarStaffList(Context context, final String snbid) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("snbid", snbid);
			}

			@Override
			public String getFunctionName() {
				return "barAdmin/getBarAdminICall";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaPageListJsonCreator<>(StaffBo.class);
			}

			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(snbid);
			}
		});
	}

	/**
	 * Builds host + /call/barOpenStatus.html?snbid=... by itself and sends it with
	 * HttpUtils_2.get. No checkParams step or BaseBus.getHeader headers are applied, and the
	 * caller supplies the creator.
	 */
	public static ClientHttpResult getBarStaffOpenStatus(Context context, String snbid, JsonCreator<?> creator) {
		String host = BabaConfigurationFactory.getSetting(context).getApiHost();
		StringBuffer url = new StringBuffer(host).append("/").append("call/barOpenStatus").append(".html");
		url.append("?");
		url.append("snbid").append("=").append(snbid);
		Logger.log(url.toString());
		return HttpUtils_2.get(context, url.toString(), null, creator);
	}

	/**
	 * All three identifiers must be non-blank, and the reply is parsed as a page list of StaffBo.
	 */
	public static ClientHttpResult callBarStaff(Context context, final String snbid, final String idCard, final String staffId) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("snbid", snbid);
				json.put("idCard", idCard);
				json.put("staffId", staffId);
			}

			@Override
			public String getFunctionName() {
				return "call/callNetManager";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaPageListJsonCreator<>(StaffBo.class);
			}

			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(snbid) && StringUtils.isNotBlank(idCard) && StringUtils.isNotBlank(staffId);
			}
		});
	}

	/**
	 * Sends a fixed tagType and takes no input, so checkParams always passes.
	 */
	public static ClientHttpResult getBarStaffCommentTags(Context context) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("tagType", 1);
			}

			@Override
			public String getFunctionName() {
				return "barAdmin/getBarAdminTagList";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator<>(BarStaffCommentTagBo.class);
			}

			@Override
			public boolean checkParams() {
				return true;
			}
		});
	}

	/**
	 * Returns the shareUrl field as a String, with an empty string given to JSONUtils.getString as
	 * the fallback.
	 */
	public static ClientHttpResult getShareUrl(Context context, final String shareName) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("shareName", shareName);
			}

			@Override
			public String getFunctionName() {
				return "other/getShareUrl";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new JsonCreator.StringJsonCreator() {
					@Override
					public String createFromJSONObject(JSONObject data) throws JSONException {
						String shareUrl = JSONUtils.getString(data, "shareUrl", "");
						return shareUrl;
					}
				};
			}

			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(shareName);
			}
		});
	}

	/**
	 * checkParams always passes, so a null or blank snbid still sends a request;
	 * AppPhotoBo.INDEXBO_CREATOR parses the reply.
	 */
	public static ClientHttpResult getPhotoUrl(Context context, final String snbid) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("snbid", snbid);
			}

			@Override
			public String getFunctionName() {
				return "other/findFlashScreen";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return AppPhotoBo.INDEXBO_CREATOR;
			}

			@Override
			public boolean checkParams() {
				return true;
			}
		});
	}

	/**
	 * Needs both snbid and idCard non-blank; SignBarBo.INDEXBO_CREATOR parses the reply.
	 */
	public static ClientHttpResult getSignResult(Context context, final String snbid, final String idCard) {
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject json) throws JSONException {
				json.put("snbid", snbid);
				json.put("idCard", idCard);
			}

			@Override
			public String getFunctionName() {
				return "sign/getBarSignResult";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return SignBarBo.INDEXBO_CREATOR;
			}

			@Override
			public boolean checkParams() {
				return StringUtils.isBlank(snbid) || StringUtils.isBlank(idCard) ? false : true;
			}
		});
	}

}
