/*
 * Shows a page in a BridgeWebView, loaded from the URL in the intent extra "webview_param_url",
 * and gives the page's JavaScript native handlers. initParams reads the URL, and initView clears
 * cookies, configures the view, loads the page, registers with the WeChat SDK and adds the
 * "payByWx" and "getOperationInfo" handlers. A payByWx call copies the page's JSON order fields
 * into XqtPay and starts XqtPay.Transit, whose success callback hands the returned data to
 * IpaynowPlugin. Payment outcomes return through onActivityResult or an EventBus WxPayResultEvent,
 * and both call the page handler "payCallBack" with JSON such as {"code":0}. File inputs are
 * served by an image picker whose URI is passed back through mUploadMessage.
 */
package com.ralretor.app.baba.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.events.WxPayResultEvent;
import com.ralretor.app.baba.ui.SimpleTopbarActivity;
import com.ralretor.app.baba.wxapi.WXPayEntryActivity;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.log.Logger;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.StringUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xqt.now.paysdk.XqtPay;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于加载html文件的webview
 */

@BindLayout(layout = R.layout.activity_js_webview)
public class BaseJsWebViewActivity extends SimpleTopbarActivity implements DownloadListener, XqtPay.XqtPayListener {

    /**
     * Request code for the image picker. onActivityResult treats every other request code as a
     * payment result.
     */
    protected int RESULT_CODE = 10100;

    /**
     * Created in initView. The payByWx handler uses it to read the supported API level.
     */
    private IWXAPI msgApi;

    /**
     * API level threshold for turning on the plugin state in setPluginState.
     */
    private static final int SDK = 8;
    protected String url;
    /**
     * Set by openFileChooser, then answered and cleared in onActivityResult, so each chooser
     * request receives exactly one value.
     */
    protected ValueCallback<Uri> mUploadMessage;

    private final String TAG = "BaseJsWebViewActivity";


    @BindView(id = R.id.webView)
    protected BridgeWebView webView;

    @BindView(id = R.id.progressBar)
    protected ProgressBar progressBar;

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The download is not handled inside the WebView. The URL is opened with ACTION_VIEW by
        // whichever app handles it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }


    class XqtPayJson {
        String consumerId;
        String mhtOrderName;
        String mhtOrderAmt;
        String mhtOrderDetail;
        String notifyUrl;
        String superid;
        String mhtOrderNo;
        String payChannelType;
        String sign;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the EventBus registration in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WXPayEntryActivity.MM_APP_ID = "YOUR_WX_APP_ID";
        StatService.onResume(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A blank or missing URL closes the activity, since there is nothing to load.
        url = getIntent().getStringExtra("webview_param_url");
        if (StringUtils.isBlank(url)) {
            finish();
        }

    }

    @Override
    protected void initView() {
        super.initView();
        // The registration lets onEventMainThread receive WxPayResultEvent.
        EventBus.getDefault().register(this);
        topbarLayout.setBackgroudColor(R.color.top_bar_bg_blue);
        // 清除cookie后再加载页面
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Settings and clients must be in place before the first loadUrl so they apply to it.
        initWebView();
        webView.loadUrl(url);

        msgApi = WXAPIFactory.createWXAPI(this, WXPayEntryActivity.MM_APP_ID);
        msgApi.registerApp(WXPayEntryActivity.MM_APP_ID);

        webView.registerHandler("payByWx", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // 微信支付所需的最低SDK版本
                boolean isPaySupported = msgApi.getWXAppSupportAPI() >= 570425345;
                // The error JSON is built first but only sent when payment is unsupported, and the
                // handler then returns. Otherwise dealPay runs and "调用成功" is returned at once; the
                // real outcome reaches the page later through payCallBack.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", -1);
                    jsonObject.put("message", "当前微信版本不支持支付");
                    if (!isPaySupported) {
                        function.onCallBack(jsonObject.toString());
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dealPay(data);
                function.onCallBack("调用成功");
            }
        });

        webView.registerHandler("getOperationInfo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies with the JSON built by getOperationInfoStr, for example {"mac":"<device
                // mac>"}.
                function.onCallBack(getOperationInfoStr());
            }
        });

        webView.registerHandler("getOperationInfo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(getOperationInfoStr());
            }
        });
    }

    @Override
    public void onBackClick(View v) {
        // The page is reloaded before the topbar's back handling runs.
        reload();
        super.onBackClick(v);
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Applies only on API 11 to 16; API 17 and later skip this removal.
        if (android.os.Build.VERSION.SDK_INT > 10 && android.os.Build.VERSION.SDK_INT < 17) {
            fixWebView();
        }
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the bridge handlers to be called.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheEnabled(false);

        // The test is strictly greater than 11, so API 11 itself does not get
        // setAllowContentAccess.
        if (android.os.Build.VERSION.SDK_INT > 11) {
            updateSettingInApi11();
        }
        // With the app cache disabled above, this makes each load go to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        if (android.os.Build.VERSION.SDK_INT >= SDK) {
            setPluginState();
        }

        webView.requestFocus();

        webView.setDownloadListener(this);
        // Handles bridge messages sent without a registered handler name.
        webView.setDefaultHandler(new DefaultHandler());

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A blank title falls back to the default webview string.
                if (StringUtils.isNotBlank(title) && topbarLayout != null) {
                    topbarLayout.setCenterTitle(title);
                } else {
                    topbarLayout.setCenterTitle(getString(R.string.default_webview));
                }
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden; any lower value shows it with that progress.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }

            // The accept type and capture arguments are ignored. Every variant ends in pickFile,
            // which always asks for images.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String AcceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                pickFile();
            }
        });
    }

    @TargetApi(11)
    private void fixWebView() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    @TargetApi(11)
    private void updateSettingInApi11() {
        webView.getSettings().setAllowContentAccess(true);
    }

    @TargetApi(SDK)
    private void setPluginState() {
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }


    public void pickFile() {
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        chooserIntent.setType("image/*");
        startActivityForResult(chooserIntent, RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == RESULT_CODE) {
            if (null != mUploadMessage) {
                // A cancelled pick or a missing intent sends null, so the page's file input still
                // completes. For example, backing out gives resultCode != RESULT_OK and a null
                // URI.
                Uri result = intent == null || resultCode != RESULT_OK ? null
                        : intent.getData();
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
        } else {
            // The payment response code is read from the intent extras and forwarded to the page.
            if (intent != null) {
                String respCode = intent.getExtras().getString("respCode");
                String respMsg = intent.getExtras().getString("respMsg");
                callBackServer(respCode);
            }
        }
    }

    /**
     * Maps the response code case-insensitively. "00" gives 0 and any other non-empty code, such
     * as "02", gives 1. A null or empty code keeps the initial 0.
     */
    private void callBackServer(String respCode) {
        try {
            int code = 0;
            if (StringUtils.isNotEmpty(respCode)) {
                if (respCode.equalsIgnoreCase("00")) {
                    code = 0;
                } else {
                    code = 1;
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            // The page's reply to payCallBack is ignored.
            webView.callHandler("payCallBack", jsonObject.toString(), new CallBackFunction() {

                @Override
                public void onCallBack(String data) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 接收支付结果
     */
    public void onEventMainThread(Object event) {
        if (event instanceof WxPayResultEvent) {
            WxPayResultEvent resultEvent = (WxPayResultEvent) event;
            // 5: 微信支付命令类型
            if (resultEvent.resp.getType() == 5) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", resultEvent.resp.errCode);
                    webView.callHandler("payCallBack", jsonObject.toString(), new CallBackFunction() {

                        @Override
                        public void onCallBack(String data) {
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void dealPay(String data) {
        // Empty data or a null parse result starts no payment. Keys missing from the JSON leave
        // the matching XqtPay static field null. This activity is passed as the listener, so
        // success and error below receive the outcome.
        if (StringUtils.isNotEmpty(data)) {
            com.alibaba.fastjson.JSONObject json = JSON.parseObject(data);
            if (json != null) {
                XqtPay.consumerId = json.getString("consumerId");
                XqtPay.mhtOrderName = json.getString("mhtOrderName");
                XqtPay.mhtOrderAmt = json.getString("mhtOrderAmt");
                XqtPay.mhtOrderDetail = json.getString("mhtOrderDetail");
                XqtPay.notifyUrl = json.getString("notifyUrl");
                XqtPay.superid = json.getString("superid");
                XqtPay.mhtOrderNo = json.getString("mhtOrderNo");
                XqtPay.payChannelType = json.getString("payChannelType");
                XqtPay.sign = json.getString("sign");
                IpaynowPlugin.setShowConfirmDialog(false);
                XqtPay.Transit(this, this);
            }
        }
    }

    private void dealRecharge(String data) {
        if (StringUtils.isNotEmpty(data)) {
            com.alibaba.fastjson.JSONObject json = JSON.parseObject(data);
            if (json != null) {
                String amount = null;
                if (json.containsKey("amount")) {
                    amount = json.getString("amount");
                }
                String payby = null;
                if (json.containsKey("payby")) {
                    payby = json.getString("payby");
                }
                ActivityBuilder.toRechargeView(this,
                        userBo.idcard,
                        null, amount, payby, 0);
            }
        }
    }

    @Override
    public void success(String datas) {
        // The order data returned by XqtPay goes to IpaynowPlugin with its confirm dialog turned
        // off.
        IpaynowPlugin.setShowConfirmDialog(false);
        IpaynowPlugin.pay(this, datas);
    }

    @Override
    public void error(String errorMsg) {
        // Errors are only logged; no payCallBack is sent to the page.
        Logger.e(errorMsg);
    }

    /**
     * 设备信息（MAC地址）
     */
    private String getOperationInfoStr() {
        // Built by string concatenation; the MAC value is inserted without JSON escaping.
        return "{\"mac\":\"" + AndroidUtils.getMac(this) + "\"}";
    }
}
