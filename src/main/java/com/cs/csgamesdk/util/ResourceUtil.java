/*
 * Maps a resource name and kind (id, layout, drawable, style) to its int id, so code can find
 * resources by name.
 */
package com.cs.csgamesdk.util;

import android.content.Context;

/**
 * Looks resource ids up by name in the app's own package.
 */
public class ResourceUtil {

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier answers 0 when no resource has that name and type; the package name limits
        // the lookup to the app's own resources.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
