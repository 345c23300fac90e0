/*
 * Keeps one process-wide cookie store for hand-built URLConnection requests, and turns parameter
 * maps into query strings, JSON bodies or URLs. Before a request, sendLastCookie reads
 * msCookieManager's store and writes a Cookie header holding each cookie whose domain contains the
 * request's root domain. After the response, saveLastCookie parses the Set-Cookie headers back
 * into that store. Both methods key cookies by getBaseUri, which cuts a host down to its last two
 * labels, so subdomains of one site share cookies. A response whose path is in loginTypeList
 * replaces the whole store and also saves the new pairs to preferences under LOGIN_COOKIE.
 */
package com.cs.csgamesdk.http.utils;

import android.util.Log;

import com.cs.csgamesdk.sdk.CSGameSDK;
import com.cs.csgamesdk.util.Constant;
import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    static final String TAG = HttpUtil.class.getSimpleName();
    /**
     * Shared cookie store: sendLastCookie reads it, saveLastCookie fills it and removeAllCookies
     * clears it. Because it is static, it spans every request in the process.
     */
    public static CookieManager msCookieManager = new CookieManager();
    /**
     * saveLastCookie compares the request URI's path exactly against these entries. A match marks
     * a login response, which wipes the store first.
     */
    public static List<String> loginTypeList = Arrays.asList(Constant.NEW_LOGIN_TYPE_LIST);
    static final String COOKIES_HEADER = "Set-Cookie";

    /**
     * Call this before the connection is made, because setRequestProperty is rejected once the
     * connection is open. The host and the cookies are taken from urlConn itself.
     */
    public static void sendLastCookie(String TAG, String url, URLConnection urlConn) {
        if (urlConn == null) {
            Log.e(TAG, "URLConnection is null.");
            return;
        }
        // Matching uses the root domain, not the full host. For host api.example.com the base host
        // is example.com, so cookies for .example.com or api.example.com both pass the contains
        // test below.
        URI baseUri = getBaseUri(URI.create(urlConn.getURL().toString()));  // 提取目标URL的主机
        List<HttpCookie> cookies = msCookieManager.getCookieStore().getCookies();  // 从CookieStore中获取所有Cookies

        if (cookies != null && !cookies.isEmpty()) {
            // The key is name plus domain. One name stored under two domains is sent twice, while
            // a repeat under the same domain is sent only once, in store order.
            Set<String> seenCookieNames = new HashSet<>();
            StringBuilder cookieString = new StringBuilder();
            for (HttpCookie cookie : cookies) {
                // 将每个Cookie的名称和值组成字符串，并以"key=value; "的形式拼接起来
                if (cookie.getDomain() != null) {
                    // Cookies without a domain are skipped here. saveLastCookie fills in a domain
                    // for host-only cookies so that they still match.
                    if (cookie.getDomain().contains(baseUri.getHost())) {
                        String uniqueIdentifier = cookie.getName() + ";" + cookie.getDomain();
                        if (!seenCookieNames.contains(uniqueIdentifier)) {
                            // Pairs are joined with "; ". For example, sid=1 and uid=7 give the
                            // header value sid=1; uid=7.
                            if (cookieString.length() > 0) {
                                cookieString.append("; ");
                            }
                            cookieString.append(cookie.getName()).append("=").append(cookie.getValue());
                            seenCookieNames.add(uniqueIdentifier); // 标记此Cookie已经被发送
                        }
                    }
                }
            }
            // When no cookie matched, no Cookie header is set at all, rather than an empty one.
            if (cookieString.length() > 0) {
                urlConn.setRequestProperty("Cookie", cookieString.toString());
                Logger.e(TAG, "Sending cookies: " + cookieString.toString());
            }
        } else {
            Log.e(TAG, "No cookies to send.");
        }
    }

    /**
     * Reading getHeaderFields connects if needed and waits for the response headers, so call this
     * after the request is sent. It does nothing when the response has no Set-Cookie header.
     */
    public static void saveLastCookie(String TAG, URLConnection urlConn) {
        List<String> cookiesHeader = urlConn.getHeaderFields().get(COOKIES_HEADER);
        URL requestURL = urlConn.getURL();
        Log.e(TAG, "requestURL: " + requestURL);
        if (cookiesHeader != null) {
            CookieStore cookieStore = msCookieManager.getCookieStore();
            URI requestUri = URI.create(requestURL.toString());
            URI baseUri = getBaseUri(requestUri);
            Log.e(TAG, "requestUri: " + requestUri + " baseUri: " + baseUri);
            // Only the path is compared, so the query string and the host do not affect whether a
            // response counts as a login.
            String requestPath = requestUri.getPath(); // 获取请求路径
            //登录接口 把老的cookie 全部清空 重新赋值
            if (loginTypeList.contains(requestPath)) {
                Log.e(TAG, "is login type: " + requestPath);
                // A login response drops every stored cookie for every domain before the new ones
                // are stored.
                cookieStore.removeAll();
                StringBuffer sb = new StringBuffer();
                for (String cookie : cookiesHeader) {
                    List<HttpCookie> parsedCookies = HttpCookie.parse(cookie);
                    for (HttpCookie httpCookie : parsedCookies) {
                        // A host-only cookie gets the full request host, e.g. api.example.com,
                        // which still contains the root domain that sendLastCookie checks for.
                        if (httpCookie.getDomain() == null) httpCookie.setDomain(requestUri.getHost()); // host-only cookie
                        sb.append(httpCookie.getName() + "=" + httpCookie.getValue() + ";");
                        Logger.e(TAG, "save Cookie--- " + httpCookie);
                        cookieStore.add(baseUri, httpCookie);
                    }

                    Log.e(TAG, "LOGIN_COOKIE saved");
                    // This runs once per Set-Cookie header with the running buffer, so the last
                    // write holds the name=value; pairs from all headers of this response.
                    SharedPreferenceUtil.savePreference(CSGameSDK.mContext, "LOGIN_COOKIE", sb.toString());
                }
            } else {
                Log.e(TAG, "is not login type: " + requestPath);

                for (String cookie : cookiesHeader) {
                    List<HttpCookie> parsedCookies = HttpCookie.parse(cookie);
                    for (HttpCookie httpCookie : parsedCookies) {
                        if (httpCookie.getDomain() == null) httpCookie.setDomain(requestUri.getHost()); // host-only cookie
                        //检查 cookieStore 中是否已经存在同名的 Cookie
                        List<HttpCookie> oldCookies = new java.util.ArrayList<>(cookieStore.getCookies());
                        // A snapshot of the store is iterated, so removals do not touch the list
                        // being looped over. Any stored cookie with the same name is removed
                        // whatever its domain, so each name keeps only its newest value.
                        for (HttpCookie oldCookie : oldCookies) {
                            if ((oldCookie.getName().equals(httpCookie.getName()))) {
                                // 如果存在同名的 Cookie，移除它
                                cookieStore.remove(baseUri, oldCookie);
                            }
                        }
                        Logger.e(TAG, "save Cookie--- " + httpCookie);
                        cookieStore.add(baseUri, httpCookie);
                    }
                }
            }
        }
    }

    /**
     * Clears the shared store, so the next sendLastCookie sets no Cookie header until
     * saveLastCookie stores new cookies.
     */
    public static void removeAllCookies() {
        if(msCookieManager.getCookieStore()!=null)
            msCookieManager.getCookieStore().removeAll();
    }


    /**
     * Writes a heading to standard output, then one log line per cookie in the given store, in the
     * form name==value.
     */
    public static void printRequestCookies(CookieStore cookieStore) {
        System.out.println("Cookies being sent:");
        List<HttpCookie> cookies = cookieStore.getCookies();
        for (HttpCookie cookie: cookies) {
            Logger.e(TAG, "正在发送的cookie: " + cookie.getName()+"=="+cookie.getValue());
        }
    }

    /**
     * Cuts a URI down to scheme, root host and port. For example, scheme https, host
     * api.sdk.example.com and no port give https, example.com and 443. A host with a single label,
     * such as localhost, is returned unchanged.
     */
    private static URI getBaseUri(URI requestUri) {
        String scheme = requestUri.getScheme();
        String host = requestUri.getHost();
        int port = requestUri.getPort();

        // 如果 host 以 "www." 开头，去掉 "www." 并使用一级域名
        String[] domainParts = host.split("\\.");
        if (domainParts.length < 2) return requestUri; // 单级主机名(如 localhost)没有一级域名
        // Only the last two labels are kept, so shop.example.com gives example.com.
        String rootDomain = domainParts[domainParts.length - 2] + "." + domainParts[domainParts.length - 1];
        String baseHost;
        if (rootDomain.startsWith("www.")) {
            baseHost=  rootDomain.substring(4); // 去掉 "www."
        } else {
            baseHost=  rootDomain;
        }

        // A missing port becomes the scheme default: 443 for https and 80 for anything else. The
        // base URI therefore always carries a port, and cookies are keyed consistently.
        if(port==-1){
            port= scheme.equals("https")?443:80;
        }
        try {
            return new URI(scheme, null, baseHost, port, null, null, null);
        } catch (Exception e) {
            // If building the URI fails, the original request URI becomes the store key instead.
            return requestUri; // 如果有任何异常，则返回原始的 URI
        }
    }

    /**
     * Returns the last two labels of the URL's host, e.g. host a.b.example.com gives example.com.
     * A host with one label is returned as it is. A string that is not a valid URL is returned
     * unchanged after its stack trace is printed.
     */
    public static String getMainDomain(String urlString) {
        try {
            URL url = new URL(urlString);
            String host = url.getHost();

            // 分割域名部分
            String[] parts = host.split("\\.");

            // 如果域名部分不足两个部分，返回整个 host
            if (parts.length < 2) {
                return host;
            }

            // 假设主域名是最后两个部分
            return parts[parts.length - 2] + "." + parts[parts.length - 1];
        } catch (Exception e) {
            e.printStackTrace();
            return urlString;
        }
    }

    /**
     * The host comes from the cs.host system property when it is set, otherwise from the built-in
     * default. The path is appended with no separator, so it needs its own leading slash.
     */
    public static String getNewDoMainHostUrl(String path){
        return System.getProperty("cs.host", "https://api-v2.gamesdk.example") + path;
    }

    /**
     * Joins the entries as key=value with &, in the map's iteration order and without encoding.
     * For example, {a=1, b=x} gives a=1&b=x. A null value appears as the text null, and an empty
     * map gives an empty string.
     */
    public static String prepareParam(Map<String, Object> paramMap) {
        StringBuffer sb = new StringBuffer();
        if (paramMap.isEmpty()) {
            return "";
        } else {
            for (String key : paramMap.keySet()) {
                Object value = paramMap.get(key);
                if (sb.length() < 1) {
                    sb.append(key).append("=").append(value);
                } else {
                    sb.append("&").append(key).append("=").append(value);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Builds a flat JSON object from the map. A key whose put throws JSONException is skipped
     * after its stack trace is printed. An empty map gives an empty string, not {}.
     */
    public static String JSONParams(Map<String, Object> paramMap) {
        if (paramMap.isEmpty()) {
            return "";
        } else {
            JSONObject json = new JSONObject();

            for (String key : paramMap.keySet()) {
                Object value = paramMap.get(key);
                try {
                    json.put(key,value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return json.toString();
        }
    }



    /**
     * Works like prepareParam, except that when needEnCode is true each String value is
     * form-encoded in UTF-8, e.g. a b&c becomes a+b%26c. Keys and non-String values are left as
     * they are.
     */
    public static String prepareParamAddUrlEncoder(Map<String, Object> paramMap, boolean needEnCode) {
        StringBuffer sb = new StringBuffer();
        if (paramMap.isEmpty()) {
            return "";
        } else {
            try {
                for (String key : paramMap.keySet()) {
                    Object value = paramMap.get(key);
                    if(sb.length()>0){
                        sb.append("&");
                    }
                    // 仅在需要时对字符串类型的value进行URL编码
                    if (value==null) {
                        // A null value is written as the literal text null rather than being left
                        // out.
                        sb.append(key).append("=").append("null");
                    } else if (value instanceof String && needEnCode) {
                        sb.append(key).append("=").append(URLEncoder.encode(value.toString(), StandardCharsets.UTF_8.name()));
                    } else {
                        sb.append(key).append("=").append(value);
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
                // Any failure throws away the partial result and returns an empty string.
                return "";
            }
        }
        return sb.toString();
    }

    /**
     * JSON counterpart of prepareParamAddUrlEncoder. String values are form-encoded when
     * needEnCode is set, and null values are kept as JSON null. An entry that fails is skipped
     * while the other entries remain.
     */
    public static String JSONParamsAddUrlEncoder(Map<String, Object> paramMap, boolean needEnCode) {
        if (paramMap.isEmpty()) {
            return "";
        } else {
            JSONObject json = new JSONObject();
            for (String key : paramMap.keySet()) {
                Object value = paramMap.get(key);
                try {
                    if(value!=null){
                        if (value instanceof String && needEnCode) {
                            json.put(key, URLEncoder.encode(value.toString(), StandardCharsets.UTF_8.name()));
                        } else {
                            json.put(key, value);
                        }
                    }else {
                        json.put(key, JSONObject.NULL);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return json.toString();
        }
    }






    /**
     * Appends the entries as unencoded key=value pairs, using ? when the URL has none and &
     * otherwise. For example, /p?x=1 with {y=2} gives /p?x=1&y=2. An empty map returns url
     * untouched.
     */
    public static String addParamToUrl(String url, Map<String, Object> parmaMap)
    {
        if (parmaMap.isEmpty())
        {
            return url;
        }
        StringBuffer sb = new StringBuffer();
        for (String key : parmaMap.keySet())
        {
            Object value = parmaMap.get(key);

            if (sb.length() < 1)
            {
                sb.append(key).append("=").append(value);
            }
            else
            {
                sb.append("&").append(key).append("=").append(value);
            }
        }

        if (!url.contains("?"))
        {
            return url + "?" + sb.toString();
        }
        else
        {
            return url + "&"+ sb.toString();
        }
    }
}
