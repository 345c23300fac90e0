package com.cs.csgamesdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.alvinex.wzcq.k9377.wzcqer.R;
import com.cs.csgamesdk.entity.CSGamePayInfo;
import com.cs.csgamesdk.sdk.CSCallback;
import com.cs.csgamesdk.sdk.CSGameSDK;

import java.net.URLDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** GUIDE job 19: the web pay page opened by doPay, and its result handed to the pay callback. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

    private String result;

    @Test
    public void payPageLoadsOrderAndCloseOrBackReportsResult() throws Exception {
        StandInServer server = StandInServer.start();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CSGamePayInfo order = new CSGamePayInfo();
        order.setGame("wzcq");
        order.setUserName("player1");
        order.setTotal_fee("6");
        order.setServer("s1");
        order.setExtra_info("a+b/c= 单号");
        order.setGameID("100");
        CSGameSDK.defaultSDK().doPay(game, order, new CSCallback<String>() {
            public void onSuccess(int code, String data) {
                result = "paid " + data;
            }

            public void onFailure() {
                result = "unpaid";
            }
        });
        Intent intent = shadowOf(game).getNextStartedActivity();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();

        WebView web = pay.findViewById(R.id.jq_yibaopay_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.host + "/pay.php?game=wzcq&username=player1&amount=6&extra_info="));
        String extraInfo = url.substring(url.indexOf("extra_info=") + 11, url.indexOf("&uni="));
        assertEquals("a+b/c= 单号", URLDecoder.decode(extraInfo, "UTF-8"));
        assertTrue(url, url.endsWith("&game_id=100&_server=s1"));

        // The pay page reports its (unpaid) result through the payCallback bridge, then the player closes.
        Object bridge = shadowOf(web).getJavascriptInterface("payCallback");
        bridge.getClass().getMethod("payFinish", boolean.class, String.class).invoke(bridge, false, "P123");
        pay.findViewById(R.id.txt_pay_close).performClick();
        assertEquals("unpaid", result);
        assertTrue(pay.isFinishing());

        // Again: the pay page reports paid, then follows a link off the pay host, and that page calls the
        // bridge too. Back, with no page to go back to, reports the pay page's result as the close does.
        result = null;
        pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        web = pay.findViewById(R.id.jq_yibaopay_webview);
        bridge = shadowOf(web).getJavascriptInterface("payCallback");
        bridge.getClass().getMethod("payFinish", boolean.class, String.class).invoke(bridge, true, "P456");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/news.html");
        assertEquals("https://elsewhere.example/news.html", shadowOf(web).getLastLoadedUrl());
        bridge.getClass().getMethod("payFinish", boolean.class, String.class).invoke(bridge, true, "X1");
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("paid P456", result);
        assertTrue(pay.isFinishing());
    }
}
