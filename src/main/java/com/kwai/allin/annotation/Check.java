package com.kwai.allin.annotation;

import com.kwai.common.internal.log.Flog;

/**
 * Records that a checked method ran; the record is the method's ForCheck data as JSON.
 */
public class Check {
    private static final String TAG = "AllInCheck";

    public static void write(String json) {
        Flog.d(TAG, json);
    }
}
