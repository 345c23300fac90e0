/*
 * Full-screen web page for customer service or account appeal: onCreate sets the title from the
 * "type" extra, makes the back text call finish(), and loads a page on the SDK host built from the
 * type, the game id and the encoded user name. pageTitle and pagePath are protected so a subclass
 * can replace them.
 */
package com.cs.csgamesdk.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cs.csgamesdk.http.utils.HttpUtil;
import com.cs.csgamesdk.sdk.CSGameSDK;

/**
 * 客服 / 申诉网页：extra "type" 为 kefu（联系客服）或 shensu（账号申诉）
 */
public class CSServerActivity extends Activity {

    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(this, "cs_activity_webpage"));
        String type = getIntent().getStringExtra("type");
        ((TextView) findViewById(ResourceUtil.getId(this, "tv_web_title"))).setText(pageTitle(type));
        findViewById(ResourceUtil.getId(this, "tv_web_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(ResourceUtil.getId(this, "wv_web_page"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(HttpUtil.getNewDoMainHostUrl(pagePath(type)));
    }

    protected String pageTitle(String type) {
        // Only "shensu" gets the appeal title; kefu, null or any other type shows the service
        // title.
        return "shensu".equals(type) ? "账号申诉" : "联系客服";
    }

    protected String pagePath(String type) {
        // type is inserted without encoding, and a null type becomes the text "null"; only the
        // user name goes through encodeValue.
        return "/h5/sdk/service.php?type=" + type + "&game_id=" + CSGameSDK.mGameParams.getGameId()
                + "&username=" + CommonUtil.encodeValue(CSGameSDK.userName);
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, whereas the back text in the title bar finishes the
        // activity at once.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
