/*
 * Reads and writes boolean flags in one private preferences file.
 */
package com.kwai.common.utils;

import android.content.Context;

/**
 * Flags kept in the SDK's own preferences file.
 */
public class SharedPreferencesUtil {
    private static final String SP_NAME = "allin_sdk_flags";

    /**
     * Without a context, the default comes back.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (context == null) {
            return defValue;
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        // apply writes to disk in the background, but a following getBoolean already sees the new
        // value. A null context drops the write.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
