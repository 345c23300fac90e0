/*
 * Web page in a float dialog: the constructor resolves the address, then processLogic sizes the
 * window, turns on JavaScript and DOM storage, registers the CSFloatWebviewJSImpl bridge and loads
 * the page. Back moves through the page history before it closes the dialog.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cs.csgamesdk.http.utils.HttpUtil;
import com.cs.csgamesdk.js.CSFloatWebviewJSImpl;

/**
 * 网页弹窗：完整地址直接打开，相对地址（如 h5/vip_kefu_message.php?...）拼在 SDK 域名后
 */
public class CSFloatWebview extends BaseFloatDialog {

    private final String mURL;
    private final String mTitle;
    private WebView mWebView;
    private TextView mTvTitle, mTvClose;

    public CSFloatWebview(Context context, String url, String title, String params) {
        super(context);
        // Any address starting with "http" (https too) is used as it is; otherwise a "/" is
        // prepended, e.g. "h5/a.php" becomes getNewDoMainHostUrl("/h5/a.php").
        mURL = url.startsWith("http") ? url : HttpUtil.getNewDoMainHostUrl("/" + url);
        mTitle = title;
    }

    @Override
    protected void loadLayout() {
        setContentView("cs_float_webview");
    }

    @Override
    protected void findViewById() {
        mWebView = (WebView) findViewById("wv_float_webview");
        mTvTitle = (TextView) findViewById("tv_float_webview_title");
        mTvClose = (TextView) findViewById("tv_float_webview_close");
    }

    @Override
    protected void processLogic() {
        // 窗口按屏幕比例定宽高（同 BaseDialog），网页区（高 0、weight 1）才有高度
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Integer math: a 1080x2340 screen gives a 972x2106 window.
        getWindow().setLayout(dm.widthPixels * 9 / 10, dm.heightPixels * 9 / 10);
        mTvTitle.setText(mTitle);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The bridge receives this dialog and the WebView; page scripts reach it under the name
        // CSFloatWebviewJSImpl.
        mWebView.addJavascriptInterface(new CSFloatWebviewJSImpl(this, mWebView), "CSFloatWebviewJSImpl");
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(mURL);
    }

    @Override
    protected void setListener() {
        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog even when the page still has history to go back to.
                dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes one page back while history exists; only on the first page does the key fall
        // through to the dialog's own handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
