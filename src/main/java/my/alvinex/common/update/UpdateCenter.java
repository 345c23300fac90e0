/*
 * Holds the special-resource section of the remote config in one shared instance, which
 * RemoteConfigLoader fills on each load.
 */
package my.alvinex.common.update;

/**
 * 更新中心：远程配置另外指定的特殊资源
 */
public class UpdateCenter {

    private static final UpdateCenter instance = new UpdateCenter();

    public final SpecialRes specialRes = new SpecialRes();

    public static UpdateCenter getInstance() {
        return instance;
    }

    public static class ResConfig {
        public String url;
    }

    public static class SpecialRes {
        /** 远程配置的 specialRes，未配置时为 null */
        public ResConfig config;

        public boolean isEnabled() {
            return config != null;
        }

        /** 特殊资源不随安装包，配置了即为新版本 */
        public int compareVersion() {
            // Follows the convention of ReflectUtils.compareVersion: -1 (newer) whenever a config
            // exists, otherwise 0.
            return isEnabled() ? -1 : 0;
        }
    }
}
