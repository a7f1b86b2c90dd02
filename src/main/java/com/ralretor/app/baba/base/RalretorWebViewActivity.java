/*
 * Shows a web page inside the activity. initParams reads the page address and a share address from
 * the launching intent, initView wires the back button and configures the WebView, and initData
 * loads the page once the address is known. Links clicked inside the page load into the same
 * WebView rather than leaving the screen, and page load progress drives the progress bar.
 */
package com.ralretor.app.baba.base;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralretor.app.baba.R;
import com.ralretor.app.ioc.BindLayout;
import com.ralretor.app.ioc.BindView;

/**
 * 加载网页的Activity基类：url取自参数webview_param_url，分享地址取自webview_share_url
 */
@BindLayout(layout = R.layout.activity_js_webview)
public class RalretorWebViewActivity extends RalretorActivity {

    @BindView(id = R.id.webView)
    protected WebView webView;

    @BindView(id = R.id.progressBar)
    private ProgressBar progressBar;

    @BindView(id = R.id.back_btn)
    protected Button backBtn;

    @BindView(id = R.id.center_title)
    protected TextView center_title;

    @BindView(id = R.id.operate_img_01)
    protected ImageView operate_img_01;

    protected String url;

    protected String shareUrl;

    @Override
    protected void initParams() {
        // Null when the extra is absent, in which case initData loads nothing.
        url = getIntent().getStringExtra("webview_param_url");
        // Only stored here for subclasses; this class never reads it.
        shareUrl = getIntent().getStringExtra("webview_share_url");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onClick so that a subclass overriding onClick also receives the
                // back button click.
                RalretorWebViewActivity.this.onClick(v);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // DOM storage lets pages that rely on web storage such as localStorage work inside the
        // view.
        webView.getSettings().setDomStorageEnabled(true);
        // 页面内的链接仍在本界面打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells WebView the navigation was handled, which it was by loading
                // the address into this same view.
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar hides once progress reaches 100 and shows again as soon as a new load
                // reports lower progress.
                progressBar.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(progress);
            }
        });
    }

    @Override
    protected void initData() {
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        }
    }
}
