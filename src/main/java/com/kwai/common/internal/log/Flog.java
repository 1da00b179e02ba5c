package com.kwai.common.internal.log;

import android.util.Log;

import com.kwai.common.plugins.PluginsManager;

import java.util.Map;

/**
 * SDK logger: logcat under the tag "All_" + tag. logException(int, ...) also goes to the log
 * plug-ins (ILog) that are registered.
 */
public class Flog {
    private static final String PREFIX = "All_";

    public static void v(String tag, String msg) {
        Log.v(PREFIX + tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void logException(Throwable e) {
        Log.e(PREFIX + "Exception", Log.getStackTraceString(e));
    }

    /**
     * An SDK error event (type 404 is an internal error worth uploading): logged and handed to the
     * log plug-ins.
     */
    public static void logException(int type, String errorName, String errorMessage, String errorTrace,
                                    Map<String, String> map) {
        Log.e(PREFIX + "Exception", type + " " + errorName + ": " + errorMessage);
        for (ILog log : PluginsManager.getInstance().getPluginList(ILog.class)) {
            try {
                log.logException(type, errorName, errorMessage, errorTrace, map);
            } catch (Throwable t) {
                Log.e(PREFIX + "Exception", "log plugin failed: " + t);
            }
        }
    }
}
