/*
 * Process-wide static values; ResUtils reads packageName to look up resources.
 */
package my.alvinex.common.base;

import android.content.pm.ApplicationInfo;

import my.alvinex.common.consts.state.VersionState;

public class AppConfig {
    public static String packageName;
    public static VersionState versionState;
    public static ApplicationInfo appInfo;
}
