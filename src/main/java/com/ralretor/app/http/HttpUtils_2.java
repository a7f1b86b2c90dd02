/*
 * Sends API requests through ClientHttpUtils and turns each reply into a ClientHttpResult. Every
 * public method first checks connectivity and returns the shared NONETWORK result, without sending
 * a request, when there is none. Otherwise the raw result goes to parse, which maps transport
 * failures, empty bodies and bad JSON to client-side codes, and in every other case reads code,
 * msg and data from the envelope.
 */
package com.ralretor.app.http;

import android.content.Context;

import com.ralretor.app.log.Logger;
import com.ralretor.app.utils.NetworkUtils;
import com.ralretor.app.utils.StringUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 接口请求：经ClientHttpUtils发出，应答为{"code":int,"msg":String,"data":对象或文字}
 * </p>
 * 结果：code对应的ResultEnum，message为msg；data为对象时getData()是它的JSON文字，getBo()是creator的输出
 * （失败时也会执行creator）；data为文字时放在getDataStr()
 */
public class HttpUtils_2 {

    /**
     * 表单POST
     */
    public static ClientHttpResult post(Context context, String url, Map<String, String> params,
            Map<String, String> headers, JsonCreator<?> creator) {
        if (!NetworkUtils.isConnecting(context)) {
            return ClientHttpResult.NONETWORK;
        }
        return parse(ClientHttpUtils.doHttpPost(url, NetworkUtils.getConnectProxy(context), headers, params), creator);
    }

    /**
     * 整个body作为一个值URL编码后POST
     */
    public static ClientHttpResult post(Context context, String url, String body,
            Map<String, String> headers, JsonCreator<?> creator) {
        if (!NetworkUtils.isConnecting(context)) {
            return ClientHttpResult.NONETWORK;
        }
        return parse(ClientHttpUtils.doHttpPost(url, NetworkUtils.getConnectProxy(context), headers, body), creator);
    }

    public static ClientHttpResult get(Context context, String url, Map<String, String> headers,
            JsonCreator<?> creator) {
        if (!NetworkUtils.isConnecting(context)) {
            return ClientHttpResult.NONETWORK;
        }
        return parse(ClientHttpUtils.doHttpGet(url, NetworkUtils.getConnectProxy(context), headers), creator);
    }

    /**
     * httpResult为ClientHttpUtils的返回：[0]为ResultEnum，[1]为应答文字
     */
    private static ClientHttpResult parse(Object[] httpResult, JsonCreator<?> creator) {
        ResultEnum code = (ResultEnum) httpResult[0];
        String text = (String) httpResult[1];
        Logger.log("result : " + code + " ; " + text);
        // A transport failure returns only its code, with no message, data or bo.
        if (code != ResultEnum.SUCCESS) {
            return new ClientHttpResult(code);
        }
        if (StringUtils.isBlank(text)) {
            return new ClientHttpResult(ResultEnum.NO_DATA);
        }
        JSONObject json;
        try {
            json = new JSONObject(text);
            // A reply without an integer code, or text that is not a JSON object, becomes
            // PARSE_ERROR; an unknown code such as 99 becomes FAIL through ResultEnum.valueOf.
            code = ResultEnum.valueOf(json.getInt("code"));
        } catch (Exception e) {
            e.printStackTrace();
            return new ClientHttpResult(ResultEnum.PARSE_ERROR);
        }
        Object data = json.opt("data");
        Object bo = null;
        // The creator runs only when data is a JSON object; for an array, a string or a missing
        // data field the bo stays null.
        if (data instanceof JSONObject && creator != null) {
            try {
                bo = creator.createFromJSONObject((JSONObject) data);
            } catch (Exception e) {
                e.printStackTrace();
                // 失败的应答解析不了时仍按服务器给的code返回
                if (code == ResultEnum.SUCCESS) {
                    return new ClientHttpResult(ResultEnum.PARSE_ERROR);
                }
            }
        }
        ClientHttpResult<Object> result = new ClientHttpResult<Object>(code, bo);
        // isNull is true both for a missing msg and for a JSON null, so either one gives a null
        // message.
        result.setMessage(json.isNull("msg") ? null : json.optString("msg", null));
        // A string data goes to dataStr, while arrays, numbers and booleans reach setData as their
        // JSON text; a JSON null sets neither.
        if (data instanceof String) {
            result.setDataStr((String) data);
        } else if (data != null && data != JSONObject.NULL) {
            result.setData(data.toString());
        }
        return result;
    }
}
