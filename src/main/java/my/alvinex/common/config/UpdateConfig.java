/*
 * Static flags and versions for downloaded so, assets and dex content, plus the folder each kind
 * is installed into.
 */
package my.alvinex.common.config;

import android.content.Context;

import java.io.File;

public class UpdateConfig {
    public static String appCpu;
    public static boolean soUpdated;
    public static boolean assetsUpdated;
    public static boolean dexUpdated;
    public static boolean dexNeedsUpdate;
    public static String soVersion;
    public static String assetsVersion;
    /** dex 更新所允许的最高系统版本，默认不限 */
    public static int maxDexUpdateSdk = Integer.MAX_VALUE;
    public static float dexSize;

    /**
     * 更新内容的安装目录：files/update/so、assets、dex
     */
    public static File updateDir(Context context, String kind) {
        // Example: kind "dex" gives filesDir/update/dex; the folder is not created here.
        return new File(context.getFilesDir(), "update/" + kind);
    }
}
