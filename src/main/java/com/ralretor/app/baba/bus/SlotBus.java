/*
 * Wraps the package-order (套餐订单) server calls as static methods. Each method except payOrderInfo
 * passes BaseBus.dealGet an anonymous BusIFace that supplies a parameter check, the endpoint name,
 * the JSON body fields and a JsonCreator for the response type. payOrderInfo builds the URL and
 * headers itself, posts the body through RalretorDataHelper, and parses the data with fastjson
 * into a PayOrderInfoBo. Most calls send snbid and idCard; the order check, pay confirm and pay
 * calls also send fixedid and areaName.
 */
package com.ralretor.app.baba.bus;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.ralretor.app.baba.bo.BabaEntityJsonCreator;
import com.ralretor.app.baba.bo.BarSlotPaySureBo;
import com.ralretor.app.baba.bo.PayOrderInfoBo;
import com.ralretor.app.baba.bo.PayUserInfoBo;
import com.ralretor.app.baba.bo.SlotListBo;
import com.ralretor.app.baba.bo.SlotOrderDetailBo;
import com.ralretor.app.baba.bo.SlotOrderInfoBo;
import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.data.RalretorDataHelper;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.utils.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 套餐订单业务访问代理
 */
public class SlotBus extends BaseBus {

	/**
	 * 获取套餐列表
	 * 
	 * @param context
	 * @return
	 */
	public static ClientHttpResult getSlotList(Context context, final String snbid,
			final String idCard) {
		return dealGet(context, new BusIFace() {
			@Override
			public boolean checkParams() {
				// Both snbid and idCard must be non-blank, meaning not null, not empty and not
				// only whitespace.
				if (StringUtils.isNotBlank(snbid) && StringUtils.isNotBlank(idCard)) {
					return true;
				}

				return false;
			}

			@Override
			public String getFunctionName() {
				return "package-order/packageList";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(SlotListBo.class);
			}

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				// The JSON keys are the field names the endpoint expects, so renaming them changes
				// the request.
				jsonObject.put("snbid", snbid);
				jsonObject.put("idCard", idCard);
			}
		});

	}

	/**
	 * 订单校验
	 */
	public static ClientHttpResult orderCheck(Context context, final String snbid,
			final String idCard, final String fixedid, final String areaName) {
		return dealGet(context, new BusIFace() {
			@Override
			public boolean checkParams() {
				// All four values must be non-blank; paySure and vipPay use the same check and
				// send the same four fields.
				if (StringUtils.isNotBlank(snbid) && StringUtils.isNotBlank(idCard)
						&& StringUtils.isNotBlank(fixedid) && StringUtils.isNotBlank(areaName)) {
					return true;
				}

				return false;
			}

			@Override
			public String getFunctionName() {
				return "package-order/orderCheck";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// Unlike the other calls here, orderCheck supplies no JsonCreator, so no response
				// type is given to dealGet.
				return null;
			}

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("snbid", snbid);
				jsonObject.put("idCard", idCard);
				jsonObject.put("fixedid", fixedid);
				jsonObject.put("areaName", areaName);
			}
		});
	}

	/**
	 * 支付确认
	 */
	public static ClientHttpResult paySure(Context context, final String snbid,
			final String idCard, final String fixedid, final String areaName) {
		return dealGet(context, new BusIFace() {
			@Override
			public boolean checkParams() {
				if (StringUtils.isNotBlank(snbid) && StringUtils.isNotBlank(idCard)
						&& StringUtils.isNotBlank(fixedid) && StringUtils.isNotBlank(areaName)) {
					return true;
				}

				return false;
			}

			@Override
			public String getFunctionName() {
				return "package-order/payConfirm";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// The response data is read as BarSlotPaySureBo; vipPay reads SlotOrderInfoBo from
				// the same four inputs.
				return new BabaEntityJsonCreator(BarSlotPaySureBo.class);
			}

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("snbid", snbid);
				jsonObject.put("idCard", idCard);
				jsonObject.put("fixedid", fixedid);
				jsonObject.put("areaName", areaName);
			}
		});
	}

	/**
	 * 支付
	 */
	public static ClientHttpResult vipPay(Context context, final String snbid, final String idCard,
			final String fixedid, final String areaName) {
		return dealGet(context, new BusIFace() {
			@Override
			public boolean checkParams() {
				if (StringUtils.isNotBlank(snbid) && StringUtils.isNotBlank(idCard)
						&& StringUtils.isNotBlank(fixedid) && StringUtils.isNotBlank(areaName)) {
					return true;
				}

				return false;
			}

			@Override
			public String getFunctionName() {
				return "package-order/pay";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(SlotOrderInfoBo.class);
			}

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("snbid", snbid);
				jsonObject.put("idCard", idCard);
				jsonObject.put("fixedid", fixedid);
				jsonObject.put("areaName", areaName);
			}
		});
	}

	/**
	 * 获取支付用户信息
	 * 
	 * @param context
	 * @return
	 */
	public static ClientHttpResult payInfo(Context context, final String snbid, final String idCard) {
		return dealGet(context, new BusIFace() {
			@Override
			public boolean checkParams() {
				if (StringUtils.isNotBlank(snbid) && StringUtils.isNotBlank(idCard)) {
					return true;
				}

				return false;
			}

			@Override
			public String getFunctionName() {
				return "package-order/getPackagePayUserInfo";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(PayUserInfoBo.class);
			}

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("snbid", snbid);
				jsonObject.put("idCard", idCard);
			}
		});
	}

	/**
	 * 获取支付相关信息
	 * 
	 * @param context
	 * @return
	 */
	public static PayOrderInfoBo payOrderInfo(Context context, String snbid, double money,
			String idCard, int payType, String payMode, String fixedid, String areaName) {
		// Returns null when context, snbid, idCard or payMode is missing, when the post returns
		// null or fails, or when the data is empty. fixedid and areaName are not checked and are
		// sent as given.
		PayOrderInfoBo bo = null;
		if (null != context && StringUtils.isNotEmpty(snbid) && StringUtils.isNotEmpty(idCard)
				&& StringUtils.isNotEmpty(payMode)) {
			String baseUrl = BabaConfigurationFactory.getSetting(context).getApiHost();
			StringBuffer sb = new StringBuffer(baseUrl);
			// Builds apiHost + "/package-order/getPackageOrderInfo.html", where dealGet would take
			// only the function name.
			sb.append("/").append("package-order/getPackageOrderInfo").append(".html");
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("snbid", snbid);
				jsonObject.put("idCard", idCard);
				jsonObject.put("money", money);
				jsonObject.put("payType", payType);
				jsonObject.put("payMode", payMode);
				jsonObject.put("fixedid", fixedid);
				jsonObject.put("areaName", areaName);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The length of the JSON text in characters; the header map is built from it, and the
			// same text is posted below.
			long bodylen = jsonObject.toString().length();
			Map<String, String> mapHttp = BaseBus.getHeader(context, bodylen, "");
			ClientHttpResult result = RalretorDataHelper.post(context, sb.toString(), mapHttp,
					jsonObject.toString(), null, "", false, false);
			if (null != result) {
				if (ClientHttpResult.isSuccess(result)) {
					if (StringUtils.isNotEmpty(result.getData())) {
						// Parsed directly with fastjson rather than through a JsonCreator, so the
						// method returns the Bo itself instead of a ClientHttpResult.
						bo = JSON.parseObject(result.getData(), PayOrderInfoBo.class);
					}
				}
			}

		}
		return bo;
	}

	/**
	 * 获取订单详情
	 */
	public static ClientHttpResult getOrderDetail(Context context, final String orderId) {
		return dealGet(context, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("orderId", orderId);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BabaEntityJsonCreator(SlotOrderDetailBo.class);
			}

			@Override
			public String getFunctionName() {
				return "package-order/orderDetail";
			}

			@Override
			public boolean checkParams() {
				// Only orderId is needed; a blank id fails the check.
				return StringUtils.isNotBlank(orderId);
			}

		});
	}

}
