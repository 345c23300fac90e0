/*
 * Opens CSGameWebviewActivity with a url extra pointing at StandInServer's game page, checks that
 * the web view loaded it, then drives the CSJSImpl object registered on that web view.
 * reportCenterV3 is given a JSON event while System.out is swapped for a buffer. The printed line
 * must carry the action id, event type, value, the reason as desc and the leftover keys as extra.
 * miniAppPay must load the server's pay page, and closeUI must finish the activity.
 */
package com.cs.csgamesdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import com.alvinex.wzcq.k9377.wzcqer.R;
import com.cs.csgamesdk.js.CSJSImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import testing.Ui;

/** GUIDE job 19: the game web page and its CSJSImpl bridge. */
@RunWith(RobolectricTestRunner.class)
public class CSGameWebviewActivityTest {

    @Test
    public void pageLoadsAndBridgeReportsPaysAndCloses() throws Exception {
        StandInServer server = StandInServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CSGameWebviewActivity.class)
                .putExtra("url", server.host + "/h5/game.php");
        CSGameWebviewActivity activity = Robolectric.buildActivity(CSGameWebviewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.cs_game_webview);
        assertEquals(server.host + "/h5/game.php", shadowOf(web).getLastLoadedUrl());

        CSJSImpl bridge = (CSJSImpl) shadowOf(web).getJavascriptInterface("CSJSImpl");
        // The page's report keeps its reason; the event stand-in prints what it is given.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Printed output goes to a UTF-8 buffer so the Chinese reason can be compared as text.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            bridge.reportCenterV3("{\"action_id\":501,\"event_type\":\"h5_pay_result\",\"action_value\":1,\"reason\":\"余额不足\",\"page\":\"pay\"}");
        } finally {
            // Restoring System.out in finally keeps a throwing report from leaving later output in
            // the buffer.
            System.setOut(out);
        }
        // The printed text is the failure message, so a mismatch shows what was actually printed.
        assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains("501 h5_pay_result value=1 referer= desc=余额不足 extra={page=pay}"));
        bridge.miniAppPay();
        Ui.idle();
        assertEquals(server.host + "/pay.php?from=mini_app", shadowOf(web).getLastLoadedUrl());
        bridge.closeUI("{}");
        assertTrue(activity.isFinishing());
    }
}
