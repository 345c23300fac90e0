package com.cs.csgamesdk.http.utils;

import static org.junit.Assert.assertEquals;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    @Test
    public void loginPathReplacesAllCookiesAndOtherPathsOnlySameName() throws Exception {
        CSGameSDK.mContext = RuntimeEnvironment.getApplication();
        HttpUtil.removeAllCookies();
        HttpUtil.msCookieManager.getCookieStore().add(URI.create("http://sdk.example/"), new HttpCookie("old", "1"));

        HttpUtil.saveLastCookie("t", answer("http://api.sdk.example/user/encrypt/captcha_login", "sid=abc"));
        List<HttpCookie> cookies = HttpUtil.msCookieManager.getCookieStore().getCookies();
        assertEquals("[sid=abc]", cookies.toString());
        assertEquals("sid=abc;", SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "LOGIN_COOKIE", ""));

        HttpUtil.saveLastCookie("t", answer("http://api.sdk.example/v2/sdk/online", "sid=def"));
        HttpUtil.saveLastCookie("t", answer("http://api.sdk.example/v2/sdk/online", "lang=zh"));
        assertEquals("[lang=zh, sid=def]", HttpUtil.msCookieManager.getCookieStore().getCookies().stream().map(HttpCookie::toString).sorted().collect(Collectors.toList()).toString());
        assertEquals("sid=abc;", SharedPreferenceUtil.getPreference(CSGameSDK.mContext, "LOGIN_COOKIE", ""));
        HttpUtil.removeAllCookies();
    }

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
