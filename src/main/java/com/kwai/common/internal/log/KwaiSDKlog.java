package com.kwai.common.internal.log;

/**
 * Older name of the SDK logger; hands on to Flog.
 */
public class KwaiSDKlog {

    public static void d(String tag, String msg) {
        Flog.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Flog.v(tag, msg);
    }
}
