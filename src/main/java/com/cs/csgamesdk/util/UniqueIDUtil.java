/*
 * Answers a 32-character hex id made from a random UUID with its dashes removed, created on first
 * request and reused after.
 */
package com.cs.csgamesdk.util;

import android.content.Context;

import java.util.UUID;

/**
 * A device id made once and kept in the preferences.
 */
public class UniqueIDUtil {

    private static final String KEY = "cs_unique_id";

    /**
     * Synchronized, so two first calls can't each make and store a different id.
     */
    public static synchronized String getUniqueId(Context context) {
        String id = (String) SharedPreferenceUtil.getPreference(context, KEY, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            SharedPreferenceUtil.savePreference(context, KEY, id);
        }
        return id;
    }
}
