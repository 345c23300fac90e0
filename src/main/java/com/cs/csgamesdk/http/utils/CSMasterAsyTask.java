/*
 * Sends one request to a full URL on a background thread and tries it up to three times until HTTP
 * 200. A POST carries form-encoded parameters, while a GET is sent bare, and both carry the stored
 * login cookie. The body, or a cancellation, goes to a CSMasterHttpCallBack on the main thread.
 * doInBackground picks POST or GET by how many arguments execute received: doPost passes two and
 * doGET passes three. Each AsyncTask instance runs only once, so newInstance is called for every
 * request.
 */
package com.cs.csgamesdk.http.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.cs.csgamesdk.util.Logger;
import com.cs.csgamesdk.util.SharedPreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CSMasterAsyTask extends AsyncTask<Object, Void, String> {

    private static final int BUFFER_SIZE = 8 * 1024;
    /**
     * This is the connect and the read timeout for each attempt, so three connect failures can
     * wait up to 3 × 50 s = 150 s in total.
     */
    private static final int TIME_OUT = 50 * 1000;   //连接超时时间
    private static final String TAG = "task";

    private static final String SERVLET_POST = "POST";
    private static final int MAX_RETRY_TIME = 3;

    private CSMasterHttpCallBack callBack;
    private int retryCount;
    /**
     * Read by setCookie to reach preferences; only doPost assigns it.
     */
    private Context mContext;

    public static CSMasterAsyTask newInstance() {
        return new CSMasterAsyTask();
    }

    /**
     * 将hashmap组装,
     *
     * @param params hashmap参数
     * @return 组装的参数
     */
    private static String prepareParam(Map<String, Object> params) throws IOException {
        // Joins entries as key=value pairs separated by '&' in the map's iteration order, with each
        // value URL-encoded. For example, {a=1, b=x&y} gives a=1&b=x%26y, though a HashMap may
        // order them differently. A null value throws NullPointerException at toString, which the
        // retry loop counts as a failed attempt.
        StringBuffer sb = new StringBuffer();
        if (params.isEmpty()) {
            return "";
        } else {

            for (String key : params.keySet()) {
                Object value = params.get(key);
                String val = URLEncoder.encode(value.toString(), "UTF-8");
                if (sb.length() < 1) {

                    sb.append(key);
                    sb.append("=");
                    sb.append(val);

                } else {

                    sb.append("&");
                    sb.append(key);
                    sb.append("=");
                    sb.append(val);
                }
            }
        }
        return sb.toString();
    }

    /**
     * 从InpuStream中读取数据
     *
     * @param inputStream
     * @return
     * @throws Exception
     */
    private static byte[] readStream(InputStream inputStream) throws Exception {
        // Reads the whole body in 1024-byte chunks into memory and closes the stream only when the
        // read completes normally.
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

    /**
     * 执行 传递post/get 设置参数 回调
     *
     * @param path
     * @param params
     * @param callBack
     */
    public void doPost(Context context, String path, Map<String, Object> params, CSMasterHttpCallBack callBack) {
        this.callBack = callBack;
        mContext = context;
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        // Passing only path and params makes params.length 2, which selects the POST branch in
        // doInBackground.
        this.execute(path, params);
    }

    /**
     * 执行 传递post/get 设置参数 回调
     *
     * @param path
     * @param params
     * @param callBack
     */
    public void doGET(String path, Map<String, Object> params, CSMasterHttpCallBack callBack) {
        this.callBack = callBack;
        if (params == null) {
            params = new HashMap<String, Object>();
        }
        // The third argument makes params.length 3, which selects GET. The GET branch never reads
        // params[1], so any query must already be in path.
        this.execute(path, params, "GET");

    }

    @Override
    protected String doInBackground(Object... params) {
        String result = null;
        // Loops until an HTTP 200 body arrives or three attempts are spent, and checks for
        // cancellation only before each attempt.
        while (result == null && retryCount < MAX_RETRY_TIME) {
            if (isCancelled()) {
                return null;
            }
            try {
                // params[0] is the complete URL, with no base prefix added.
                URL url = new URL((String) params[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The cookie must be set before connect, because HttpURLConnection rejects request
                // properties once the connection is made.
                setCookie((String) params[0], conn);
                conn.setConnectTimeout(TIME_OUT);
                conn.setReadTimeout(TIME_OUT);
                if (params.length <= 2) {
                    // 以Post方式提交表单，默认get方式
                    conn.setDoOutput(true);
                    // 关闭缓存
                    conn.setUseCaches(false);
                    conn.setRequestMethod(SERVLET_POST);
                    // 支持重定向
                    conn.setInstanceFollowRedirects(true);
                    //设置提交的参数类型
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.connect();
                    // The parameters are encoded after connect but before getOutputStream, which
                    // is where the body is sent.
                    String paramString = prepareParam((HashMap<String, Object>) params[1]);
                    Logger.e("tag", "请求参数：" + paramString);
                    DataOutputStream out = new DataOutputStream(conn.getOutputStream());

                    out.write(paramString.getBytes(StandardCharsets.UTF_8));
                    //发送请求参数
                    out.flush();
                    out.close();
                } else {
                    // 关闭缓存
                    conn.setUseCaches(false);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.connect();
                }
                // Only 200 is success; any other status leaves result null and starts another
                // attempt.
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {

                    byte[] data = readStream(conn.getInputStream());

                    result = new String(data, StandardCharsets.UTF_8);

                    Logger.e("tag", "Post请求方式成功，返回数据如下：" + result);

                } else {
                    result = null;
                    Logger.i("tag", "Post方式请求失败");
                }

            } catch (ProtocolException e) {
                result = null;
                Logger.e("tag", "CSMasterAsyTask-ProtocolException");
            } catch (IOException e) {
                result = null;
                Logger.e("tag", "CSMasterAsyTask-IOException");
            } catch (Exception e) {
                result = null;
                Logger.e("tag", "CSMasterAsyTask-Exception" + e.toString());
            }

            retryCount++;
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Logger.e("tag", "返回 4-1 result:" + result);
        if (TextUtils.isEmpty(result)) {
            Logger.d("csgame", result);
        }
        if (callBack != null && !isCancelled()) {
            // An empty but non-null body still counts as success and goes to onResponse; only null
            // leads to onCancel.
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
        Logger.e("tag", "onCancelled的callBack不为空");
        if (callBack != null) {
            Logger.e("tag", "网络请求:onCancelled()");
            callBack.onCancel();
            callBack = null;
        }
    }


    private void setCookie(String urlpath, HttpURLConnection conn) {
        // The same stored LOGIN_COOKIE value is sent on every request and every attempt.
        String cookie = (String) SharedPreferenceUtil.getPreference(mContext, "LOGIN_COOKIE", "");
        conn.setRequestProperty("Cookie", cookie);
    }


}
