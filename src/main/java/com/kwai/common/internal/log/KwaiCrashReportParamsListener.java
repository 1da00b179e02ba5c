package com.kwai.common.internal.log;

/**
 * Takes the parameters that go with every crash report.
 */
public interface KwaiCrashReportParamsListener {
    void addReportParam(String key, String value);
}
