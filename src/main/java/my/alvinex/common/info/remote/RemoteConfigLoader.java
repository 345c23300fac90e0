/*
 * Fetches the remote update config over HTTP on a new thread named "config" and maps it to
 * UpdateParams. It stores the config's specialRes section in the UpdateCenter singleton, then
 * posts either CONFIG_LOADED with the total size or ERROR 1001 to UpdateManager.handler.
 */
package my.alvinex.common.info.remote;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import my.alvinex.common.data.update.remote.UpdateParams;
import my.alvinex.common.update.UpdateCenter;
import my.alvinex.common.update.UpdateManager;
import my.alvinex.common.util.Logger;

/**
 * 在后台线程加载远程配置，算出更新大小，结果交给 UpdateManager.handler
 */
public class RemoteConfigLoader {

    /**
     * The last address passed to load, set before the thread starts.
     */
    public String url;

    public RemoteConfigLoader(Context context) {
    }

    public void load(final String url) {
        this.url = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = JSON.parseObject(read(url));
                    UpdateParams params = json.toJavaObject(UpdateParams.class);
                    // Replaces the shared special-resource config on every load, from this
                    // config's specialRes section.
                    UpdateCenter.getInstance().specialRes.config = json.getObject("specialRes", UpdateCenter.ResConfig.class);
                    int size = UpdateManager.getTotalSize(params);
                    // The size travels in arg1 and the params object in obj.
                    UpdateManager.handler.obtainMessage(UpdateManager.UpdateHandler.CONFIG_LOADED, size, 0, params).sendToTarget();
                } catch (Exception e) {
                    // Any failure ends here, whether a non-200 reply from read or unparsable JSON,
                    // and is posted as error code 1001 with a message text.
                    Logger.exception("远程配置加载失败 " + url, e);
                    UpdateManager.handler.obtainMessage(UpdateManager.UpdateHandler.ERROR, 1001, 0, "配置加载失败，请检查网络").sendToTarget();
                }
            }
        }, "config").start();
    }

    private static String read(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Only status 200 counts as success; any other status throws and so reaches the error
        // branch in load.
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // The body is read in 8 KB chunks and always decoded as UTF-8.
            return out.toString("UTF-8");
        }
    }
}
