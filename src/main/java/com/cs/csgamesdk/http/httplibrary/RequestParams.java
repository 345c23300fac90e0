/*
 * Request parameters kept in order and written as a URL query string.
 */
package com.cs.csgamesdk.http.httplibrary;

import com.cs.csgamesdk.util.CommonUtil;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    /**
     * LinkedHashMap keeps put order, so the query lists keys in the order they were first put;
     * putting a key again replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    /**
     * An empty map gives "". Otherwise pairs are joined with '&', so keys "a" then "b" give
     * "a=…&b=…". Each key is URL-encoded as UTF-8, and each value goes through
     * CommonUtil.encodeValue.
     */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(CommonUtil.encodeValue(entry.getValue()));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so this only turns the checked exception into an
            // unchecked one.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
