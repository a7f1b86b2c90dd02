/*
 * Sends one-shot HTTP requests with Apache HttpClient and maps their outcomes to ResultEnum codes.
 * Each public method gets a new DefaultHttpClient from getDefaultHttpClient, which sets HTTP/1.1,
 * a browser-like User-Agent, UTF-8, default timeouts and the shared retry handler. The method then
 * runs one GET or POST and shuts the client's connection manager down in finally. The string
 * methods return a two-element Object array {code, body}, while the byte and file variants signal
 * failure with null or -1. A proxy is applied either as the DEFAULT_PROXY route or by rewriting
 * the URL to the proxy with an X-Online-Host header.
 */
package com.ralretor.app.http;

import android.os.Build;

import com.ralretor.app.log.Logger;
import com.ralretor.app.utils.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;

public class ClientHttpUtils
{
    /**
     * Connect timeout in milliseconds (20 * 1000 = 20000), used whenever a caller passes zero or a
     * negative value.
     */
    public static final int CONNECTION_TIMEOUT = 20 * 1000;

    /**
     * Socket read timeout in milliseconds (30 * 1000 = 30000), the fallback for a non-positive
     * read timeout.
     */
    public static final int DATE_TIMEOUT = 30 * 1000;

    /**
     * Built once at class load from the device's SDK level and model, so every request in the
     * process sends the same User-Agent string.
     */
    public static final String userAgent = new StringBuffer("Mozilla/5.0 (Linux; U; Android ").append(Build.VERSION.SDK).append("; zh-cn; ")
            .append(Build.MODEL).append(" Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1").toString();
    
    public static final String CHARSET_UTF8 = "UTF-8";

    public static final String CHARSET_GBK = "GBK";

    /**
     * Gives UTF-8 and both default timeouts; every public method in this class gets its client
     * through this overload.
     */
    private static DefaultHttpClient getDefaultHttpClient()
    {
        return getDefaultHttpClient(null);
    }

    private static DefaultHttpClient getDefaultHttpClient(String charset)
    {
        return getDefaultHttpClient(charset, 0, 0);
    }

    /**
     * Builds a new client on each call, so no connections or settings carry over between requests.
     * For example, connectTimeOut=0 and readTimeOut=-5 resolve to 20000 ms and 30000 ms, and a
     * null charset resolves to UTF-8.
     */
    private static DefaultHttpClient getDefaultHttpClient(String charset, int connectTimeOut, int readTimeOut)
    {
        DefaultHttpClient httpclient = new DefaultHttpClient();

        // 设置协议版本
        httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        // 设置userAgent
        httpclient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        // Expect-Continue
        httpclient.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, Boolean.FALSE);
        // 设置字符集
        httpclient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, charset == null ? CHARSET_UTF8 : charset);
        // 设置超时
        HttpConnectionParams.setSoTimeout(httpclient.getParams(), readTimeOut <= 0 ? DATE_TIMEOUT : readTimeOut);
        // Socket buffer of 20 * 1024 = 20480 bytes.
        HttpConnectionParams.setSocketBufferSize(httpclient.getParams(), 20 * 1024);
        HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), connectTimeOut <= 0 ? CONNECTION_TIMEOUT : connectTimeOut);

        // 设置重试次数
        httpclient.setHttpRequestRetryHandler(requestRetryHandler);

        return httpclient;
    }
    
    /**
     * Shared by every client this class creates. HttpClient calls it after each failed execution,
     * and a true result makes it send the same request again.
     */
    private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {
        public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
            // executionCount is 1 after the first failure, so counts 1 and 2 may retry and count 3
            // stops: at most three attempts in all.
            if (executionCount < 3) {
                // A server that closed without answering is retried for any method, POST included.
                if (exception instanceof NoHttpResponseException){
                    return true;
                } else if (exception instanceof SSLHandshakeException) {
                    // A failed TLS handshake is never retried, whatever the count.
                    return false;
                } else {
                    // Any other I/O failure is retried only for requests that cannot carry a body.
                    // HttpGet qualifies, while HttpPost is always an HttpEntityEnclosingRequest,
                    // even with no entity set, so it is not repeated.
                    HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
                    boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
                    if (idempotent) {
                        return true;
                    }
                }
            }
            return false;
        }
    };

    /**
     * Caller headers replace any earlier header of the same name. A proxy, if given, becomes the
     * client's default route, so the URL itself is unchanged. The result is {code, body}, with
     * body null on every failure.
     */
    public static Object[] doHttpGet(String uri, String proxyHost, Map<String, String> headers)
    {
        ResponseHandler<String> handler = new StringResponseHandler();
        ((StringResponseHandler) handler).setEncoding(ClientHttpUtils.CHARSET_UTF8);
        DefaultHttpClient httpclient = null;
        try
        {
            HttpGet httpGet = new HttpGet(uri);
            if (headers != null)
            {
                for (String name : headers.keySet())
                {
                    String value = headers.get(name);
                    httpGet.setHeader(name, value);
                }
            }
            httpclient = getDefaultHttpClient();
            if (!StringUtils.isEmpty(proxyHost))
            {
                // HttpHost(String) takes the whole string as a host name with the scheme's default
                // port.
                HttpHost httpHost = new HttpHost(proxyHost);
                httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
            }
            // Any exception thrown while StringResponseHandler, set to UTF-8 above, handles the
            // response lands in the catches below.
            String data = httpclient.execute(httpGet, handler);
            return new Object[] { ResultEnum.SUCCESS, data };
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
            // An unresolvable host maps to CONNECT_FAIL. This catch has to come before the
            // IOException one, because UnknownHostException is a subclass of it.
            return new Object[] { ResultEnum.CONNECT_FAIL, null };
        }
        catch (ConnectTimeoutException e)
        {
            e.printStackTrace();
            // Covers only the connect phase. A read that exceeds DATE_TIMEOUT throws a different
            // IOException and is reported as CONNECT_IO.
            return new Object[] { ResultEnum.CONNECT_TIMEOUT, null };
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
            return new Object[] { ResultEnum.CONNECT_PROTOCOL, null };
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Any remaining I/O failure, including a read timeout or an exhausted retry.
            return new Object[] { ResultEnum.CONNECT_IO, null };
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Anything else becomes FAIL, for example the IllegalArgumentException from new
            // HttpGet on a malformed URI.
            return new Object[] { ResultEnum.FAIL, null };
        }
        finally
        {
            if (httpclient != null)
            {
                // The client is skipped when the failure happened before it was created. Otherwise
                // shutting down its own connection manager releases the connection this call
                // opened.
                httpclient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * 
     * @param serverUrl
     *            服务器URL地址
     * @param proxyHost
     *            代理服务器地址
     * @param headers
     *            http请求头参数
     * @param body
     *            post数据
     * @return httpclient result
     */
    public static Object[] doHttpPost(String serverUrl, String proxyHost, Map<String, String> headers, String body)
    {
        HttpPost httpPost = null;
        DefaultHttpClient httpclient = null;
        try
        {
            httpPost = new HttpPost(serverUrl);

            // add header
            if (headers != null && headers.size() > 0)
            {
                for (String key : headers.keySet())
                {
                    httpPost.setHeader(key, headers.get(key));
                }
            }
            // Set after the caller's headers with setHeader, so it replaces any Content-Type
            // passed in.
            httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

            // The whole body is percent-encoded as one value, separators included: a=1&b=2 is sent
            // as a%3D1%26b%3D2, and spaces become '+'. A null body throws here and ends as FAIL.
            body = URLEncoder.encode(body, "utf-8");
            // The entity holds the already-encoded text as UTF-8 bytes.
            StringEntity entity = new StringEntity(body, "UTF-8");
            entity.setContentEncoding("UTF-8");
            httpPost.setEntity(entity);

            ResponseHandler<String> handler = new StringResponseHandler();
            ((StringResponseHandler) handler).setEncoding(CHARSET_UTF8);

            httpclient = getDefaultHttpClient();
            if (!StringUtils.isEmpty(proxyHost))
            {
                HttpHost httpHost = new HttpHost(proxyHost);
                httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
            }
            // Runs through the shared retry handler, which never repeats a POST unless the server
            // sent no response.
            String data = httpclient.execute(httpPost, handler);

            return new Object[] { ResultEnum.SUCCESS, data };
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
            return new Object[] { ResultEnum.CONNECT_FAIL, null };
        }
        catch (ConnectTimeoutException e)
        {
            e.printStackTrace();
            return new Object[] { ResultEnum.CONNECT_TIMEOUT, null };
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
            return new Object[] { ResultEnum.CONNECT_PROTOCOL, null };
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return new Object[] { ResultEnum.CONNECT_IO, null };
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return new Object[] { ResultEnum.FAIL, null };
        }
        finally
        {
            if (httpclient != null)
            {
                httpclient.getConnectionManager().shutdown();
            }
        }
    }
    /** POST JSON请求 */
    private static final String CONTENT_TYPE_TEXT_JSON = "text/json";
    private static final String APPLICATION_JSON = "application/json";
    /**
     * 
     * @param serverUrl
     *            服务器URL地址
     * @param proxyHost
     *            代理服务器地址
     * @param headers
     *            http请求头参数
     * @param body
     *            post数据
     * @return httpclient result
     */
    public static Object[] doHttpPostJson(String serverUrl, String proxyHost, Map<String, String> headers, String body)
    {
        HttpPost httpPost = null;
        DefaultHttpClient httpclient = null;
        try
        {
            httpPost = new HttpPost(serverUrl);

            // add header
            if (headers != null && headers.size() > 0)
            {
                for (String key : headers.keySet())
                {
                    httpPost.setHeader(key, headers.get(key));
                }
            }
            // addHeader, unlike setHeader, keeps a Content-Type passed in headers, so that request
            // goes out with two.
            httpPost.addHeader("Content-Type", APPLICATION_JSON);

            // no url encode
            StringEntity entity = new StringEntity(body, "UTF-8");
            entity.setContentType(CONTENT_TYPE_TEXT_JSON);
            httpPost.setEntity(entity);
                        
            ResponseHandler<String> handler = new StringResponseHandler();
            ((StringResponseHandler) handler).setEncoding(CHARSET_UTF8);

            httpclient = getDefaultHttpClient();
            if (!StringUtils.isEmpty(proxyHost))
            {
                HttpHost httpHost = new HttpHost(proxyHost);
                httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
            }
            String data = httpclient.execute(httpPost, handler);
            return new Object[] { ResultEnum.SUCCESS, data };
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
            return new Object[] { ResultEnum.CONNECT_FAIL, null };
        }
        catch (ConnectTimeoutException e)
        {
            e.printStackTrace();
            return new Object[] { ResultEnum.CONNECT_TIMEOUT, null };
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
            return new Object[] { ResultEnum.CONNECT_PROTOCOL, null };
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return new Object[] { ResultEnum.CONNECT_IO, null };
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return new Object[] { ResultEnum.FAIL, null };
        }
        finally
        {
            if (httpclient != null)
            {
                httpclient.getConnectionManager().shutdown();
            }
        }
    }
    

    /**
     * 
     * @param serverUrl
     *            服务器URL地址
     * @param proxyHost
     *            代理服务器地址
     * @param headers
     *            http请求头参数
     * @param params
     *            post数据
     * @return httpclient result
     */
    public static Object[] doHttpPost(String serverUrl, String proxyHost, Map<String, String> headers, Map<String, String> params)
    {
        HttpPost httpPost = null;
        DefaultHttpClient httpclient = null;
        try
        {
            UrlEncodedFormEntity entity;
            httpPost = new HttpPost(serverUrl);

            // add header
            if (headers != null && headers.size() > 0)
            {
                for (String key : headers.keySet())
                {
                    Logger.d("header : "+ key + " : " +headers.get(key));
                    httpPost.setHeader(key, headers.get(key));
                }               
                
            }          
            // Added after the caller's headers, so a Content-Type supplied in headers is kept next
            // to this one.
            httpPost.addHeader("Content-Type", "application/x-www-form-urlencoded");            

            // Field order in the form follows the map's iteration order.
            List<NameValuePair> formparams = new ArrayList<NameValuePair>(); 
            
            if (params != null)
            {
                for (String key : params.keySet())
                {
                    formparams.add(new BasicNameValuePair(key, params.get(key)));
                } 
            }
            
            // With null or empty params no entity is attached, and the POST goes out with an empty
            // body.
            if (formparams.size() > 0) {
                try{
                    // Pairs are joined as key=value with '&', each part URL-encoded as UTF-8; for
                    // example a field q with value "a b" is sent as q=a+b.
                    entity = new UrlEncodedFormEntity(formparams,HTTP.UTF_8);
                    httpPost.setEntity(entity);
                }
                catch (UnsupportedEncodingException e) {
                    // The request still goes ahead without a body if encoding fails here.
                    e.printStackTrace();
                }
            }

                
            ResponseHandler<String> handler = new StringResponseHandler();
            ((StringResponseHandler) handler).setEncoding(CHARSET_UTF8);
                       

            httpclient = getDefaultHttpClient();
            if (!StringUtils.isEmpty(proxyHost))
            {
                HttpHost httpHost = new HttpHost(proxyHost);
                httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
            }
            String data = httpclient.execute(httpPost, handler);
            return new Object[] { ResultEnum.SUCCESS, data };
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
            return new Object[] { ResultEnum.CONNECT_FAIL, null };
        }
        catch (ConnectTimeoutException e)
        {
            e.printStackTrace();
            return new Object[] { ResultEnum.CONNECT_TIMEOUT, null };
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
            return new Object[] { ResultEnum.CONNECT_PROTOCOL, null };
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return new Object[] { ResultEnum.CONNECT_IO, null };
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return new Object[] { ResultEnum.FAIL, null };
        }
        finally
        {
            if (httpclient != null)
            {
                httpclient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Returns the raw response bytes, or null after any caught exception, so callers cannot tell
     * which kind of failure happened. The proxy is handled by rewriting the URL, not by a route
     * parameter.
     */
    public static byte[] doHttpPostReturnBytes(String baseUrl, String proxyHost, Map<String, String> headers, Map<String, String> params)
    {
        HttpPost httpPost = null;
        DefaultHttpClient httpclient = null;

        try
        {
            if (!StringUtils.isEmpty(proxyHost))
            {
                URL url = new URL(baseUrl);
                String tmpUrl = "http://" + proxyHost + url.getFile();
                httpPost = new HttpPost(tmpUrl);
                // The original host name travels in X-Online-Host, because the request line now
                // names the proxy.
                httpPost.setHeader("X-Online-Host", url.getHost());
            }
            else
            {
                httpPost = new HttpPost(baseUrl);
            }
            
            // add header
            if (headers != null && headers.size() > 0)
            {
                for (String key : headers.keySet())
                {
                    httpPost.setHeader(key, headers.get(key));
                }
            }
            if (headers != null)
            {
                for (String name : headers.keySet())
                {
                    String value = headers.get(name);
                    httpPost.setHeader(name, value);
                }
            }
            List<NameValuePair> formparams = new ArrayList<NameValuePair>();
            if (params != null)
            {
                for (String key : params.keySet())
                {
                    formparams.add(new BasicNameValuePair(key, params.get(key)));

                }
            }
            // With null or empty params the POST has no body.
            if (formparams.size() > 0)
            {
                try
                {
                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, CHARSET_UTF8);
                    httpPost.setEntity(entity);
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
            ResponseHandler<byte[]> handler = new ByteResponseHandler();

            // No DEFAULT_PROXY is set here, because the proxy is already part of the URL.
            httpclient = getDefaultHttpClient();
            byte[] data = httpclient.execute(httpPost, handler);
            return data;
        }
        catch (UnknownHostException e)
        {
            e.printStackTrace();
        }
        catch (ConnectTimeoutException e)
        {
            e.printStackTrace();
        }
        catch (ClientProtocolException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (httpclient != null)
            {
                httpclient.getConnectionManager().shutdown();
            }
        }
        // Reached only after one of the exceptions above was caught.
        return null;
    }

    /**
     * Downloads uri through FileResponseHandler for fileName and returns the integer the handler
     * yields. -1 means a blank uri or a caught exception, and that exception's message is appended
     * to sbError when it is not null.
     */
    public static int getFile(String fileName, String uri, String proxyHost, Map<String, String> headers, StringBuilder sbError)
    {
        if (StringUtils.isBlank(uri))
        {
            return -1;
        }

        DefaultHttpClient httpclient = null;
        // Trimmed so that leading or trailing whitespace does not make the URL parsing below fail.
        uri = uri.trim();
        try
        {
            HttpGet httpGet = null;
            if (!StringUtils.isEmpty(proxyHost))
            {
                URL url = new URL(uri);
                String tmpUrl = "http://" + proxyHost + url.getFile();
                httpGet = new HttpGet(tmpUrl);
                httpGet.setHeader("X-Online-Host", url.getHost());
            }
            else
            {
                httpGet = new HttpGet(uri);
            }

            if (headers != null)
            {
                for (String name : headers.keySet())
                {
                    String value = headers.get(name);
                    httpGet.setHeader(name, value);
                }
            }

            ResponseHandler<Integer> handler = new FileResponseHandler(fileName);

            httpclient = getDefaultHttpClient();

            // Keeps the request going straight to the URL built above, never through a route-level
            // proxy.
            httpclient.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);

            int returnCode = httpclient.execute(httpGet, handler);

            return returnCode;
        }
        catch (ClientProtocolException e)
        {
            // Each catch records the message only when the caller supplied a buffer; null sbError
            // is allowed.
            if (sbError != null)
            {
                sbError.append(e.getMessage());
            }
            e.printStackTrace();
        }
        catch (IOException e)
        {
            if (sbError != null)
            {
                sbError.append(e.getMessage());
            }
            e.printStackTrace();
        }
        catch (Exception e)
        {
            if (sbError != null)
            {
                sbError.append(e.getMessage());
            }
            e.printStackTrace();
        }
        finally
        {
            if (httpclient != null)
            {
                httpclient.getConnectionManager().shutdown();
            }
        }
        // Same -1 as the blank-uri case, so only sbError tells the caller that an exception
        // occurred.
        return -1;
    }
}
