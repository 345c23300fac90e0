/*
 * Activity that shows the page named by the "url" Intent extra in a full-screen WebView with
 * JavaScript on.
 */
package com.cs.master.widget;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lib.csmaster.ui.CSMasterBaseActivity;

/**
 * H5 支付页: 打开 Intent 中 url 所指的页面
 */
public class CSMasterWebviewActivity extends CSMasterBaseActivity {
    private WebView webView;

    @Override
    public void onCreateByBase(Bundle savedInstanceState) {
        // The other hooks use webView, so they need this one to have run first.
        webView = new WebView(this);
        setContentView(webView);
    }

    @Override
    public void initViews() {
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void setMyListener() {
        // A plain WebViewClient makes links load inside this WebView rather than in another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void operate() {
        // getStringExtra returns null when the extra is absent.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

}
