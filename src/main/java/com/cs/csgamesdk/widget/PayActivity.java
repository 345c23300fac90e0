/*
 * Hosts a payment page in a WebView. It builds the order query from the Intent extras, loads the
 * pay page on the configured host with a Referer header, and hands payment-app links to their apps
 * through ACTION_VIEW. The page reports its outcome through the JavaScript bridge into isSuccess
 * and orderId. The close button turns that state into a success or failure call on
 * CSGameSDK.payCallback and then finishes; back does the same when there is no page history.
 * getExtraParams must fill the fields before processLogic uses them.
 */
package com.cs.csgamesdk.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamesdk.http.httplibrary.RequestParams;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.ui.PayBaseActivity;
import com.cs.csgamesdk.util.CommonUtil;
import com.cs.csgamesdk.util.DeviceManager;
import com.cs.csgamesdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class PayActivity extends PayBaseActivity {
    private WebView mWebView;
    private TextView mTxtClose;
    private String body, total_fee, userName, server, game, extra_info;
    private String gameID;
    /**
     * Set together with isSuccess only by the JavaScript bridge. Both are needed for the close
     * button to report success.
     */
    private String orderId;
    private boolean isSuccess = false;
    private RequestParams mParams;
    private Context context;
    /**
     * Host for the pay page, taken from the cs.host system property or a built-in default. The
     * bridge also requires the current page to start with this host.
     */
    private String payHost = System.getProperty("cs.host", "https://s.demogame.example");

    @Override
    public void onClick(View v) {
        // Any view that uses the activity as its click listener only switches the window to
        // translucent status and navigation bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    protected void findViewById() {
        mWebView = (WebView) findViewById("jq_yibaopay_webview");
        mTxtClose = (TextView) findViewById("txt_pay_close");
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        // JavaScript must be on for the page to call the bridge registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSettings.setDomStorageEnabled(true);
        // Page scripts reach JSCallback.payFinish as payCallback.payFinish(paid, orderId).
        mWebView.addJavascriptInterface(new JSCallback(), "payCallback");
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    protected void loadViewLayout() {
        setContentView("cs_yibaopay_dialog");
    }

    @Override
    protected void processLogic() {
        mParams = new RequestParams();
        mParams.put("game", game);
        mParams.put("username", userName);
        mParams.put("amount", total_fee);
        mParams.put("extra_info", extra_info);
        mParams.put("uni", DeviceManager.getInstance().getImei(this));
        mParams.put("game_id", gameID);
        mParams.put("_server", server);
        // Built from the fields that getExtraParams read from the Intent, so that method must run
        // first.
        String params = mParams.getParamString().trim();
        String url = payHost + "/pay.php?" + params;
        Logger.e("tag", "银联：" + url);
        Map<String, String> extraMap = new HashMap<String, String>();
        extraMap.put("Referer", CommonUtil.getProperties("cs_pay_referer"));
        // Sends the pay page request with an extra Referer header read from the SDK properties
        // under cs_pay_referer.
        mWebView.loadUrl(url, extraMap);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Reaching last_server.php closes the activity, but the checks below still run and
                // decide what happens to the url.
                if (url.contains("last_server.php")) {
                    finish();
                }

                // Every branch returns true, so the WebView never follows a link on its own. App
                // schemes go to an external app, http and https urls are reloaded through loadUrl,
                // and any other scheme is dropped. The checks are prefix tests, so "alipay" also
                // covers "alipays:" and "http" also covers "https".
                if (url.startsWith("alipays:") || url.startsWith("alipay") || url.startsWith("qq") || url.startsWith("mqqapi:")) {
                    // 若为支付宝或qq支付链接或mqqapi,则拦截网页地址,通过Intent发送给手机中对应支付程序
                    // 处理intent
                    Logger.e("tag", "处理url:" + url);
                    try {
                        // Finishing right after the launch skips the close button, so this path
                        // sends no payCallback. If no app takes the link, a toast is shown and the
                        // page stays open.
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(intent);
                        PayActivity.this.finish();
                    } catch (Exception e) {
                        Toast.makeText(PayActivity.this, "not found alipay", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                } else if (url.startsWith("weixin://wap/pay?")) {// 微信支付，跳转页面
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        PayActivity.this.finish();
                    } catch (ActivityNotFoundException ex) {
                        Logger.e("tag open", ex.toString());
                        Toast.makeText(PayActivity.this, "请安装微信后再试", Toast.LENGTH_SHORT).show();
                        PayActivity.this.finish();
                    } catch (Exception e) {
                        Logger.e("tag open wx", e.toString());
                    }
                    return true;
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancels the load on any SSL error instead of going on.
                handler.cancel();
            }
        });
    }

    @Override
    protected void setListener() {
        mTxtClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports success with the order id only when the page called payFinish with paid
                // true and an id. Every other case, including closing before any callback, reports
                // failure.
                if (orderId != null && isSuccess) {
                    CSGameSDK.payCallback.onSuccess(1, orderId);
                } else {
                    CSGameSDK.payCallback.onFailure();
                }
                finish();
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        body = intent.getStringExtra("body");
        total_fee = intent.getStringExtra("total_fee");
        userName = intent.getStringExtra("userName");
        server = intent.getStringExtra("server");
        game = intent.getStringExtra("game");
        extra_info = intent.getStringExtra("extra_info");
        gameID = intent.getStringExtra("gameID");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With page history, back goes to the previous page. On the cashier page matched by this
        // prefix, it acts as the close button instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            String url = mWebView.getUrl();
            if (url.startsWith("https://mclient.alipay.com/h5/cashierPay.htm?awid=")) {
                mTxtClose.performClick();
            } else {
                mWebView.goBack();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 无上一页时同关闭按钮：回调支付结果后关闭
            mTxtClose.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class JSCallback {
        @JavascriptInterface
        public void payFinish(final boolean paid, final String paidOrderId) {
            // 只认支付域名下页面的回调；桥接在 JS 线程调用，当前页地址须在主线程读取
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String url = mWebView.getUrl();
                    // The trailing slash stops a host that only starts with the same text, such as
                    // payHost followed by ".other", from matching.
                    if (url != null && url.startsWith(payHost + "/")) {
                        isSuccess = paid;
                        orderId = paidOrderId;
                    }
                }
            });
        }
    }
}
