/*
 * Downloads one update zip per kind into the cache directory, unpacks it under that kind's update
 * directory, deletes the zip and saves the version under the kind's name. All tasks share one
 * daemon thread, so queued tasks run one at a time in submission order. Progress, ERROR and
 * TASK_DONE reach the UI as messages to UpdateManager.handler. Subclasses supply only the version
 * and the done flag.
 */
package my.alvinex.common.update.manager;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import my.alvinex.common.config.UpdateConfig;
import my.alvinex.common.data.DataManager;
import my.alvinex.common.update.UpdateManager;
import my.alvinex.common.util.Logger;
import my.alvinex.common.util.ReflectUtils;
import my.alvinex.common.util.size.ContentLengthUtils;

/**
 * 下载一个更新包（zip）并解压到 files/update/kind，依次在一个后台线程执行
 */
public abstract class UpdateTask implements Runnable {

    /**
     * A single thread means tasks never download in parallel; as a daemon it does not keep the
     * process alive.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "update");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * url and forceUpdate must be set before start; kind fixes both the cache file name and the
     * target directory.
     */
    public String url;
    public boolean forceUpdate;
    private final String kind;

    UpdateTask(String kind) {
        this.kind = kind;
    }

    /** 本次更新的版本 */
    abstract String version();

    /** 标记本项已更新完 */
    abstract void setUpdated();

    public void start() {
        executor.execute(this);
    }

    @Override
    public void run() {
        // Relies on ReflectUtils.init having stored the application context beforehand.
        Context context = ReflectUtils.context;
        File zip = new File(context.getCacheDir(), kind + ".zip");
        try {
            download(zip);
            unzip(zip, UpdateConfig.updateDir(context, kind));
            zip.delete();
            // Saved last, so a failed download or unzip leaves the previously recorded version in
            // place.
            DataManager.getInstance().save(kind, version());
        } catch (Exception e) {
            Logger.exception(kind + "更新失败", e);
            // A forced task stops on failure with error 1002, and it neither marks itself done nor
            // sends TASK_DONE. A non-forced task falls through and reports done anyway, so the
            // flow continues without that kind.
            if (forceUpdate) {
                UpdateManager.handler.obtainMessage(UpdateManager.UpdateHandler.ERROR, 1002, 0, "资源下载失败").sendToTarget();
                return;
            }
        }
        setUpdated();
        UpdateManager.handler.sendEmptyMessage(UpdateManager.UpdateHandler.TASK_DONE);
    }

    private void download(File zip) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
        }
        // This is -1 when the server sends no length; percent then stays 0, and only the first
        // chunk posts a message.
        int total = conn.getContentLength();
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(zip)) {
            byte[] buf = new byte[8192];
            int done = 0;
            int last = -1;
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                // For example, 1024 of 2048 bytes gives 50. A message goes out only when the whole
                // percent changes, so there are at most 101 per download.
                int percent = total > 0 ? (int) (done * 100L / total) : 0;
                if (percent != last) {
                    last = percent;
                    String desc = String.format("正在更新 %s %.1fKB/%.1fKB", kind, ContentLengthUtils.toSize(done), ContentLengthUtils.toSize(total));
                    UpdateManager.handler.obtainMessage(UpdateManager.UpdateHandler.PROGRESS, percent, 0, desc).sendToTarget();
                }
            }
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            byte[] buf = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Entry names are taken as paths under dir, which keeps the zip's folder layout.
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Creates missing folders for files whose directory entry came later or not at
                // all.
                file.getParentFile().mkdirs();
                file.delete(); // the old file is read-only
                try (OutputStream out = new FileOutputStream(file)) {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                }
                file.setReadOnly(); // Android 14 loads no writable dex
            }
        }
    }
}
