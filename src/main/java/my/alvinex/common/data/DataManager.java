/*
 * Keeps installed so, assets and dex versions in the "update_versions" SharedPreferences, with
 * load publishing them to UpdateManager.updateInfo.
 */
package my.alvinex.common.data;

import android.content.Context;
import android.content.SharedPreferences;

import my.alvinex.common.data.update.UpdateInfo;
import my.alvinex.common.update.UpdateManager;

/**
 * 保存和读取已安装的 so / assets / dex 版本
 */
public class DataManager {

    /** 安装包自带资源的版本 */
    public static final String BASE_VERSION = "1.0.0";

    private static final DataManager instance = new DataManager();

    /**
     * Loads only while UpdateManager.updateInfo is null, so the first call fills it and later
     * calls reuse it.
     */
    public static DataManager getInstance() {
        if (UpdateManager.updateInfo == null) {
            instance.load();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        // Needs UpdateManager's context to be set first.
        return UpdateManager.getInstance().context.getSharedPreferences("update_versions", Context.MODE_PRIVATE);
    }

    public void load() {
        SharedPreferences prefs = prefs();
        UpdateInfo info = new UpdateInfo();
        // A missing key reads as BASE_VERSION, "1.0.0".
        info.so.version = prefs.getString("so", BASE_VERSION);
        info.assets.version = prefs.getString("assets", BASE_VERSION);
        info.dex.version = prefs.getString("dex", BASE_VERSION);
        UpdateManager.updateInfo = info;
    }

    public void save(String kind, String version) {
        // apply writes asynchronously, and UpdateManager.updateInfo is not changed here, so the
        // new version shows only after load runs again.
        prefs().edit().putString(kind, version).apply();
    }
}
