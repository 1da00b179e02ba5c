package com.kwai.common.internal.report;

/**
 * One event handed to the log plug-ins.
 */
public interface IReportData {
    String getAction();
}
