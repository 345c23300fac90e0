package my.alvinex.common.consts.state;

public enum VersionState {
    /** 正在加载远程配置 */
    Version_Loading,
    /** 已是最新 */
    Version_Latest,
    /** 有可用更新 */
    Version_Update,
    /** 配置加载失败 */
    Version_Error
}
