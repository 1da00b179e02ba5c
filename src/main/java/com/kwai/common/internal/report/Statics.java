package com.kwai.common.internal.report;

import java.util.HashMap;
import java.util.Map;

/**
 * Named entries for the SDK's init, privacy and login events; all go out through SDKReport.
 */
public class Statics {

    public static void logAllinEvent(String action, Map<String, String> params) {
        SDKReport.report(action, params);
    }

    /**
     * @param params may be null
     */
    public static void privacyDialogEvent(String event, HashMap<String, String> params) {
        SDKReport.report(event, params);
    }

    public static void logLoginShowOrClick(String event, HashMap<String, String> params) {
        SDKReport.report(event, params);
    }
}
