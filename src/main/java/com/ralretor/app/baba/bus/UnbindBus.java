/*
 * Wraps three user-account server calls, each built as an anonymous BusIFace passed to
 * BaseBus.dealGet: an unbind appeal with identity details and front and back images, a mobile
 * number and code check, and a query for whether the user is appealing. The ApplyBindType enum
 * turns the appeal kind into the integer sent as appealType.
 */
package com.ralretor.app.baba.bus;

import android.content.Context;

import com.ralretor.app.baba.bo.BabaEntityJsonCreator;
import com.ralretor.app.baba.bo.UnBindResultBo;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解绑接口
 */
public class UnbindBus extends BaseBus {

	/**
	 * 申请解绑接口
	 * 
	 * @param context
	 * @return
	 */
	public static ClientHttpResult applyForUnbind(Context context, final String idCard,
			final String name, final String front, final String back, final ApplyBindType appealType) {

		return dealGet(context, new BusIFace() {

			@Override
			public boolean checkParams() {
				// appealType is not checked here but must not be null, because packageDate calls
				// to() on it.
				if (StringUtils.isNotBlank(idCard) && StringUtils.isNotBlank(name) && StringUtils.isNotBlank(front) && StringUtils.isNotBlank(back)) {
					return true;
				}
				return false;
			}

			@Override
			public String getFunctionName() {
				return "user/applyForUnbind";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(UnBindResultBo.class);
			}

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("idCard", idCard);
				jsonObject.put("name", name);
				jsonObject.put("front", front);
				jsonObject.put("back", back);
				jsonObject.put("appealType", appealType.to());
			}
		});
	}

	/**
	 * 验证手机号码
	 * 
	 * @param context
	 * @return
	 */
	public static ClientHttpResult validMobile(Context context, final String mobile, final String code) {

		return dealGet(context, new BusIFace() {
			@Override
			public boolean checkParams() {
				if (StringUtils.isNotBlank(mobile) && StringUtils.isNotBlank(code)) {
					return true;
				}

				return false;
			}

			@Override
			public String getFunctionName() {
				return "user/validMobile";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// This creator returns "" for any data, so the response body is discarded and only
				// the result's own status tells the caller the outcome.
				return new JsonCreator.StringJsonCreator() {

					@Override
					public String createFromJSONObject(JSONObject data) throws JSONException {
						return "";
					}
				};
			}

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("mobile", mobile);
				jsonObject.put("code", code);
			}
		});
	}

	/**
	 * 校验用户是否在申诉中
	 * 
	 * @param context
	 * @return
	 */
	public static ClientHttpResult isUserAppealing(Context context) {

		return dealGet(context, new BusIFace() {
			@Override
			public boolean checkParams() {
				// The call takes no parameters, so the check always passes and the body stays
				// empty.
				return true;
			}

			@Override
			public String getFunctionName() {
				return "user/isUserAppealing";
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
			public void packageDate(JSONObject jsonObject) throws JSONException {
			}
		});
	}

	/**
	 * 申诉类型
	 * 
	 */
	public enum ApplyBindType {
		/**
		 * The numbers in brackets are the values sent in the appealType field.
		 */
		REGISTER_APPLY(1), CHANGE_APPLY(2), IDCARD_UNBIND_APPLY(3);

		private final int value;

		private ApplyBindType(int value) {
			this.value = value;
		}

		/**
		 * Returns the integer that packageDate puts into the request body.
		 */
		public int to() {
			return value;
		}

	}
}
