/*
 * Static download sizes in KB for each update kind, shared by all callers and zero until assigned.
 */
package my.alvinex.common.stats;

/**
 * 各项更新的下载大小（KB）
 */
public class SizeStats {
    public static float dexSize;
    public static float soSize;
    public static float hotResSize;
    public static float specialResSize;
}
