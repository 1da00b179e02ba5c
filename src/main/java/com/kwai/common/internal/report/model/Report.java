package com.kwai.common.internal.report.model;

import android.util.Pair;

import com.kwai.common.internal.log.LogImpl;
import com.kwai.common.internal.log.model.LogData;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;

import java.util.Map;

/**
 * Sends analytics events to the log plug-ins.
 */
public class Report {

    public static void report(LogData data) {
        LogImpl.getInstance().report(data);
    }

    /**
     * An event from the game: reported like the SDK's own events and noted in the dynamic check.
     */
    public static void report(String eventName, Map<String, String> params) {
        SDKReport.report(eventName, params);
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_REPORT,
                Pair.create("eventName", (Object) eventName),
                Pair.create("params", (Object) String.valueOf(params)));
    }
}
