package com.kwai.common.internal.log;

import android.app.Application;

import com.kwai.common.internal.report.IReportData;
import com.kwai.common.internal.report.model.ReportModel;

import java.util.Map;

/**
 * A log plug-in (crash reporting, analytics), listed in the plug-in config and found through
 * PluginsManager.
 */
public interface ILog {

    enum LogLevel {
        VERSION, DEBUG, INFO, WARN, ERROR, ASSERT
    }

    void initSdk(boolean isDebugSdkInit);

    void onAppCreate(Application application, String s);

    void logException(Thread thread, Throwable e);

    /**
     * An SDK error event from Flog.logException; plug-ins that upload such events override it.
     */
    default void logException(int type, String errorName, String errorMessage, String errorTrace,
                              Map<String, String> map) {
    }

    void report(IReportData data);

    void logLogin(String s, Map<String, String> map);

    void logPay(String s, Map<String, String> map);

    void logCustom(String s, Map<String, String> map);

    void reportExtraData(ReportModel reportModel);

    void onLogin(String s);

    void setServerUrl(String s);

    int getMinSupport();
}
