/*
 * Adds the fitting mutability flag to the caller's PendingIntent flags before it creates activity
 * or broadcast intents.
 */
package com.kwai.common.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * PendingIntents with the mutability flag that Android 12 and later require.
 */
public class PendingIntentHelper {

    /**
     * A mutable intent gets FLAG_MUTABLE from Android 12 (S) on; below that, intents are mutable
     * by default. An immutable one gets FLAG_IMMUTABLE from Android 6 (M), where that flag first
     * exists. In all other cases the flags pass through unchanged.
     */
    private static int withMutability(int flags, boolean mutable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && mutable) {
            return flags | PendingIntent.FLAG_MUTABLE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !mutable) {
            return flags | PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    /**
     * Both factories pass their flags through withMutability. For example, FLAG_UPDATE_CURRENT
     * with mutable false becomes FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE on Android 6 and later.
     */
    public static PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags, boolean mutable) {
        return PendingIntent.getActivity(context, requestCode, intent, withMutability(flags, mutable));
    }

    public static PendingIntent getBroadcast(Context context, int requestCode, Intent intent, int flags, boolean mutable) {
        return PendingIntent.getBroadcast(context, requestCode, intent, withMutability(flags, mutable));
    }
}
