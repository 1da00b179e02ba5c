package com.kwai.opensdk.allin.internal.log;

import com.kwai.common.internal.log.Flog;

/**
 * Logger of the open SDK classes; hands on to Flog.
 */
public class Log {

    public static void d(String tag, String msg) {
        Flog.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Flog.e(tag, msg);
    }
}
