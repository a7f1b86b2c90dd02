/*
 * Hosts a JsBridge web page inside a fragment and lets the page start payments, recharges and
 * device queries through named native handlers. initView builds the BridgeWebView, clears cookies,
 * configures settings, registers the payByWx, payByQQ, getOperationInfo and recharge handlers, and
 * then loads url if it is already set. Wx pay requests go through XqtPay, whose success callback
 * hands a token to IpaynowPlugin, while QQ pay requests go straight to the QQ open API. Payment
 * results come back by three routes (onActivityResult, an EventBus event, or callbackQQPay), and
 * each is reported to the page by calling a JS handler. The fragment stays registered with
 * EventBus from initView until onDestroy.
 */
package com.ralretor.app.baba.ui.lottery;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ralretor.app.activity.RalretorFragment;
import com.ralretor.app.baba.R;
import com.ralretor.app.baba.base.ActivityBuilder;
import com.ralretor.app.baba.base.BabaApplication;
import com.ralretor.app.baba.bo.UserBo;
import com.ralretor.app.baba.events.LotteryTitleEvent;
import com.ralretor.app.baba.events.UserChangeEvent;
import com.ralretor.app.baba.events.WxPayResultEvent;
import com.ralretor.app.baba.wxapi.WXPayEntryActivity;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;
import com.ralretor.app.log.Logger;
import com.ralretor.app.utils.AndroidUtils;
import com.ralretor.app.utils.MessageUtils;
import com.ralretor.app.utils.StringUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.xqt.now.paysdk.XqtPay;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

@BindLayout(layout = R.layout.fragment_js_webview)
public class LotteryFragment extends RalretorFragment implements DownloadListener,XqtPay.XqtPayListener {
    private final String TAG = "BaseJsWebViewActivity";
    /**
     * Minimum SDK_INT for which initWebView turns plugins on through setPluginState.
     */
    private static final int SDK = 8;
    protected BridgeWebView webView;
    protected String url;
    /**
     * Request code for the image picker; onActivityResult treats any other request code as a
     * payment result carrying a respCode extra.
     */
    protected int RESULT_CODE = 10100;
    /**
     * Holds the page's pending file-upload callback between openFileChooser and onActivityResult;
     * it is cleared after one answer, so a value is delivered at most once.
     */
    protected ValueCallback<Uri> mUploadMessage;
    @BindView(id = R.id.progressBar)
    protected ProgressBar progressBar;
    @BindView(id = R.id.container)
    private LinearLayout container;
    /**
     * Current user: set from the application in initParams, replaced on UserChangeEvent, and read
     * by dealRecharge for the id card.
     */
    protected UserBo userBo;
    /**
     * 微信支付
     **/
    private IWXAPI msgApi;
    /** qq支付 ***/
    private IOpenApi qqOpenApi;
    /**
     * Holds the last page title from onReceivedTitle; getTitleStr falls back to a default label
     * while it is empty.
     */
    private String titleStr; //标题

    /**
     * Callback scheme placed on every PayApi built in dealQQPay.
     */
    private final String callbackScheme="qwalletYOUR_QQ_APP_ID";

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Any download the page starts is handed to the system as an ACTION_VIEW intent on its
        // URL, so another app handles it instead of the WebView.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is destroyed and then set to null; loadUrl and reload check for null, so they
        // do nothing after this point.
        webView.removeAllViews();
        webView.destroy();
        webView=null;
        // Pairs with the registration in initParams and initView, so no further events reach the
        // destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resets the app id shared with WXPayEntryActivity on every resume; initView reads the
        // same static field to create and register msgApi.
        WXPayEntryActivity.MM_APP_ID="YOUR_WX_APP_ID";
        StatService.onResume(this);
    }

    private void initParams() {
    	// The isRegistered check stops the repeated call in initView from registering a second
    	// time, which EventBus would reject.
    	if(!EventBus.getDefault().isRegistered(this)){
    		EventBus.getDefault().register(this);
    	}
		userBo = (UserBo) BabaApplication.getInstance().getCurrentUser();
	}
    
    /**
     * qqOpenApi is set only here, so this must be called before the page invokes payByQQ.
     */
    public void setOpenApi(IOpenApi openApi){
    	this.qqOpenApi = openApi;
    }

    @Override
    protected void initView(Activity activity, View view) {
		initParams();
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		
    	// The WebView is created in code and added to the layout container rather than inflated
    	// from the layout.
    	webView = new BridgeWebView(getActivity());
    	webView.setBackgroundColor(getResources().getColor(R.color.bookseat_area_menu_press));
    	container.addView(webView);
    	
        // Cookies are wiped every time the view is built, so the page starts with no saved
        // session; sync pushes the removal to storage.
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
		//删除所有cookie
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
        initWebView();
        // msgApi is used only by the payByWx handler, to check how well the installed client
        // supports payment.
        msgApi = WXAPIFactory.createWXAPI(getActivity(), WXPayEntryActivity.MM_APP_ID); 
        msgApi.registerApp(WXPayEntryActivity.MM_APP_ID);
	    // When the client's support level is too low, the page gets a JSON reply with code -1.
	    // Otherwise dealWxPay starts and the page gets a plain success string before the payment
	    // itself finishes. The real result reaches the page later through payCallBack.
	    webView.registerHandler("payByWx" , new BridgeHandler() {
	        	@Override
	        	public void handler(String data, CallBackFunction function) {
	        		boolean isPaySupported = false;
			      // 微信客户端支持支付的最低API版本
			      if(msgApi.getWXAppSupportAPI() >= 570425345){
			    	  isPaySupported = true;
			      }
			      try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("code",-1);
					jsonObject.put("message","当前微信版本不支持支付");
					if(!isPaySupported){
						function.onCallBack(jsonObject.toString());
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        		dealWxPay(data);
	                function.onCallBack("调用成功");
	            }
	    	});
        // Needs both an installed QQ client and support for the pay API; if either is missing, the
        // page gets the JSON reply with code -1. Otherwise dealQQPay sends the request, and the
        // result arrives later through callbackQQPay and qqPayCallBack.
        webView.registerHandler("payByQQ" , new BridgeHandler() {
        	@Override
        	public void handler(String data, CallBackFunction function) {
        		boolean isMobileQQInstalled = qqOpenApi.isMobileQQInstalled();
				boolean isMobileQQSupportApi = qqOpenApi.isMobileQQSupportApi("pay");
				boolean isPaySupported = false;
				if (isMobileQQInstalled&&isMobileQQSupportApi) {
		    	    isPaySupported = true;
				}
				if(isPaySupported){
					dealQQPay(data);
	                function.onCallBack("调用成功");
				}else{
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("code",-1);
						jsonObject.put("message","当前QQ版本不支持支付");
						if(!isMobileQQSupportApi || !isMobileQQInstalled){
							function.onCallBack(jsonObject.toString());
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					MessageUtils.showToast(getActivity(), R.string.qq_client_inavailable);
				}
            }
    	});
        // Returns the device MAC wrapped in a one-field JSON string built by getOperationInfoStr.
        webView.registerHandler("getOperationInfo", new BridgeHandler() {
        	@Override
        	public void handler(String data, CallBackFunction function) {
        		function.onCallBack(getOperationInfoStr());
        	}
        });
        // Opens the recharge screen; this handler never calls function, so the page receives no
        // reply.
        webView.registerHandler("recharge", new BridgeHandler() {
        	@Override
        	public void handler(String data, CallBackFunction function) {
        		dealRecharge(data);
        	}
        });
        // 网页地址可能在页面建好之前就已给出
        loadUrl();
    }

    
    @Override
    protected void initData(Activity activity) {
		
	}

    public void setUrl(String url){
    	this.url = url;
    }
    /**
     * Loads only when url is non-empty and the view exists. A url set before initView is therefore
     * kept and loaded at the end of initView, while a url set afterwards needs an explicit call
     * here.
     */
    public void loadUrl(){
        if (!TextUtils.isEmpty(url)) {
            if(webView != null){
                webView.loadUrl(url);
            }
        }
    }

    public void reload(){
        if(webView != null){
            webView.reload();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Runs only for SDK_INT 11 through 16.
        if (Build.VERSION.SDK_INT > 10 && Build.VERSION.SDK_INT < 17) {
            fixWebView();
        }
        WebSettings webSettings = webView.getSettings();
        // 设置js是否可用。
        webSettings.setJavaScriptEnabled(true);
        // 设置是否可以通过JavaScript打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置是否支持读取文件资源
        webSettings.setAllowFileAccess(true);
        // 设置是否显示内置缩放控件
        webSettings.setBuiltInZoomControls(false);
        // 设置是否支持变焦
        webSettings.setSupportZoom(false);
        // 启用DOM storage API功能，用于允许JavaScript使用DOM存储功能
        webSettings.setDomStorageEnabled(true);
        // 提高渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 设置是否支持数据库缓存
        webSettings.setDatabaseEnabled(true);
        // 设置是否开启地理位置标识符
        webSettings.setGeolocationEnabled(true);
        // 设置是否开启应用缓存
        webSettings.setAppCacheEnabled(true);
        // The test is strictly greater than 11, so API 11 itself skips this step.
        if (Build.VERSION.SDK_INT > 11) {
            updateSettingInApi11();
        }

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // With SDK set to 8, this holds on API 8 and above.
        if (Build.VERSION.SDK_INT >= SDK) {
            setPluginState();
        }
        webView.requestFocus();
        webView.setDownloadListener(this);
        webView.setDefaultHandler(new DefaultHandler());
        // Forwards the page title and load progress to the fragment, and routes file-chooser
        // requests to pickFile.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Every title posts a LotteryTitleEvent through getTitleStr, so an empty title is
                // sent as the default label.
                titleStr=title;
                EventBus.getDefault().post(new LotteryTitleEvent(getTitleStr()));
            }
            
            public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is hidden; any lower value shows the bar and sets it, so a value
				// of 40 shows the bar at 40.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
				}
			}
            // All three openFileChooser overloads funnel into the single-argument one, which saves
            // the callback and opens the image picker.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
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
        webView.setDefaultHandler(new DefaultHandler());
    }

    @TargetApi(11)
    private void fixWebView() {
        // Removes the searchBoxJavaBridge_ object that these WebView versions expose to page
        // scripts.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    @TargetApi(11)
    private void updateSettingInApi11() {
        webView.getSettings().setAllowContentAccess(true);
    }

    @TargetApi(8)
    private void setPluginState() {
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }


    public void pickFile() {
        Intent chooserIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // Limits the picker to images; the result comes back to onActivityResult under
        // RESULT_CODE.
        chooserIntent.setType("image/*");
        startActivityForResult(chooserIntent, RESULT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// For picker results, a cancelled pick or a missing intent sends null to the page, which
    	// still ends the page's pending upload.
    	if (requestCode == RESULT_CODE) {
    		if (null == mUploadMessage)
    			return;
    		Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
    		mUploadMessage.onReceiveValue(result);
    		mUploadMessage = null;
    	}else{
    		// Any other request code is treated as a payment result, and its respCode extra goes
    		// to callBackServer; without an intent, nothing is reported.
    		if(intent != null){
    			Bundle bundle = intent.getExtras();
    			String str = bundle.getString("respCode");
    			callBackServer(str);
    		}
    	}
    }
    /**
     * Maps respCode to a code for the page's payCallBack handler. "00" in any letter case gives 0,
     * any other non-empty value gives 1, and a null or empty respCode keeps the default of 0. For
     * example, "01" is sent as {"code":1}.
     */
    private void callBackServer(String respCode){
    	// respCode 返回结果
        try {
        	int code = 0 ;
        	if(StringUtils.isNotEmpty(respCode)){
        		if(respCode.equalsIgnoreCase("00")){
        			code = 0;
        		}else{
        			code = 1;
        		}
        	}
        	JSONObject jsonObject = new JSONObject();
			jsonObject.put("code",code);
			//函数名要与js中的函数名一致
			webView.callHandler("payCallBack", jsonObject.toString(), new CallBackFunction() {

			    // The page's reply to payCallBack is ignored.
			    @Override
			    public void onCallBack(String data) {
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Because of the onEventMainThread name, EventBus delivers events here on the main thread. Wx
     * pay results and user changes are handled, and other event types are ignored.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof WxPayResultEvent) {
        	WxPayResultEvent wxPayResultEvent = (WxPayResultEvent) event; 
        	// 5: 微信支付结果
        	if (wxPayResultEvent.resp.getType()==5) {
        		try {
					JSONObject jsonObject = new JSONObject();
					// The SDK's errCode is passed to payCallBack unchanged, unlike callBackServer,
					// which maps its result to 0 or 1.
					jsonObject.put("code", wxPayResultEvent.resp.errCode);
					webView.callHandler("payCallBack", jsonObject.toString(), new CallBackFunction() {

					    @Override
					    public void onCallBack(String data) {
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else if(event instanceof UserChangeEvent){
			//用户登录更新
			UserChangeEvent userChangeEvent = (UserChangeEvent)event;
			// Makes later recharges use the newly logged-in user.
			userBo = userChangeEvent.userBo;
		}
    }
    
    class XqtPayJson {
    	String mhtOrderNo;
    	String superid;
    	String consumerId;
    	String mhtOrderName;
    	String mhtOrderAmt;
    	String mhtOrderDetail;
    	String notifyUrl;
    	String payChannelType;
    	String sign;
    }
    
    /**
     * Copies each field of the page's JSON into static XqtPay fields, then starts XqtPay.Transit
     * with this fragment as listener; success then starts the payment with the returned token.
     * Missing keys are copied as null. Empty JSON or a null parse result does nothing, though the
     * page has already been told the call succeeded.
     */
    private void dealWxPay(String json){
            if(StringUtils.isNotEmpty(json)){
                com.alibaba.fastjson.JSONObject childObj = JSON.parseObject(json);
                if (childObj != null) {
                	String consumerId = childObj.getString("consumerId");
                    XqtPay.consumerId = consumerId;
                    String mhtOrderName = childObj.getString("mhtOrderName");
                    XqtPay.mhtOrderName = mhtOrderName;
                    String mhtOrderAmt = childObj.getString("mhtOrderAmt");
                    XqtPay.mhtOrderAmt = mhtOrderAmt;
                    String mhtOrderDetail = childObj.getString("mhtOrderDetail");
                    XqtPay.mhtOrderDetail = mhtOrderDetail;
                    String notifyUrl = childObj.getString("notifyUrl");
                    XqtPay.notifyUrl = notifyUrl;
                    String superid = childObj.getString("superid");
                    XqtPay.superid = superid;
                    String mhtOrderNo = childObj.getString("mhtOrderNo");
                    XqtPay.mhtOrderNo = mhtOrderNo;
                    String payChannelType = childObj.getString("payChannelType");
                    XqtPay.payChannelType = payChannelType;
                    String sign = childObj.getString("sign");
                    XqtPay.sign = sign;
                    IpaynowPlugin.setShowConfirmDialog(false);
                    XqtPay.Transit(getActivity(),LotteryFragment.this);
            	}
            }
    }
    
    /**
     * Builds a PayApi from the page's JSON plus the fixed app id and callbackScheme. It is sent
     * through qqOpenApi only if checkParams accepts it; otherwise the request is dropped and the
     * page gets no reply.
     */
    private void dealQQPay(String json){
    		PayApi payApi = null;
            if(StringUtils.isNotEmpty(json)){
            	com.alibaba.fastjson.JSONObject childObj = JSON.parseObject(json);
                if (childObj != null) {
                	payApi = new PayApi();
                	payApi.appId = "YOUR_QQ_APP_ID";
                	payApi.callbackScheme = callbackScheme;
                	payApi.serialNumber = childObj.getString("serialNumber");
                	payApi.tokenId = childObj.getString("tokenId");
                	payApi.pubAcc = childObj.getString("pubAcc");
                	payApi.pubAccHint = childObj.getString("pubAccHint");
                	payApi.nonce = childObj.getString("nonce");
                	payApi.timeStamp = childObj.getLong("timeStamp");
                	payApi.bargainorId = childObj.getString("bargainorId");
                	payApi.sig = childObj.getString("sig");
                	payApi.sigType = childObj.getString("sigType");
                    if (payApi.checkParams()) {
                        qqOpenApi.execApi(payApi); 
                    }
                }
            }
    }
    
    /**
     * Receives a QQ pay response from outside this class. Null or non-PayResponse responses are
     * ignored; for a PayResponse, retCode is passed to the page's qqPayCallBack handler.
     */
    public void callbackQQPay(BaseResponse baseResponse){
    	 if (baseResponse != null && baseResponse instanceof  PayResponse) {
    		 PayResponse payResponse = (PayResponse) baseResponse;
 			try {
 				JSONObject jsonObject = new JSONObject();
 				jsonObject.put("code", payResponse.retCode);
 				webView.callHandler("qqPayCallBack", jsonObject.toString(), new CallBackFunction() {
 				    @Override
 				    public void onCallBack(String data) {
 					}
 				});
 			} catch (Exception e) {
 				e.printStackTrace();
 			}
         }
    }
    
    /**
     * amount and payby are optional and passed as null when absent; userBo must be set, because
     * its idcard is read.
     */
    private void dealRecharge(String json) {
			if (StringUtils.isNotEmpty(json)) {
				com.alibaba.fastjson.JSONObject childObj = JSON.parseObject(json);
				if (childObj != null) {
					String amount = null;
					if (childObj.containsKey("amount")) {
						amount = childObj.getString("amount");
					}
					String payby = null;
					if (childObj.containsKey("payby")) {
						payby = childObj.getString("payby");
					}
					ActivityBuilder.toRechargeView(this, userBo.idcard, null, amount, payby, 0);
				}
			}
	}

    /**
     * XqtPay listener: tn is the token produced by Transit, and the confirm dialog is disabled
     * again before IpaynowPlugin.pay starts.
     */
    @Override
    public void success(String tn) {
        IpaynowPlugin.setShowConfirmDialog(false);
        // 开始支付
        IpaynowPlugin.pay(getActivity(), tn);
    }

    @Override
    public void error(String msg) {
        // Transit failures are only logged, and the page gets no payCallBack for them.
        Logger.e(msg);
    }

    /**
     * Builds the reply by string concatenation, giving {"mac":"<value returned by getMac>"}.
     */
    private String getOperationInfoStr(){
		return "{\"mac\":\"" + AndroidUtils.getMac(getActivity()) + "\"}";
	}
    
    /**
     * Used for the title event; a null or empty title yields the default label.
     */
    public String getTitleStr(){
    	return TextUtils.isEmpty(titleStr) ? "发现" : titleStr;
    }
}
