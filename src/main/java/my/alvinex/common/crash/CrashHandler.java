/*
 * Uncaught-exception handler that writes each crash to its own file under files/crash and then
 * passes it to defaultHandler.
 */
package my.alvinex.common.crash;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import my.alvinex.common.util.Logger;

/**
 * 记录未捕获异常到 files/crash 目录，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created once at class load; getInstance always returns this object.
     */
    private static final CrashHandler instance = new CrashHandler();

    public Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Must be set before any exception arrives, since the handler calls getFilesDir on it.
     */
    public Context context;

    public static CrashHandler getInstance() {
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        File dir = new File(context.getFilesDir(), "crash");
        // Creates the folder if needed; its result is not checked, since a failed write is caught
        // below.
        dir.mkdirs();
        // The millisecond time in the name gives one file per crash.
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".log")))) {
            out.println("thread: " + thread.getName());
            ex.printStackTrace(out);
        } catch (Exception e) {
            // A failed write is only logged; the hand-off below still happens.
            Logger.exception("崩溃日志写入失败", e);
        }
        // When null, nothing runs after the log is written.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
