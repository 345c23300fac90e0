/*
 * Sends one HTTP GET or POST off the main thread and delivers the body text to a
 * CSMasterHttpCallBack on the main thread. The URL is built by HttpUtil.getNewDoMainHostUrl from
 * the given path, and up to four attempts are made until one returns 200 with a body. Control runs
 * doPost or doGet, then start, execute, doInBackground, and finally onPostExecute or onCancelled.
 * Cookies go through HttpUtil's shared cookie manager on every attempt. An AsyncTask can execute
 * only once, so each request needs a fresh object from newInstance.
 */
package com.cs.csgamesdk.http.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.cs.csgamesdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求SDK域名(HttpUtil.getNewDoMainHostUrl),路径不以"/"开头
 */
public class CSGameSDKMasterAsyTask extends AsyncTask<Object, Void, String> {
    /**
     * Counts attempts, not retries: the first try plus three more.
     */
    private static final int MAX_RETRY_TIME = 4;
    /**
     * Applied to connect and read separately, so one attempt can wait about 60 s and four attempts
     * a few minutes.
     */
    private static final int TIME_OUT = 30 * 1000;
    private static final String TAG = "Network_Request";

    private ProgressDialog progressDialog;
    /**
     * Attempts made so far. It starts at 0 for each new instance and is never reset.
     */
    private int retryCount;
    private CSMasterHttpCallBack callBack;

    private CSGameSDKMasterAsyTask() {
    }

    /**
     * Construction goes only through here, which gives a fresh task for each request.
     */
    public static CSGameSDKMasterAsyTask newInstance() {
        return new CSGameSDKMasterAsyTask();
    }

    public void doPost(Context context, String path, Map<String, Object> params, String info, boolean iConnectToNextHost, CSMasterHttpCallBack callBack) {
        start(context, path, params, info, "POST", callBack);
    }

    public void doGet(Context context, String path, Map<String, Object> params, String info, boolean iConnectToNextHost, CSMasterHttpCallBack callBack) {
        start(context, path, params, info, "GET", callBack);
    }

    /**
     * Must be called on the main thread, because it may show a ProgressDialog and
     * AsyncTask.execute requires that thread.
     */
    private void start(Context context, String path, Map<String, Object> params, String info, String method, CSMasterHttpCallBack callBack) {
        this.callBack = callBack;
        if (info != null) {
            // A spinner is shown only when info is non-null. It is closed in onPostExecute or
            // onCancelled.
            progressDialog = ProgressDialog.show(context, null, info);
        }
        // A null map is replaced so doInBackground can always cast and read params[1].
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        // doInBackground reads these by position as path, params, method, so this order must not
        // change.
        this.execute(path, params, method);
    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        // Stops at the first attempt that reads a 200 body, or after four. Example: two failures
        // then a success leave retryCount at 3 and return the body. Failures retry at once, with
        // no delay.
        while (result == null && retryCount < MAX_RETRY_TIME) {
            if (isCancelled()) {
                return null;
            }
            try {
                String httpUrl = HttpUtil.getNewDoMainHostUrl("/" + params[0]);
                String urlParam = HttpUtil.prepareParamAddUrlEncoder((Map<String, Object>) params[1], true);
                boolean isPost = "POST".equals(params[2]);
                // GET only. The params go onto the URL, joined with '&' when it already has a
                // query, so host "/a?x=1" with "b=2" gives "/a?x=1&b=2". POST sends them as the
                // body instead.
                if (!isPost && !urlParam.isEmpty()) {
                    httpUrl = httpUrl + (httpUrl.contains("?") ? "&" : "?") + urlParam;
                }
                Logger.e(TAG, "第" + retryCount + "次请求\n请求URL：" + httpUrl + "\n请求参数：" + urlParam);
                HttpURLConnection conn = (HttpURLConnection) new URL(httpUrl).openConnection();
                conn.setRequestMethod(isPost ? "POST" : "GET");
                conn.setDoOutput(isPost);
                // This sets the cookie handler for the whole process, not just this connection,
                // and it is set again on every attempt.
                CookieHandler.setDefault(HttpUtil.msCookieManager);
                conn.setRequestProperty("Cookie", "");
                HttpUtil.sendLastCookie(TAG, httpUrl, conn);
                conn.setConnectTimeout(TIME_OUT);
                conn.setReadTimeout(TIME_OUT);
                conn.setUseCaches(false);
                conn.setInstanceFollowRedirects(true);
                conn.setRequestProperty("Charset", "UTF-8");
                conn.connect();
                // The body is written after connect(), and only for POST, which enabled output
                // above.
                if (isPost) {
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    out.write(urlParam.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    out.close();
                }
                // Runs before the status check, so HttpUtil.saveLastCookie sees the connection
                // whether or not the reply was 200.
                HttpUtil.saveLastCookie(TAG, conn);
                // Only exactly 200 counts. Any other status, including other 2xx codes, leaves
                // result null and triggers another attempt.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    for (int len; (len = in.read(buffer)) != -1; ) {
                        baos.write(buffer, 0, len);
                    }
                    in.close();
                    result = new String(baos.toByteArray(), StandardCharsets.UTF_8);
                    Logger.e(TAG, "请求成功，返回数据如下：" + result);
                } else {
                    Logger.e(TAG, "请求失败");
                }
            } catch (Exception e) {
                // Any exception, from URL building to reading, counts as a failed attempt.
                result = null;
                Logger.e(TAG, "CSGameSDKMasterAsyTask-Exception" + e.toString());
            }
            retryCount++;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Runs on the main thread. A null result, meaning every attempt failed, is reported
        // through onCancel, the same as a cancel. Clearing callBack makes sure it fires at most
        // once.
        if (callBack != null && !isCancelled()) {
            if (result != null) {
                callBack.onResponse(result);
            } else {
                callBack.onCancel();
            }
            callBack = null;
        }
    }

    @Override
    protected void onCancelled() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // AsyncTask calls this instead of onPostExecute when the task was cancelled. The spinner
        // is closed and onCancel is sent once.
        if (callBack != null) {
            callBack.onCancel();
            callBack = null;
        }
    }
}
