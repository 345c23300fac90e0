/*
 * Starts the app through a proxy Application and drives a hot update of three parts: so libraries,
 * assets and dex. init must run first: it records the APK path and CPU ABI in UpdateConfig, runs
 * RealAppInitializer, then builds the real Application by reflection and attaches the proxy
 * context to it. Later, the check methods compare local versions in the static updateInfo with a
 * remote UpdateParams and start the matching TaskRegistry task, and getTotalSize sums the download
 * sizes. StateCallback turns config, logo, error and task events into LoadingView screens, and
 * UpdateHandler feeds those events to it on the main thread.
 */
package my.alvinex.common.update;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;

import my.alvinex.common.base.AppConfig;
import my.alvinex.common.config.UpdateConfig;
import my.alvinex.common.consts.state.VersionState;
import my.alvinex.common.data.DataManager;
import my.alvinex.common.data.update.UpdateInfo;
import my.alvinex.common.data.update.remote.UpdateParams;
import my.alvinex.common.info.remote.RemoteConfigLoader;
import my.alvinex.common.launch.ActivityLauncher;
import my.alvinex.common.stats.SizeStats;
import my.alvinex.common.ui.LoadingView;
import my.alvinex.common.update.manager.AssetsUpdateTask;
import my.alvinex.common.update.manager.DexUpdateTask;
import my.alvinex.common.update.manager.SoUpdateTask;
import my.alvinex.common.update.manager.registry.TaskRegistry;
import my.alvinex.common.util.Logger;
import my.alvinex.common.util.ReflectUtils;
import my.alvinex.common.util.size.ContentLengthUtils;

public final class UpdateManager {

    /**
     * StateCallback reads context, mainActivityClass and configLoader from this object, so they
     * must be set before the callbacks that use them run.
     */
    private static final UpdateManager instance = new UpdateManager();

    /** 当前的启动界面 */
    public static Activity currentActivity;
    /** 更新流程的主线程 handler */
    public static Handler handler;

    public Context context;
    public Class<?> mainActivityClass;
    public RemoteConfigLoader configLoader;

    public static UpdateManager getInstance() {
        return instance;
    }

    /**
     * Must be set before any check method, isAllUpdated or onConfigLoaded runs, since all of them
     * dereference it without a null check.
     */
    public static UpdateInfo updateInfo;
    public static String sourceApkPath;


    static String proxyClassName = RealAppInitializer.class.getName();
    static Context appContext;//全局application代理
    static String realAppClassName;//真实application类名

    /**
     * 真实的application实例
     */
    static Application realApplication;

    /**
     * 真实application的ContextWrapper引用
     */
    static ContextWrapper baseContext;


    /**
     * 初始化代理context和application
     */
    public static void init(Application application, String realAppName) {
        appContext = application;
        realAppClassName = realAppName;
        sourceApkPath = application.getApplicationInfo().sourceDir;
        // cpu类型获取
        cpuCheck:
        {
            // With no slash in the path, lastIndexOf gives -1 and the whole path is kept;
            // "/data/app/pkg/lib/arm64" yields "arm64".
            try {
                String appLibPath = appContext.getApplicationInfo().nativeLibraryDir;
                int index = appLibPath.lastIndexOf("/");
                int appLibPathLen = appLibPath.length();
                if (index + 1 < appLibPathLen) {
                    UpdateConfig.appCpu = appLibPath.substring(index + 1);
                } else {
                    // 直接使用Build.CPU_ABI，跳过日志和ABI检查
                    UpdateConfig.appCpu = Build.CPU_ABI;
                    // The labelled break leaves the whole block, so this fallback is neither
                    // logged nor passed through the arm/x86 check; the fallback in the catch goes
                    // through both.
                    break cpuCheck;
                }
            } catch (Exception e) {
                UpdateConfig.appCpu = Build.CPU_ABI;
            }
            Logger.info("Cpu:" + UpdateConfig.appCpu);
            // A name containing neither "arm" nor "x86" in any letter case is replaced by the
            // first supported ABI on API 21 and up, otherwise by Build.CPU_ABI.
            if (!UpdateConfig.appCpu.toLowerCase().contains("arm")
                    && !UpdateConfig.appCpu.toLowerCase().contains("x86")) {
                // 获取最有效的ABI
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    UpdateConfig.appCpu = Build.SUPPORTED_ABIS[0];
                } else {
                    UpdateConfig.appCpu = Build.CPU_ABI;
                }
                Logger.info("AndroidInfo.appCpu:" + UpdateConfig.appCpu);
            }
        }
        // cpu类型获取end
        // 重新初始化真实的application
        try {
            // Creates the initializer through its no-arg constructor and calls its private method
            // a with the proxy context; a failure is only logged and start-up goes on.
            RealAppInitializer realAppInitializer = (RealAppInitializer) Class.forName(proxyClassName).newInstance();
            Method method = RealAppInitializer.class.getDeclaredMethod("a", Context.class);
            method.setAccessible(true);
            method.invoke(realAppInitializer, appContext);
        } catch (Exception ex) {
            Logger.exception("真实application重新初始化异常", ex);
        }

        // This must come before the attach step, which reads the baseContext set here; a failure
        // throws and ends init.
        createRealApplication();

        // 因为代理的application为通过构造函数去实例化，没有执行生命周期，需要手动attach
        try {
            // attachBaseContext is protected, so it is called reflectively to give the real
            // Application the proxy context as its base; a failure becomes IllegalStateException.
            Method method = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            method.setAccessible(true);
            method.invoke(baseContext, appContext);
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * 创建真实的application
     */
    private static Application createRealApplication() {
        // Needs a public no-arg constructor; a missing class, a failing constructor or a class
        // that is not an Application all end in IllegalStateException.
        try {
            // 反射创建Application
            ContextWrapper instance =
                    (ContextWrapper) Class.forName(realAppClassName).newInstance();
            baseContext = instance;
            realApplication = (Application) instance;
        } catch (Exception ex) {
            Logger.exception("反射真实application异常", ex);
            throw new IllegalStateException(ex);
        }
        return realApplication;
    }


    /**
     * onTaskDone calls this after each task, so it stays false while any part's task has not
     * marked that part updated.
     */
    public static boolean isAllUpdated() {
        Logger.info("是否正在安卓层更新    AssetsVersion::" + updateInfo.assets.isUpdated() + "  LibSoVersion :" + updateInfo.so.isUpdated() + "  DexVersion : " + updateInfo.dex.isUpdated());
        return updateInfo.assets.isUpdated() && updateInfo.so.isUpdated() && updateInfo.dex.isUpdated();
    }

    /**
     * 检查并执行更新
     */
    public static void checkSoUpdate(UpdateParams param) {
        Logger.info("检查So更新 当前为" + updateInfo.so.version + "   ->>>   " + param.soVersion);
        // Only a result of exactly -1 starts a download; any other result marks the part updated.
        if (ReflectUtils.compareVersion(updateInfo.so.version, param.soVersion) == -1) {
            Logger.info("souppath " + param.soUrl);
            UpdateConfig.soUpdated = false;
            // The remote version is written before the task runs, so a second check against the
            // same params no longer asks for an update.
            updateInfo.so.version = param.soVersion;
            SoUpdateTask soTask = TaskRegistry.get(SoUpdateTask.class);
            soTask.url = param.soUrl;
            UpdateConfig.soVersion = param.soVersion;
            soTask.forceUpdate = param.forceUpdate;
            soTask.start();
        } else {
            UpdateConfig.soUpdated = true;
        }
    }


    /**
     * 检查并执行更新
     */
    public static void checkAssetsUpdate(UpdateParams param) {
        Logger.info("检查Assest更新 当前为" + updateInfo.assets.version + " ->>> " + param.assetsVersion);
        // 对比是否要更新
        if (ReflectUtils.compareVersion(updateInfo.assets.version, param.assetsVersion) == -1) {
            // 要更新,更新的版本
            updateInfo.assets.version = param.assetsVersion;
            // Unlike so and dex, assets set no restart flag, so an assets-only update ends in
            // startGame.
            UpdateConfig.assetsUpdated = false;
            AssetsUpdateTask assetsTask = TaskRegistry.get(AssetsUpdateTask.class);
            assetsTask.url = param.assetsUrl;
            UpdateConfig.assetsVersion = param.assetsVersion;
            assetsTask.forceUpdate = param.forceUpdate;
            assetsTask.start();
        } else {
            // 不要更新,但是已经更新了
            UpdateConfig.assetsUpdated = true;
        }
    }

    /**
     * 检查并执行更新
     */
    public static void checkDexUpdate(UpdateParams param) {
        Logger.info("检查Dex更新 当前为" + updateInfo.dex.version + "   ->>>   " + param.dexVersion);
        // 对比是否要更新
        if (ReflectUtils.compareVersion(updateInfo.dex.version, param.dexVersion) == -1 ) {
            // 要更新,更新的版本
            UpdateConfig.dexNeedsUpdate = true;
            // dexNeedsUpdate is set before the SDK check, so onTaskDone picks the restart tip even
            // when no dex task starts; above maxDexUpdateSdk the task is fetched but not started
            // and dexUpdated stays false.
            UpdateConfig.dexUpdated = false;
            updateInfo.dex.version = param.dexVersion;
            DexUpdateTask dexTask = TaskRegistry.get(DexUpdateTask.class);
            if (Build.VERSION.SDK_INT <= UpdateConfig.maxDexUpdateSdk) {
                dexTask.url = param.dexUrl;
                dexTask.version = param.dexVersion;
                dexTask.forceUpdate = param.forceUpdate;
                dexTask.start();
            }
        } else {
            // 不要更新,但是已经更新了
            UpdateConfig.dexUpdated = true;
        }
    }

    /**
     * 执行结束回调
     */

    public static void onUpdateFinished() {

    }

    /**
     * 获取真实application实例
     */
    public static Application getRealApplication() {

        return realApplication;
    }

    /**
     * 获取所有更新文件总大小
     */
    public static int getTotalSize(UpdateParams param) {
        if (param == null) return 0;
        int size = 0;
        // When specialRes is enabled, the base dex URL is probed only to fill
        // UpdateConfig.dexSize; that value is not added to the total.
        if (UpdateCenter.getInstance().specialRes.isEnabled()) {
            try {
                URL urlDex = new URL(param.baseDexUrl);
                URLConnection urlConnectionDex = urlDex.openConnection();
                UpdateConfig.dexSize = ContentLengthUtils.toSize(urlConnectionDex.getContentLength());
            } catch (IOException e1) {
                Logger.exception("dexSize获取异常", e1);
            }
        }
        //dex
        if (ReflectUtils.compareVersion(updateInfo.dex.version, param.dexVersion) == -1) {
            // Each part is probed only under the same -1 rule the check methods use, by opening a
            // connection on the calling thread and reading Content-Length; an IOException is
            // logged and that part adds nothing.
            try {
                URL url = new URL(param.dexUrl);
                URLConnection urlConnection = url.openConnection();
                float byteSize = ContentLengthUtils.toSize(urlConnection.getContentLength());
                SizeStats.dexSize = byteSize;
                // size is an int, so += casts back to int after each add: sizes 1.7 and 2.6 give
                // 1, then (int)(1 + 2.6) = 3.
                size += byteSize;
            } catch (IOException e) {
                Logger.exception("dexSize获取异常", e);
            }
        }

        if (ReflectUtils.compareVersion(updateInfo.so.version, param.soVersion) == -1) {
            try {
                URL url = new URL(param.soUrl);
                URLConnection urlConnection = url.openConnection();
                float byteSize = ContentLengthUtils.toSize(urlConnection.getContentLength());
                SizeStats.soSize = byteSize;
                size += byteSize;
            } catch (IOException e) {
                Logger.exception("SoSize获取异常", e);
            }
        }

        if (ReflectUtils.compareVersion(updateInfo.assets.version, param.assetsVersion) == -1) {
            try {
                URL url = new URL(param.assetsUrl);
                URLConnection urlConnection = url.openConnection();
                float byteSize = ContentLengthUtils.toSize(urlConnection.getContentLength());
                SizeStats.hotResSize = byteSize;
                size += byteSize;
            } catch (IOException e) {
                Logger.exception("hotres Size获取异常", e);
            }
        }

        // Counted when its own compareVersion gives -1, whether or not specialRes is enabled.
        if (UpdateCenter.getInstance().specialRes.compareVersion() == -1) {
            try {
                URL url = new URL(UpdateCenter.getInstance().specialRes.config.url);
                URLConnection urlConnection = url.openConnection();
                float byteSize = ContentLengthUtils.toSize(urlConnection.getContentLength());
                SizeStats.specialResSize = byteSize;
                size += byteSize;
            } catch (IOException e) {
                Logger.exception("specialres Size获取异常", e);
            }
        }

        return size;
    }

    /**
     * 更新流程：logo 结束且配置加载完后，进入游戏、提示更新或显示错误
     */
    public static class StateCallback {
        private final UpdateManager manager;
        /**
         * Logo end and config result may arrive in either order; until logoDone is true, next()
         * shows nothing and the outcome waits in AppConfig.versionState.
         */
        private boolean logoDone;
        private UpdateParams params;
        private int size;
        private int errorCode;
        private String errorDesc;

        public StateCallback(UpdateManager manager) {
            this.manager = manager;
        }

        void onConfigLoaded(UpdateParams params, int size) {
            this.params = params;
            this.size = size;
            boolean update = ReflectUtils.compareVersion(updateInfo.so.version, params.soVersion) == -1
                    || ReflectUtils.compareVersion(updateInfo.assets.version, params.assetsVersion) == -1
                    || ReflectUtils.compareVersion(updateInfo.dex.version, params.dexVersion) == -1;
            AppConfig.versionState = update ? VersionState.Version_Update : VersionState.Version_Latest;
            next();
        }

        void onError(int code, String desc) {
            errorCode = code;
            errorDesc = desc;
            AppConfig.versionState = VersionState.Version_Error;
            next();
        }

        void onLogoDone() {
            logoDone = true;
            LoadingView.getInstance().showLauncher();
            next();
        }

        private void next() {
            // Whichever of onConfigLoaded, onError or onLogoDone comes last picks the screen.
            if (!logoDone) {
                return;
            }
            LoadingView view = LoadingView.getInstance();
            switch (AppConfig.versionState) {
                case Version_Latest:
                    startGame();
                    break;
                case Version_Update:
                    view.showUpdateTip(size);
                    break;
                case Version_Error:
                    view.showError(errorCode, errorDesc);
                    break;
                default:
                    view.showLoading();
            }
        }

        /**
         * params must already hold the values from onConfigLoaded; parts are checked in the order
         * so, assets, dex.
         */
        void startUpdate() {
            LoadingView.getInstance().showProgress(0, "");
            checkSoUpdate(params);
            checkAssetsUpdate(params);
            checkDexUpdate(params);
            // If no part needed a download, the else branches have already marked all three
            // updated, so this moves on at once; otherwise it returns and TASK_DONE messages call
            // onTaskDone again.
            onTaskDone();
        }

        void onTaskDone() {
            // soVersion is non-null once checkSoUpdate started an so task, so either an so task or
            // a chosen dex update leads to the restart tip.
            if (!isAllUpdated()) {
                return;
            }
            // so 和 dex 要重启后才加载
            if (UpdateConfig.soVersion != null || UpdateConfig.dexNeedsUpdate) {
                LoadingView.getInstance().showRestartTip();
            } else {
                startGame();
            }
        }

        void retry() {
            // Switches to Version_Loading and shows the loading view before asking the loader to
            // fetch its URL again, replacing the error screen while the request runs.
            DataManager.getInstance().load();
            AppConfig.versionState = VersionState.Version_Loading;
            next();
            manager.configLoader.load(manager.configLoader.url);
        }

        void restart() {
            // Relaunches the runtime class of manager.context in a cleared new task, then kills
            // this process so the next start runs in a fresh one.
            manager.context.startActivity(new Intent(manager.context, manager.context.getClass())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            Process.killProcess(Process.myPid());
        }

        void startGame() {
            ActivityLauncher.start(manager.context, manager.mainActivityClass);
        }
    }

    /**
     * 主线程 handler：把配置、下载和按钮的消息交给 StateCallback 和 LoadingView
     */
    public static class UpdateHandler extends Handler {
        /**
         * CONFIG_LOADED carries UpdateParams in obj and size in arg1; PROGRESS a value in arg1 and
         * text in obj; ERROR a code in arg1 and a description in obj.
         */
        public static final int CONFIG_LOADED = 1;
        public static final int PROGRESS = 2;
        public static final int TASK_DONE = 3;
        public static final int ERROR = 4;
        public static final int LOGO_DONE = 5;
        public static final int START_UPDATE = 6;
        public static final int RESTART = 7;
        public static final int RESTART_LATER = 8;
        public static final int RETRY = 9;

        private final StateCallback callback;

        public UpdateHandler(UpdateManager manager, StateCallback callback) {
            // Bound to the main looper, so every StateCallback method reached here runs on the
            // main thread in message order.
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONFIG_LOADED:
                    callback.onConfigLoaded((UpdateParams) msg.obj, msg.arg1);
                    break;
                case PROGRESS:
                    // Dropped once in the error state, so a late progress message cannot cover the
                    // error screen.
                    if (AppConfig.versionState != VersionState.Version_Error) {
                        LoadingView.getInstance().showProgress(msg.arg1, (String) msg.obj);
                    }
                    break;
                case TASK_DONE:
                    callback.onTaskDone();
                    break;
                case ERROR:
                    callback.onError(msg.arg1, (String) msg.obj);
                    break;
                case LOGO_DONE:
                    callback.onLogoDone();
                    break;
                case START_UPDATE:
                    callback.startUpdate();
                    break;
                case RESTART:
                    callback.restart();
                    break;
                case RESTART_LATER:
                    callback.startGame();
                    break;
                case RETRY:
                    callback.retry();
                    break;
            }
        }
    }
}
