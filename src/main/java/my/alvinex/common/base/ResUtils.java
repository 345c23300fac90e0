/*
 * Resource id lookup by name within AppConfig.packageName.
 */
package my.alvinex.common.base;

import android.content.Context;

/**
 * 按名字查找资源 id
 */
public final class ResUtils {

    public enum ResType {
        layout, id
    }

    public static int getResId(Context ctx, String name, ResType type) {
        // Returns 0 when no such resource exists.
        return ctx.getResources().getIdentifier(name, type.name(), AppConfig.packageName);
    }
}
