package com.cs.csgamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps every key in one preferences file. A null context falls back to the one MMKVUtil.init was given.
 */
public class SharedPreferenceUtil {

    private static final String FILE_NAME = "cs_sdk_prefs";

    private static SharedPreferences getSp(Context context) {
        Context ctx = context != null ? context : MMKVUtil.getContext();
        return ctx.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void savePreference(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * Answers the stored value, or defaultValue when the key is absent.
     */
    public static Object getPreference(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getSp(context);
        Object value = sp.getAll().get(key);
        return value != null ? value : defaultValue;
    }

    public static boolean contains(Context context, String key) {
        return getSp(context).contains(key);
    }
}
