/*
 * Shows a web page inside a floating dialog, using the URL, title text and mode string passed to
 * the constructor. processLogic uses the views that findViewById looked up. It sets up the
 * WebView, attaches a JavaScript bridge, starts the load and wires a progress bar to load
 * progress. The title also picks how "back" behaves. The title-bar back button and the hardware
 * back key share the same three-way rule: close at once, return to the original URL, or step back
 * through history.
 */
package com.cs.csgamesdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cs.csgamesdk.js.CSFloatWebviewJSImpl;
import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

public class CSVIPPrettyKeFuWebview extends BaseFloatDialog{
    private Context mContext;
    private WebView cs_float_webview;
    private ImageView cs_imageview_info;
    private TextView txt_community_close;
    private ImageView img_back;
    private RelativeLayout relativeLayout_titlebar_back;
    private TextView cs_title_float_webview;
    private RelativeLayout relativeLayout1;
    private ProgressBar myProgressBar;

    /**
     * Kept for the whole life of the dialog: the "消息" back rule reloads mURL to return to the
     * starting page.
     */
    private String mURL;
    /**
     * Shown in the title bar, and also compared against fixed titles to choose which bars are
     * hidden and how back is handled.
     */
    private String mTitle;
    /**
     * Only the value "packet" is checked; it hides relativeLayout1.
     */
    private String mParams;
    private CSFloatWebviewJSImpl csFloatWebviewJS;

    public CSVIPPrettyKeFuWebview(Context context, String url, String title, String params) {
        super(context);
        this.mContext = context;
        this.mURL = url;
        this.mTitle = title;
        this.mParams = params;
    }

    @Override
    protected void findViewById() {
        cs_float_webview = (WebView) findViewById("server_webview");
        cs_imageview_info = (ImageView) findViewById("cs_imageview_info");
        txt_community_close = (TextView) findViewById("txt_community_close");
        img_back = (ImageView) findViewById("img_back");
        relativeLayout_titlebar_back = (RelativeLayout) findViewById("relativeLayout_titlebar_back");
        cs_title_float_webview = (TextView) findViewById("cs_title_float_webview");
        relativeLayout1 = (RelativeLayout) findViewById("relativeLayout1");
        myProgressBar = (ProgressBar) findViewById("myProgressBar");

        // The info icon starts hidden, so its click listener has effect only once the icon is made
        // visible.
        cs_imageview_info.setVisibility(View.GONE);
    }

    @Override
    protected void processLogic() {
        // Detail pages get no title-bar back button, so the only way out is the hardware back key.
        if ("公告详情".equals(mTitle) || "消息详情".equals(mTitle)) {
            relativeLayout_titlebar_back.setVisibility(View.GONE);
        }
        if ("packet".equals(mParams)){
            relativeLayout1.setVisibility(View.GONE);
        }
        cs_title_float_webview.setText(mTitle);
        WebSettings webSettings = cs_float_webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes each load fetch from the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setBlockNetworkImage(false);
        // The bridge gets this dialog and the WebView, so scripts in the page can call back into
        // the SDK through it.
        csFloatWebviewJS = new CSFloatWebviewJSImpl(this, cs_float_webview);
        // Page scripts reach the bridge under the global name CSFloatWebviewJSImpl; renaming it
        // breaks every page that calls it.
        cs_float_webview.addJavascriptInterface(csFloatWebviewJS, "CSFloatWebviewJSImpl");
        cs_float_webview.setVerticalScrollBarEnabled(true);
        cs_float_webview.setHorizontalScrollBarEnabled(true);
        cs_float_webview.loadUrl(mURL);


        cs_float_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView. Returning true stops the system from
                // handing the link to an outside browser.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled, so such a page stays blank
                // rather than loading.
                handler.cancel();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });
        cs_float_webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs 0 to 100. For example, 40 shows the bar at 40, and 100 hides it
                // until the next load reports below 100.
                if (newProgress == 100) {
                    myProgressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    myProgressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    myProgressBar.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    @Override
    protected void setListener() {
        cs_imageview_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a relative page address from the game id, the logged-in user name and the
                // zone id stored under "cs_zone_id", which is empty if never saved. The page opens
                // in a separate CSFloatWebview in "other" mode.
                String url = "h5/vip_kefu_message.php?game_id=" + CSGameSDK.mGameParams.getGameId() + "&username=" + CSGameSDK.userName + "&sid=" + SharedPreferenceUtil.getPreference(getContext(), "cs_zone_id", "");
                CSFloatWebview messageFloatWebviewXuanFuChuang = new CSFloatWebview(mContext,url,"VIP美女客服","other");
                messageFloatWebviewXuanFuChuang.show();
            }
        });

        relativeLayout_titlebar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "公告详情" always closes. "消息" treats the URL containing "h5/sdk/msg_list" as the
                // list page: from any other page it reloads mURL, and on the list it closes. Other
                // titles walk back through WebView history and close only when there is none left.
                if ("公告详情".equals(mTitle)){
                    cancel();
                }else if ("消息".equals(mTitle)){
                    // Example: after opening a message from the list, the URL no longer contains
                    // the list path, so back reloads the list instead of closing.
                    if (!cs_float_webview.getUrl().contains("h5/sdk/msg_list")){
                        cs_float_webview.loadUrl(mURL);
                    }else {
                        cancel();
                    }
                }else {
                    if (cs_float_webview.canGoBack()) {
                        cs_float_webview.goBack(); // goBack()表示返回WebView的上一页面
                    } else {
                        cancel();
                    }
                }
            }
        });
    }


    @Override
    protected void loadLayout() {
        // The layout must contain every id looked up in findViewById, or the casts and later calls
        // fail.
        setContentView("cs_vip_pretty_kefu_webview");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //点击系统返回按钮时的处理
                if ("公告详情".equals(mTitle)){
                    cancel();
                }else if ("消息".equals(mTitle)){
                    if (!cs_float_webview.getUrl().contains("h5/sdk/msg_list")){
                        cs_float_webview.loadUrl(mURL);
                    }else {
                        cancel();
                    }
                }else {
                    if (cs_float_webview.canGoBack()) {
                        cs_float_webview.goBack(); // goBack()表示返回WebView的上一页面
                    } else {
                        cancel();
                    }
                }
                // Returning true consumes the back key, so the dialog's default back handling
                // (closing) does not also run.
                return true;
            default:
                break;
        }
        // Keys other than back go to the default dialog handling.
        return super.onKeyDown(keyCode, event);//是系统交给上层处理返回事件
    }

}
