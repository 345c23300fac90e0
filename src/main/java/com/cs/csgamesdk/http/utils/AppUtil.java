/*
 * Reads values from the app's manifest meta-data by key, in three forms. getMeta returns the raw
 * object, or null when there is no meta-data bundle or the lookup throws. getMetaValue turns that
 * into text, with "" for missing. getMetaValue2 parses it as a boolean. getMetaValueInt returns a
 * number only when it is stored as an Integer.
 */
package com.cs.csgamesdk.http.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取清单meta-data
 */
public class AppUtil {

    /**
     * Any exception, such as a failed package lookup, is printed and reported as null, the same as
     * a missing key.
     */
    private static Object getMeta(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getMetaValue(Context context, String key) {
        Object value = getMeta(context, key);
        // String.valueOf also turns numbers and booleans into text, so a stored true becomes
        // "true".
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean getMetaValue2(Context context, String key) {
        // Boolean.parseBoolean is true only for "true" in any case. Missing keys give "" and
        // therefore false.
        return Boolean.parseBoolean(getMetaValue(context, key));
    }

    public static int getMetaValueInt(Context context, String key) {
        Object value = getMeta(context, key);
        // A value stored as text or as a float gives 0, so 0 cannot be told apart from a missing
        // key.
        return value instanceof Integer ? (Integer) value : 0;
    }
}
