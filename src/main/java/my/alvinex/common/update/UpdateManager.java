package my.alvinex.common.update;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;

import my.alvinex.common.config.UpdateConfig;
import my.alvinex.common.data.update.UpdateInfo;
import my.alvinex.common.data.update.remote.UpdateParams;
import my.alvinex.common.stats.SizeStats;
import my.alvinex.common.update.manager.AssetsUpdateTask;
import my.alvinex.common.update.manager.DexUpdateTask;
import my.alvinex.common.update.manager.SoUpdateTask;
import my.alvinex.common.update.manager.registry.TaskRegistry;
import my.alvinex.common.util.Logger;
import my.alvinex.common.util.ReflectUtils;
import my.alvinex.common.util.size.ContentLengthUtils;

public final class UpdateManager {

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
            try {
                String appLibPath = appContext.getApplicationInfo().nativeLibraryDir;
                int index = appLibPath.lastIndexOf("/");
                int appLibPathLen = appLibPath.length();
                if (index + 1 < appLibPathLen) {
                    UpdateConfig.appCpu = appLibPath.substring(index + 1);
                } else {
                    // 直接使用Build.CPU_ABI，跳过日志和ABI检查
                    UpdateConfig.appCpu = Build.CPU_ABI;
                    break cpuCheck;
                }
            } catch (Exception e) {
                UpdateConfig.appCpu = Build.CPU_ABI;
            }
            Logger.info("Cpu:" + UpdateConfig.appCpu);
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
            RealAppInitializer realAppInitializer = (RealAppInitializer) Class.forName(proxyClassName).newInstance();
            Method method = RealAppInitializer.class.getDeclaredMethod("a", Context.class);
            method.setAccessible(true);
            method.invoke(realAppInitializer, appContext);
        } catch (Exception ex) {
            Logger.exception("真实application重新初始化异常", ex);
        }

        createRealApplication();

        // 因为代理的application为通过构造函数去实例化，没有执行生命周期，需要手动attach
        try {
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
        try {
            // 反射创建Application
            ContextWrapper instance =
                    (ContextWrapper) Class.forName(realAppClassName).newInstance();
            baseContext = instance;
            realApplication = (Application) instance;
        } catch (Exception ex) {
            Logger.exception("反射真实application异常", ex);
        }
        return realApplication;
    }


    public static boolean isAllUpdated() {
        Logger.info("是否正在安卓层更新    AssetsVersion::" + updateInfo.assets.isUpdated() + "  LibSoVersion :" + updateInfo.so.isUpdated() + "  DexVersion : " + updateInfo.dex.isUpdated());
        return updateInfo.assets.isUpdated() && updateInfo.so.isUpdated() && updateInfo.dex.isUpdated();
    }

    /**
     * 检查并执行更新
     */
    public static void checkSoUpdate(UpdateParams param) {
        Logger.info("检查So更新 当前为" + updateInfo.so.version + "   ->>>   " + param.soVersion);
        if (ReflectUtils.compareVersion(updateInfo.so.version, param.soVersion) == -1) {
            Logger.info("souppath " + param.soUrl);
            UpdateConfig.soUpdated = false;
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
            try {
                URL url = new URL(param.dexUrl);
                URLConnection urlConnection = url.openConnection();
                float byteSize = ContentLengthUtils.toSize(urlConnection.getContentLength());
                SizeStats.dexSize = byteSize;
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


}
