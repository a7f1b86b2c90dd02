// Replacement for the JsBridge library (com.github.lzyzsd.jsbridge): a WebView whose pages and Java handlers call each other.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Each loaded page gets window.WebViewJavascriptBridge with init(defaultHandler),
 * registerHandler(name, function(data, respond)), callHandler(name, data, function(answer)) and
 * send(data, function(answer)), and the document receives the event WebViewJavascriptBridgeReady.
 * Both sides exchange JSON messages {handlerName, data, callbackId} and answers
 * {responseId, responseData}: the page posts them to the Java object WebViewJavascriptBridgeNative,
 * Java hands them to WebViewJavascriptBridge._handleMessageFromNative.
 */
public class BridgeWebView extends WebView {

    private static final String BRIDGE_JS = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var handlers = {}, callbacks = {}, defaultHandler = null, seq = 0;"
            + "function post(message) { WebViewJavascriptBridgeNative.send(JSON.stringify(message)); }"
            + "function call(handlerName, data, callback) {"
            + "  var message = { data: data };"
            + "  if (handlerName) { message.handlerName = handlerName; }"
            + "  if (callback) { message.callbackId = 'js_' + (++seq); callbacks[message.callbackId] = callback; }"
            + "  post(message);"
            + "}"
            + "window.WebViewJavascriptBridge = {"
            + "  init: function(handler) { defaultHandler = handler; },"
            + "  registerHandler: function(name, handler) { handlers[name] = handler; },"
            + "  callHandler: call,"
            + "  send: function(data, callback) { call(null, data, callback); },"
            + "  _handleMessageFromNative: function(json) {"
            + "    var message = JSON.parse(json);"
            + "    if (message.responseId) {"
            + "      var callback = callbacks[message.responseId];"
            + "      delete callbacks[message.responseId];"
            + "      if (callback) { callback(message.responseData); }"
            + "      return;"
            + "    }"
            + "    var respond = function(answer) {"
            + "      if (message.callbackId) { post({ responseId: message.callbackId, responseData: answer }); }"
            + "    };"
            + "    var handler = message.handlerName ? handlers[message.handlerName] : defaultHandler;"
            + "    if (handler) { handler(message.data, respond); }"
            + "  }"
            + "};"
            + "var event = document.createEvent('Events');"
            + "event.initEvent('WebViewJavascriptBridgeReady');"
            + "event.bridge = window.WebViewJavascriptBridge;"
            + "document.dispatchEvent(event);"
            + "})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private int seq;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // Messages cross as JSON strings through this JavaScript interface, rather than through
        // the URL-scheme frames the JsBridge library uses.
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void send(final String json) {
                // Calls from the page come on a binder thread; handlers run on the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        receive(json);
                    }
                });
            }
        }, "WebViewJavascriptBridgeNative");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The script is run after every page load and returns early if the page already
                // has a bridge. Messages are not held back until then, so a callHandler made
                // before the script has run finds no WebViewJavascriptBridge in the page and is
                // lost, unlike the library, which queues such startup messages.
                evaluateJavascript(BRIDGE_JS, null);
            }
        });
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    /** Calls the handler the page registered under handlerName; the page's answer goes to callback. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String callbackId = "java_" + (++seq);
                callbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        dispatch(message);
    }

    /** Takes one message the page posted: an answer to a Java call, or a call of a Java handler. */
    void receive(String json) {
        final JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            return;
        }
        if (message.has("responseId")) {
            CallBackFunction callback = callbacks.remove(message.optString("responseId"));
            if (callback != null) {
                callback.onCallBack(message.isNull("responseData") ? null : message.optString("responseData"));
            }
            return;
        }
        BridgeHandler handler = message.has("handlerName") ? handlers.get(message.optString("handlerName")) : defaultHandler;
        if (handler == null) {
            return;
        }
        // A call without a callbackId still reaches the handler, but its answer is dropped.
        final String callbackId = message.isNull("callbackId") ? null : message.optString("callbackId");
        handler.handler(message.isNull("data") ? null : message.optString("data"), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject answer = new JSONObject();
                try {
                    answer.put("responseId", callbackId);
                    answer.put("responseData", data);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                dispatch(answer);
            }
        });
    }

    private void dispatch(final JSONObject message) {
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative("
                        + JSONObject.quote(message.toString()) + ");", null);
            }
        });
    }
}
