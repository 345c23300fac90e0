/*
 * Shows a game web page (the "url" extra) with the CSJSImpl bridge registered on its WebView. A
 * mini-program payment asked for by the page opens the pay page instead.
 */
package com.cs.csgamesdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cs.csgamesdk.js.CSJSImpl;
import com.cs.csgamesdk.util.ResourceUtil;

public class CSGameWebviewActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(this, "cs_game_webview"));
        mWebView = (WebView) findViewById(ResourceUtil.getId(this, "cs_game_webview"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.addJavascriptInterface(new CSJSImpl(this, mWebView), "CSJSImpl");
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    /** Mini-program payment: the pay page of the billing host. */
    public void miniAppPay() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(System.getProperty("cs.host", "https://s.demogame.example") + "/pay.php?from=mini_app");
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
