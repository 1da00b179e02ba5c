package com.kwai.allin.alive;

/**
 * Log sink of the box plug-ins, set through ILog.setLogger or IApp.setLogger.
 */
public interface Logger {
    void d(String tag, String msg);

    void e(String tag, String msg);
}
