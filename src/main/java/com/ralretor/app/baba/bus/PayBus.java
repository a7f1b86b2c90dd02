/*
 * Wraps the server's payment, recharge-order, ID-card and sign-record endpoints as static calls
 * that each return the server's reply. Most methods pass an anonymous BusIFace to the inherited
 * dealGet helper. In each one, packageDate fills the request JSON, getFunctionName names the
 * endpoint, getJsonCreator picks the parser for the reply data and checkParams states which
 * argument values the call accepts. payOrderInfo alone skips dealGet: it posts its JSON body
 * itself and turns the reply into an OrderResult. No fields are kept, so the calls share no state
 * and can be made in any order.
 */
package com.ralretor.app.baba.bus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evredex.rechargesdk.entity.OrderResult;
import com.ralretor.app.baba.bo.BabaEntityJsonCreator;
import com.ralretor.app.baba.bo.BabaEntityListJsonCreator;
import com.ralretor.app.baba.bo.BabaPageListJsonCreator;
import com.ralretor.app.baba.bo.OtherPayAmountAwardBo;
import com.ralretor.app.baba.bo.PayAwardBarListBo;
import com.ralretor.app.baba.bo.PayBarListBo;
import com.ralretor.app.baba.bo.PayInfoBo;
import com.ralretor.app.baba.bo.PayOrderInfoBo;
import com.ralretor.app.baba.bo.PayResultBo;
import com.ralretor.app.baba.bo.PayUserInfoBo;
import com.ralretor.app.baba.bo.RandomPrizeMoneyBo;
import com.ralretor.app.baba.bo.RechargeActivityBo;
import com.ralretor.app.baba.bo.RechargeUserIdCardBo;
import com.ralretor.app.baba.bo.SignBarHistoryBo;
import com.ralretor.app.baba.config.BabaConfigurationFactory;
import com.ralretor.app.data.RalretorDataHelper;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.utils.StringUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static request methods plus the non-static PayInfoNetImpl inner class.
 */
public class PayBus extends BaseBus {

    /**
     * Requires a non-blank idCard; the reply data is parsed as a single PayBarListBo.
     */
    public static ClientHttpResult payBarList(final Context context, final String idCard) {

        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                json.put("idCard", idCard);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaEntityJsonCreator<PayBarListBo>(PayBarListBo.class);
            }

            @Override
            public String getFunctionName() {
                return "payBarList";
            }

            @Override
            public boolean checkParams() {
                return StringUtils.isNotBlank(idCard);
            }
        });
    }

    /**
     * Only idCard is checked. A null snbid is left out of the request JSON, since JSONObject.put
     * with a null value drops the key. The reply is parsed as one PayUserInfoBo.
     */
    public static ClientHttpResult payInfo(final Context context, final String snbid,
                                           final String idCard) {

        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                json.put("snbid", snbid);
                json.put("idCard", idCard);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaEntityJsonCreator<PayUserInfoBo>(PayUserInfoBo.class);
            }

            @Override
            public String getFunctionName() {
                return "payorder/getPayUserInfo";
            }

            @Override
            public boolean checkParams() {
                return StringUtils.isNotBlank(idCard);
            }
        });
    }

    /**
     * Builds and posts the order request itself rather than through dealGet. It returns null for
     * an invalid argument, a missing or unsuccessful response, empty data or data that parses to
     * null, so callers cannot tell these cases apart.
     */
    public static OrderResult payOrderInfo(Context context, String snbid, double money,
                                           String idCard, int payType, String payMode) {
        // isNotEmpty is negated, so null or empty strings are rejected but whitespace-only strings
        // pass, unlike the isNotBlank checks used by the other calls.
        if (context == null || !StringUtils.isNotEmpty(snbid) || !StringUtils.isNotEmpty(idCard)
                || !StringUtils.isNotEmpty(payMode)) {
            return null;
        }

        String host = BabaConfigurationFactory.getSetting(context).getApiHost();

        // With an API host H the URL becomes "H/payorder/getPayOrderInfo.html".
        StringBuffer url = new StringBuffer(host).append("/").append("payorder/getPayOrderInfo")
                .append(".html");
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("snbid", snbid);
            jsonObject.put("idCard", idCard);
            jsonObject.put("money", money);
            jsonObject.put("payType", payType);
            jsonObject.put("payMode", payMode);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The length handed to getHeader is the character count of the same body string that is
        // posted below.
        long bodylen = jsonObject.toString().length();
        Map<String, String> headers = BaseBus.getHeader(context, bodylen, "");
        ClientHttpResult json = RalretorDataHelper.post(context, url.toString(), headers,
                jsonObject.toString(), null, "", false, false);

        // Only a successful result with non-empty data is parsed. fastjson maps the data onto
        // PayOrderInfoBo, and only its orderNo and body fields are copied into the OrderResult, as
        // payNo and body.
        if (json != null && ClientHttpResult.isSuccess(json) && StringUtils.isNotEmpty(json.getData())) {
            PayOrderInfoBo bo = JSON.parseObject(json.getData(), PayOrderInfoBo.class);
            if (bo != null) {
                OrderResult result = new OrderResult();
                result.setPayNo(bo.orderNo);
                result.setBody(bo.body);
                return result;
            } else {
                return null;
            }
        }

        return null;
    }

    /**
     * Accepts only status 1, 2 or 3 with a non-blank orderId; the reply is parsed by the creator
     * shared through PayResultBo.
     */
    public static ClientHttpResult payNofity(final Context context, final String orderId,
                                             final int status) {

        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                json.put("orderId", orderId);
                json.put("status", status);
            }

            @Override
            public String getFunctionName() {
                return "payNotify";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return PayResultBo.INDEX_BO_CREATOR;
            }

            @Override
            public boolean checkParams() {
                return StringUtils.isNotBlank(orderId)
                        && (status == 1 || status == 2 || status == 3);
            }
        });
    }

    /**
     * The page size is fixed at 20 and written by the inherited packagePageInfo. Index 0 is
     * accepted and any negative index fails checkParams.
     */
    public static ClientHttpResult payResultList(final Context context, final int pageIndex) {

        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                packagePageInfo(json, pageIndex, 20);
            }

            @Override
            public String getFunctionName() {
                return "payHistory";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaPageListJsonCreator<PayResultBo>(PayResultBo.class);
            }

            @Override
            public boolean checkParams() {
                return pageIndex >= 0;
            }
        });
    }

    /**
     * Writes pageIndex, pageSize 20 and idCard directly instead of using packagePageInfo, and
     * calls a different endpoint. idCard is not checked, so a null one is simply left out of the
     * JSON.
     */
    public static ClientHttpResult payResultListNew(final Context context, final int pageIndex, final String idCard) {

        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                json.put("pageIndex", pageIndex);
                json.put("pageSize", 20);
                json.put("idCard", idCard);
            }

            @Override
            public String getFunctionName() {
                return "payorder/payHistoryList";
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaPageListJsonCreator<PayResultBo>(PayResultBo.class);
            }

            @Override
            public boolean checkParams() {
                return pageIndex >= 0;
            }
        });
    }

    /**
     * barId is sent unchecked, so 0 or negative ids still go out; only idCard must be non-blank.
     */
    public static ClientHttpResult payAwardBarList(final Context context, final String idCard, final long barId) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                json.put("idCard", idCard);
                json.put("barId", barId);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return PayAwardBarListBo.INDEXBO_CREATOR;
            }

            @Override
            public String getFunctionName() {
                return "payAwardBarList";
            }

            @Override
            public boolean checkParams() {
                return StringUtils.isNotBlank(idCard);
            }
        });
    }

    public static ClientHttpResult payRandomPrizeMoney(final Context context, final double payMoney, final Long userId,
                                                       final String snbid) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                json.put("payMoney", payMoney);
                json.put("userId", userId);
                json.put("snbid", snbid);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return RandomPrizeMoneyBo.INDEXBO_CREATOR;
            }

            @Override
            public String getFunctionName() {
                return "payorder/getRandomPrize";
            }

            @Override
            public boolean checkParams() {
                // userId is a boxed Long, so the null test must come before userId > 0; unboxing a
                // null there would throw NullPointerException. For example, payMoney 10.0, userId
                // 5 and snbid "x" pass, while a null userId fails before the comparison is
                // reached.
                return payMoney > 0 && userId != null && userId > 0 && !StringUtils.isBlank(snbid);
            }
        });
    }

    /**
     * payAmount is a float widened to double when put into the JSON, so it may be sent with extra
     * digits: 0.1f becomes 0.10000000149011612. barId and payAmount must be positive and idCard
     * non-blank.
     */
    public static ClientHttpResult getOtherAward(final Context context, final long barId, final String idCard, final float payAmount) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                json.put("barId", barId);
                json.put("payAmount", payAmount);
                json.put("idCard", idCard);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaEntityJsonCreator<OtherPayAmountAwardBo>(OtherPayAmountAwardBo.class);
            }

            @Override
            public String getFunctionName() {
                return "getOtherAward";
            }

            @Override
            public boolean checkParams() {
                return barId > 0 && payAmount > 0 && StringUtils.isNotBlank(idCard);
            }
        });
    }

    /**
     * Only orderNo is required, and a null idCard is dropped from the JSON. It uses the same
     * endpoint fields and PayInfoBo parser as cancelOrderPayInfo.
     */
    public static ClientHttpResult listOrderPayInfo(final Context context, final String orderNo, final String idCard) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                json.put("orderNo", orderNo);
                json.put("idCard", idCard);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaEntityJsonCreator<PayInfoBo>(PayInfoBo.class);
            }

            @Override
            public String getFunctionName() {
                return "payorder/payHistoryInfo";
            }

            @Override
            public boolean checkParams() {
                return StringUtils.isNotBlank(orderNo);
            }
        });
    }

    /**
     * Unlike listOrderPayInfo, cancelling requires both orderNo and idCard to be non-blank.
     */
    public static ClientHttpResult cancelOrderPayInfo(final Context context, final String orderNo, final String idCard) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                json.put("orderNo", orderNo);
                json.put("idCard", idCard);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaEntityJsonCreator<PayInfoBo>(PayInfoBo.class);
            }

            @Override
            public String getFunctionName() {
                return "payorder/cancelPayOrder";
            }

            @Override
            public boolean checkParams() {
                return StringUtils.isNotBlank(orderNo) && StringUtils.isNotBlank(idCard);
            }
        });
    }

    /**
     * Requires a non-blank snbid; the reply is parsed by the creator shared through
     * SignBarHistoryBo.
     */
    public static ClientHttpResult getSignHistoryInfo(final Context context, final String snbid) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                json.put("snbid", snbid);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return SignBarHistoryBo.INDEXBO_CREATOR;
            }

            @Override
            public String getFunctionName() {
                return "sign/getBarSignRecord";
            }

            @Override
            public boolean checkParams() {
                return StringUtils.isNotBlank(snbid);
            }
        });
    }

    /**
     * checkParams always returns true, so the request is built whatever snbid, barId or type hold.
     * The reply is parsed as a list of RechargeActivityBo.
     */
    public static ClientHttpResult getOperationActivity(final Context context, final String snbid,
                                                        final long barId, final int type) {
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {
                json.put("snbid", snbid);
                json.put("barId", barId);
                json.put("type", type);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaEntityListJsonCreator<RechargeActivityBo>(RechargeActivityBo.class);
            }

            @Override
            public String getFunctionName() {
                return "payorder/operationActivity";
            }

            @Override
            public boolean checkParams() {
                return true;
            }
        });
    }

    /**
     * 获取充值身分证列表
     */
    public static ClientHttpResult getRechargeIdCardList(final Context context) {
        // packageDate adds no fields and checkParams always passes; the reply is parsed as a list
        // of RechargeUserIdCardBo.
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {

            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BabaEntityListJsonCreator<RechargeUserIdCardBo>(RechargeUserIdCardBo.class);
            }

            @Override
            public String getFunctionName() {
                return "payorder/payIdCardList";
            }

            @Override
            public boolean checkParams() {
                return true;
            }
        });
    }

    /**
     * Supplies a null JSON creator, unlike the calls above. idCard is checked with
     * TextUtils.isEmpty, which lets a whitespace-only string through, unlike isNotBlank.
     */
    public static ClientHttpResult addPayICard(final Context ctx, final String idCard) {

        return dealGet(ctx, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {

                json.put("idCard", idCard);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return null;
            }

            @Override
            public String getFunctionName() {
                return "payorder/addUserPayIdCard";
            }

            @Override
            public boolean checkParams() {
                return !TextUtils.isEmpty(idCard);
            }
        });
    }

    /**
     * Mirrors addPayICard against the delete endpoint, with the same null creator and the same
     * emptiness check.
     */
    public static ClientHttpResult delPayICard(final Context ctx, final String idCard) {
        return dealGet(ctx, new BusIFace() {

            @Override
            public void packageDate(JSONObject json) throws JSONException {

                json.put("idCard", idCard);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return null;
            }

            @Override
            public String getFunctionName() {
                return "payorder/delUserPayIdCard";
            }

            @Override
            public boolean checkParams() {
                return !TextUtils.isEmpty(idCard);
            }
        });
    }

    /**
     * Produces a JSON description of a payment target, or null when one cannot be built.
     */
    public interface PayInfoIFace {
        JSONObject info();
    }

    /**
     * Non-static inner class, so creating one needs an enclosing PayBus instance, as in payBus.new
     * PayInfoNetImpl(...).
     */
    public class PayInfoNetImpl implements PayInfoIFace {

        public long barId;
        public String barName;
        public String idCard;

        public PayInfoNetImpl(long barId, String barName, String idCard) {
            super();
            this.barId = barId;
            this.barName = barName;
            this.idCard = idCard;
        }

        @Override
        public JSONObject info() {
            // barId 0 or a blank idCard yields null instead of a partial object; a negative barId
            // or a null barName still passes.
            if (barId == 0 || StringUtils.isBlank(idCard)) {
                return null;
            }
            JSONObject json = new JSONObject();// body json
            try {
                json.put("barId", barId);
                // A null barName is dropped from the JSON, since put with a null value removes the
                // key.
                json.put("barName", barName);
                json.put("idCard", idCard);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

    }
}
