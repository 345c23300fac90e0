/*
 * Sends one HTTP request to a fixed base host on a background thread, tries it up to four times,
 * and hands the body to a CSMasterHttpCallBack on the main thread. The caller takes a fresh
 * instance from newInstance, then calls doPost or doGet once. That call stores the context and
 * callback, may show a progress dialog, and starts the task with path, parameter map, method name
 * and a flag. doInBackground builds the URL, encodes the parameters as JSON or form text, runs the
 * cookie helpers in HttpUtil, and loops until an HTTP 200 body arrives. onPostExecute or
 * onCancelled then fires at most one callback and clears it.
 */
package com.cs.csgamesdk.http.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.MD5;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求master IP地址
 */
public class CSGameSDKMasterNoChangeDomainAsyTask extends AsyncTask<Object, Void, String> {
    /**
     * 最大重试次数
     */
    private static final int MAX_RETRY_TIME = 4;
    /**
     * 服务器链接的超时时间
     */
    private static final int TIME_OUT = 30 * 1000;

    /**
     * Read only when the CSRFAUTH header needs the stored session_id; doPost and doGet set it
     * before execute.
     */
    private Context mContext;
    /**
     * 加载数据对话框
     */
    private ProgressDialog progressDialog;

    private static final String TAG = "NC_Network_Request";
    /**
     * Counts attempts in doInBackground and is never reset, so each request needs its own
     * instance, as AsyncTask allows only one execute per instance.
     */
    private int retryCount;

    /**
     * 网络请求结果的回调
     */
    private CSMasterHttpCallBack callBack;

    /**
     * The constructor is private, so instances come only from newInstance.
     */
    private CSGameSDKMasterNoChangeDomainAsyTask() {

    }

    public static CSGameSDKMasterNoChangeDomainAsyTask newInstance() {
        return new CSGameSDKMasterNoChangeDomainAsyTask();
    }

    /**
     * 从InpuStream中读取数据
     *
     * @param inputStream
     * @return
     * @throws Exception
     */
    private static byte[] readStream(InputStream inputStream) throws Exception {
        // Copies the stream in 1024-byte chunks until read returns -1, so the whole body sits in
        // memory. An exception mid-read skips the closes and reaches the retry loop as a failed
        // attempt.
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        byte[] data = baos.toByteArray();
        inputStream.close();
        baos.close();
        return data;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * 执行 传递post/get 设置参数 回调
     *
     * @param context
     * @param path
     * @param params
     * @param info
     * @param iConnectToNextHost
     * @param callBack
     */
    public void doPost(Context context, String path, Map<String, Object> params, String info, boolean iConnectToNextHost, CSMasterHttpCallBack callBack) {
        // Call this on the main thread, because execute requires it and the dialog is shown right
        // away.
        mContext = context;
        this.callBack = callBack;
        if (info != null) {

            // A null info shows no dialog; onPostExecute or onCancelled dismisses any dialog that
            // was shown.
            progressDialog = ProgressDialog.show(context, null, info);
        }
        // An empty map is substituted so the background code can cast and encode it without null
        // checks.
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        // The four arguments reach doInBackground as params[0] path, [1] map, [2] method and [3]
        // flag; POST always passes true.
        this.execute(path, params, "POST", true);
    }

    /**
     * 执行 传递post/get 设置参数 回调
     *
     * @param context
     * @param path
     * @param params
     * @param info
     * @param iConnectToNextHost
     * @param callBack
     */
    public void doGet(Context context, String path, Map<String, Object> params, String info, boolean iConnectToNextHost, CSMasterHttpCallBack callBack) {
        mContext = context;
        this.callBack = callBack;
        if (info != null) {

            progressDialog = ProgressDialog.show(context, null, info);
        }
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        //params中带有recordflag标识时,该请求不能进行域名切换操作
        boolean isCanChangeDomain = params != null && !params.containsKey("recordflag");

        // For example, {recordflag=1} gives false, while an empty map gives true.
        this.execute(path, params, "GET", isCanChangeDomain);

    }

    /**
     * 真正的网络请求方法,在doPost 和 doGET 方法中的 execute方法中执行
     *
     * @param params p1:路径 p2:参数 p3:请求方法(post/get) p4:是否可切换域名
     * @return
     */
    @Override
    protected String doInBackground(Object... params) {
        boolean switchDomain = (boolean) params[3];
        String result = null;
        // Each failure or non-200 reply leaves result null and increments retryCount, so with
        // MAX_RETRY_TIME at 4 the request runs at most four times, with retryCount 0 to 3.
        // Cancellation is checked only before an attempt starts.
        while (result == null && retryCount < MAX_RETRY_TIME) {
            if (isCancelled()) {
                return null;
            }
            try {
                // The path is appended to the base with no separator, so callers pass a path that
                // begins with a slash.
                String httpUrl = System.getProperty("cs.host", "https://api-v2.sdk.example") + (String) params[0];
                String urlParam = "";
                // httpUrl always starts with the base tested here, so this is true for every
                // request. The method branches below turn it off only for paths containing
                // /v2/sdk/getGame, which are then sent as form text.
                boolean isJSONParams = httpUrl.contains("encrypt_api") || httpUrl.contains(System.getProperty("cs.host", "https://api-v2.sdk.example")) || httpUrl.contains("https://api-v2-test.sdk.example");
                Logger.e(TAG, "第" + retryCount + "次请求\n请求URL：" + httpUrl);
                HttpURLConnection conn = null;
                String urlMethod = (String) params[2]; //默认
                if ("POST".equals(urlMethod)) {
                    isJSONParams = httpUrl.contains("/v2/sdk/getGame") ? false : isJSONParams;
                    // The POST body is either JSON text or key=value form text; it is written only
                    // after connect.
                    urlParam = isJSONParams ? HttpUtil.JSONParams((HashMap<String, Object>) params[1]) : HttpUtil.prepareParam((HashMap<String, Object>) params[1]);
                    Logger.e(TAG, "请求参数：" + urlParam);
                    //将url 以 open方法返回的urlConnection  连接强转为HttpURLConnection
                    conn = (HttpURLConnection) new URL(httpUrl).openConnection();
                    // 以Post方式提交表单，默认get方式
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                } else if ("GET".equals(urlMethod)) {
                    isJSONParams = httpUrl.contains("/v2/sdk/getGame") ? false : isJSONParams;
                    //url域名 + 参数
                    urlParam = isJSONParams ? HttpUtil.JSONParamsAddUrlEncoder((HashMap<String, Object>) params[1], true) : HttpUtil.prepareParamAddUrlEncoder((HashMap<String, Object>) params[1], true);
                    Logger.e(TAG, "请求参数：" + urlParam);
                    //url 拼接参数
                    //将url 以 open方法返回的urlConnection  连接强转为HttpURLConnection
                    conn = (HttpURLConnection) new URL(httpUrl + "?" + urlParam).openConnection();
                    //以Get方式提交表单，默认就是get  此句非必须
                    conn.setRequestMethod("GET");
                }
                // A method string other than POST or GET leaves conn null, so the first conn call
                // throws NullPointerException, which is caught below and counted as a failed
                // attempt.
                CookieHandler.setDefault(HttpUtil.msCookieManager);
                conn.setRequestProperty("Cookie", "");
                HttpUtil.sendLastCookie(TAG,httpUrl,conn);
                HttpUtil.printRequestCookies(HttpUtil.msCookieManager.getCookieStore());
                // 超时响应时间为30s
                conn.setConnectTimeout(TIME_OUT);
                conn.setReadTimeout(TIME_OUT);
                // 关闭缓存
                conn.setUseCaches(false);
                // 支持重定向
                conn.setInstanceFollowRedirects(true);
                //设置提交的参数类型
                conn.setRequestProperty("Charset", "UTF-8");
                // Only the role-report push path gets a CSRFAUTH header. It is an MD5 of the
                // stored session_id, the current millisecond time and a random number in [0, 100),
                // so it changes on every attempt.
                if (httpUrl.contains("api.php?m=game&c=ReportRole&a=push")){
                    Logger.e("CSRFAUTH","contains-------------CSRFAUTH---");
                    conn.setRequestProperty("CSRFAUTH", MD5.getMD5((String) SharedPreferenceUtil.getPreference(mContext, "session_id", "")+System.currentTimeMillis()+(Math.random())*100));
                }
                // The JSON content type is set only for JSON bodies; form-text requests get no
                // explicit Content-Type here.
                if (isJSONParams) {
                    conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                }
                conn.connect();

                // getOutputStream works after connect because the POST branch already called
                // setDoOutput(true).
                if ("POST".equals(urlMethod)) {
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());
                    out.write(urlParam.getBytes(StandardCharsets.UTF_8));
                    //发送请求参数
                    out.flush();
                    out.close();
                }
                HttpUtil.saveLastCookie(TAG,conn);
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // leaves result null and starts another attempt.
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {

                    byte[] data = CSGameSDKMasterNoChangeDomainAsyTask.readStream(conn.getInputStream());

                    result = new String(data, StandardCharsets.UTF_8);

                    Logger.e(TAG, "请求成功，返回数据如下：" + result);

                } else {
                    result = null;
                    Logger.e(TAG, "请求失败");
                }
                // The response headers are logged for both successful and failed replies.
                Map<String, List<String>> stringListMap = conn.getHeaderFields();
                for (Map.Entry<String, List<String>> stringListEntry : stringListMap.entrySet()) {
                    Logger.e(TAG, "Header key:" + stringListEntry.getKey() + ": " + stringListEntry.getValue());

                }

            } catch (ProtocolException e) {
                result = null;
                Logger.e(TAG, "CSGameSDKMasterAsyTask-ProtocolException");
                e.printStackTrace();
            } catch (IOException e) {
                result = null;
                Logger.e(TAG, "CSGameSDKMasterAsyTask-IOException");
                e.printStackTrace();
            } catch (Exception e) {
                // Every exception is caught and retried, so the caller never sees it; once
                // attempts run out, doInBackground returns null and the callback gets onCancel.
                result = null;
                Logger.e(TAG, "CSGameSDKMasterAsyTask-Exception" + e.toString());
                e.printStackTrace();
            }

            // Runs after success as well, but the loop then ends because result is non-null.
            retryCount++;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Logger.e("tag", "返回 5-1 result:" +  result);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // A cancelled task skips this branch and goes through onCancelled instead. Clearing
        // callBack keeps it from firing twice.
        if (callBack != null && !isCancelled()) {
            Logger.i(TAG, "网络请求:onPostExecute：" + result);
            // A null result after exhausted attempts is reported through onCancel, since the
            // callback has no separate error method.
            if (result != null) {
                callBack.onResponse(result);//回调返回信息(处理过的json字符串)

            } else {
                callBack.onCancel();
            }
            callBack = null;
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (callBack != null) {
            Logger.e(TAG, "网络请求:onCancelled()");
            callBack.onCancel();
            callBack = null;
        }
    }
}
