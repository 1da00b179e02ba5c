/*
 * Base init callback whose reportAction is final and always sends actions to SDKReport.
 */
package com.kwai.allin.box;

import com.kwai.allin.alive.listener.OnGlobalCallBack;
import com.kwai.common.internal.report.SDKReport;

import java.util.Map;

public abstract class KBoxCallBack extends OnGlobalCallBack {
    @Override
    public final void reportAction(String action, Map<String, String> params) {
        SDKReport.report(action, params);
    }
}
