/*
 * Holds the remote config's versions and download URLs for each update kind; fastjson fills the
 * fields by matching their names.
 */
package my.alvinex.common.data.update.remote;

/**
 * 远程配置中的更新参数
 */
public class UpdateParams {
    public String soVersion;
    public String soUrl;
    public String assetsVersion;
    public String assetsUrl;
    public String dexVersion;
    public String dexUrl;
    public String baseDexUrl;
    public boolean forceUpdate;
}
