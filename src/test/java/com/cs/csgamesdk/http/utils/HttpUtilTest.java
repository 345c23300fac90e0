/*
 * Tests HttpUtil's cookie handling and the cancel path of two master async tasks. The cookie
 * checks feed saveLastCookie hand-made connections whose only Set-Cookie header is the given
 * value. They then read back the cookie store, the LOGIN_COOKIE preference, and the Cookie header
 * that sendLastCookie puts on a fresh connection. The cancel test starts a post and a get with a
 * progress dialog against StandInServer, cancels each, and waits until the callback hears onCancel
 * and the dialog is closed.
 */
package com.cs.csgamesdk.http.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.StandInServer;
import testing.Ui;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    @Test
    public void loginPathReplacesAllCookiesAndOtherPathsOnlySameName() throws Exception {
        // Sets CSGameSDK.mContext, which the preference reads below pass in.
        CSGameSDK.mContext = RuntimeEnvironment.getApplication();
        // The test starts from an empty store plus one unrelated cookie, so the first assertion
        // shows that the login path cleared it.
        HttpUtil.removeAllCookies();
        HttpUtil.msCookieManager.getCookieStore().add(URI.create("http://sdk.example/"), new HttpCookie("old", "1"));

        // A captcha_login answer replaces the whole store: old=1 is gone, only sid=abc remains,
        // and it is also saved in LOGIN_COOKIE with a trailing semicolon.
        HttpUtil.saveLastCookie("t", answer("http://api.sdk.example/user/encrypt/captcha_login", "sid=abc"));
        List<HttpCookie> cookies = HttpUtil.msCookieManager.getCookieStore().getCookies();
        assertEquals("[sid=abc]", cookies.toString());
        assertEquals("sid=abc;", SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "LOGIN_COOKIE", ""));
        assertEquals("sid=abc", sent("http://api.sdk.example/v2/sdk/online")); // host-only, sent back to its host

        // A non-login path replaces only a cookie of the same name: sid=def overwrites sid=abc,
        // lang=zh is added beside it, and LOGIN_COOKIE keeps the login value.
        HttpUtil.saveLastCookie("t", answer("http://api.sdk.example/v2/sdk/online", "sid=def"));
        HttpUtil.saveLastCookie("t", answer("http://api.sdk.example/v2/sdk/online", "lang=zh"));
        // Sorted, because store order is not what is being checked.
        assertEquals("[lang=zh, sid=def]", HttpUtil.msCookieManager.getCookieStore().getCookies().stream().map(HttpCookie::toString).sorted().collect(Collectors.toList()).toString());
        assertEquals("sid=abc;", SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "LOGIN_COOKIE", ""));
        assertEquals("sid=def; lang=zh", sent("http://api.sdk.example/v2/sdk/enterdata"));
        HttpUtil.saveLastCookie("t", answer("http://localhost:8089/v2/sdk/online", "lang=en")); // a single-label host
        // The cookie from localhost:8089 goes back only to that host, without sid or lang from
        // api.sdk.example.
        assertEquals("lang=en", sent("http://localhost:8089/v2/sdk/enterdata"));
        HttpUtil.removeAllCookies();
    }

    @Test
    public void cancelledRequestClosesItsProgressDialog() {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        CSMasterHttpCallBack callBack = new CSMasterHttpCallBack() {
            @Override
            public void onResponse(String result) {
                calls.add("response");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        };
        // The first task is cancelled right after its dialog shows; the callback must get
        // onCancel, not onResponse, and the dialog must be closed.
        CSGameSDKMasterNoChangeDomainAsyTask task = CSGameSDKMasterNoChangeDomainAsyTask.newInstance();
        task.doPost(activity, "/v2/sdk/online", null, "正在登录...", false, callBack);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        task.cancel(true);
        // Polls until onCancel has been recorded before checking the dialog.
        Ui.waitFor(() -> !calls.isEmpty());
        assertEquals("[cancel]", calls.toString());
        assertFalse(dialog.isShowing());

        // The domain-changing task with a GET must behave the same way, leaving two cancels and no
        // response in the list.
        CSGameSDKMasterAsyTask other = CSGameSDKMasterAsyTask.newInstance();
        other.doGet(activity, "api/sdk/v1/login_marquee.php", null, "正在加载...", false, callBack);
        dialog = ShadowDialog.getLatestDialog();
        other.cancel(true);
        Ui.waitFor(() -> calls.size() == 2);
        assertEquals("[cancel, cancel]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    /** The Cookie header sendLastCookie sets on a request to url. */
    private static String sent(String url) throws Exception {
        HttpURLConnection conn = answer(url, null);
        HttpUtil.sendLastCookie("t", url, conn);
        return conn.getRequestProperty("Cookie");
    }

    /**
     * Builds a connection that never reaches the network: connect and disconnect do nothing, and
     * every header lookup returns one Set-Cookie entry holding setCookie, which is null when only
     * sent uses it.
     */
    private static HttpURLConnection answer(String url, String setCookie) throws Exception {
        return new HttpURLConnection(new URL(url)) {
            @Override
            public Map<String, List<String>> getHeaderFields() {
                return Collections.singletonMap("Set-Cookie", Collections.singletonList(setCookie));
            }

            @Override
            public void connect() {
            }

            @Override
            public void disconnect() {
            }

            @Override
            public boolean usingProxy() {
                return false;
            }
        };
    }
}
