package com.cs.csgamesdk.util;

import android.content.Context;

/**
 * Keeps the application context that SharedPreferenceUtil opens its one preferences file through
 * when a caller passes no context.
 */
public class MMKVUtil {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }
}
