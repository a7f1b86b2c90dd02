/*
 * Sends POST requests through HttpUtils_2 and puts a local cache in front of them. The boolean
 * overload works over NoNetworkDBCache: it can serve a stored entry, save each successful
 * response, and fall back to the stored entry when the request fails. The CacheAging overload does
 * the network call for both and works over RalretorDBCache: it reads an entry within the given
 * aging before the request and writes a successful response back with that aging. In both
 * overloads a cached entry counts only when the creator turns its JSON into a non-null object.
 * Such an entry is returned as a SUCCESS result whose data is the raw JSON.
 */
package com.ralretor.app.data;

import android.content.Context;

import com.ralretor.app.db.NoNetworkDBCache;
import com.ralretor.app.db.RalretorDBCache;
import com.ralretor.app.http.ClientHttpResult;
import com.ralretor.app.http.HttpUtils_2;
import com.ralretor.app.http.JsonCreator;
import com.ralretor.app.http.ResultEnum;
import com.ralretor.app.log.Logger;
import com.ralretor.app.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RalretorDataHelper {

    /**
     * The values are minutes: MINUTE_10 is 10, DAYS_1 is 60*24 = 1440, and DAYS_3 is 4320. The
     * value is passed to RalretorDBCache on both get and put.
     */
    public enum CacheAging {
        /**
         * DAYS_half_1 is 60*24/2 = 720 minutes.
         */
        NOCACHE(0), DAYS_3(60 * 24 * 3), DAYS_2(60 * 24 * 2), DAYS_1(60 * 24), DAYS_half_1(60 * 24 / 2), MINUTE_10(10), MINUTE_20(20), MINUTE_30(30), MINUTE_5(5), MINUTE_3(3), MINUTE_1(1);
        private final int value;

        private CacheAging(int value) {
            this.value = value;
        }

        public int to() {
            return value;
        }
    }
    
    /**
     * 优化后的post请求，先从cache中取缓存，取不到，从网络取，取到后存入cache
     *
     * @param context
     * @param url
     * @param parameters
     * @param creator
     * @param cacheKey 自定义的存储的缓存key
     * @param isRefresh 是否刷新，重新请求
     * @param isCache 是否缓存结果，请求成功后存入数据库，请求失败时读取缓存
     * @param <T>
     * @return
     */
    public static   <T> ClientHttpResult post(final Context context,
                                               final String url,
                                               final Map<String,String> headers,
                                               final String parameters,
                                               final JsonCreator<T> creator,
                                               final String cacheKey,
                                               final boolean isRefresh,final boolean isCache){
        // This overload only uses NoNetworkDBCache, which has no expiry, under cacheKey as given
        // with no url fallback. Its network call passes NOCACHE, so RalretorDBCache is never
        // touched. Without refresh, a stored entry is returned even when isCache is false.
        ClientHttpResult result = null;
        // A new cache helper is created on each call. The entry is addressed only by cacheKey.
        NoNetworkDBCache dbCache = new NoNetworkDBCache();
        //如果没有缓存，不管是否要求刷新，都从网络获取
        if(isRefresh){//需要刷新
            result = post(context, url,headers, parameters,
                    creator,cacheKey, false, RalretorDataHelper.CacheAging.NOCACHE);
        }else {
            //不刷新时先读缓存
            String  content = dbCache.get(context, cacheKey);
            // Stored content that fails to parse, or that the creator turns into null, does not
            // stop the call; it falls through to the network request below.
            if(StringUtils.isNotBlank(content)){
                T res =null;
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    res = creator.createFromJSONObject(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (res != null) {
                    Logger.log("result is cache, " + content);
                    result =  new ClientHttpResult(ResultEnum.SUCCESS, res);
                    // The raw cached JSON is kept as the result data, so callers see the same
                    // string form a network response would give.
                    result.setData(content);
                    return result;
                }
            }
            //没有找到可用的缓存，从网络获取
            result = post(context,url,headers,parameters,
                    creator,cacheKey,false,CacheAging.NOCACHE);
        }
        // Only a successful result with non-blank data replaces the stored entry.
        if (isCache && result != null && result.isSuccess()) {
            String  content = result.getData();
            if(StringUtils.isNotBlank(content)){
                dbCache.put(context, cacheKey, content);
            }
        }
        //当请求的结果是失败了，就直接读缓存
        if (isCache && (result == null || !result.isSuccess())) {
            String  content = dbCache.get(context, cacheKey);
            if(StringUtils.isNotBlank(content)){
                T res =null;
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    res = creator.createFromJSONObject(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (res != null) {
                    Logger.log("result is cache, " + content);
                    result =  new ClientHttpResult(ResultEnum.SUCCESS, res);
                    result.setData(content);
                    return result;
                }
            }
        }
        // When there is no usable fallback, the network result is returned as it is, even if it
        // failed.
        return result;
    }

    // cacheKey can be null
    public static  <T> ClientHttpResult post(final Context context,
                                                    final String url,
                                                    final Map<String,String> headers,
                                                    final String parameters,
                                                    final JsonCreator<T> creator,
                                                    final String cacheKey,
                                                    final boolean refresh,
                                                    final CacheAging cacheAging){
        String key = cacheKey;

        // With a blank cacheKey, the url alone becomes the key, so calls to the same url with
        // different parameters share one entry.
        if (StringUtils.isBlank(key)) {
            key = url;
        }

        Logger.log("url : " + url + " ; param : " + parameters);

        RalretorDBCache dbCache = null;

        // Refresh calls and NOCACHE calls skip the lookup, and dbCache stays null for the write
        // step.
        if (!refresh && cacheAging != CacheAging.NOCACHE) {
            // 客户端先获取缓存
            dbCache = new RalretorDBCache();
            String  content = dbCache.get(context, key,cacheAging.to());

            if (StringUtils.isNotBlank(content)) {
                T res =null;

                try {
                    JSONObject jsonObject = new JSONObject(content);
                    res = creator.createFromJSONObject(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (res != null) {
                    Logger.log("result is cache, " + content);
                    ClientHttpResult httpResult = new ClientHttpResult(ResultEnum.SUCCESS, res);
                    httpResult.setData(content);
                    return httpResult;
                }
            }
        }

        Map<String, String> mapParam = new HashMap<String,String>();
        // The JSON parameter string is sent as a single form field named "body".
        mapParam.put("body", parameters);
        ClientHttpResult httpResult = HttpUtils_2.post(context, url,mapParam, headers,creator);

        // 客户端存入缓存
        if (cacheAging != CacheAging.NOCACHE && httpResult != null && httpResult.isSuccess()) {
            String  content = httpResult.getData();

            if (StringUtils.isNotBlank(content)) {
                // The cache helper is created here when the read step was skipped because refresh
                // was true.
                if (dbCache == null) {
                    dbCache = new RalretorDBCache();
                }

                dbCache.put(context, key, content,cacheAging.to());
            }
        }

        return httpResult;

    }
}
