/*
 * Converts a byte count to KB as a float, e.g. 2048 gives 2.0.
 */
package my.alvinex.common.util.size;

public final class ContentLengthUtils {

    /**
     * 字节数换算为 KB
     */
    public static float toSize(int contentLength) {
        return contentLength / 1024f;
    }
}
