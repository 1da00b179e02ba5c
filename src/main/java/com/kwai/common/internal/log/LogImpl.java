package com.kwai.common.internal.log;

import com.kwai.common.internal.report.ActionWhiteList;
import com.kwai.common.internal.report.IReportData;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.plugins.PluginsManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands log work on to the log plug-ins (ILog) that PluginsManager holds, and crash report
 * parameters to the registered KwaiCrashReportParamsListeners. While the privacy dialog is in
 * force and not yet agreed, only the events of ActionWhiteList are reported.
 */
public class LogImpl {
    private static final String TAG = "LogImpl";
    public static final String KEY_USERID = "userId";

    private static final LogImpl sInstance = new LogImpl();

    private final List<KwaiCrashReportParamsListener> crashParamsListeners = new CopyOnWriteArrayList<>();
    private volatile boolean privacyDialog = true;

    public static LogImpl getInstance() {
        return sInstance;
    }

    private List<ILog> getLogs() {
        return PluginsManager.getInstance().getPluginList(ILog.class);
    }

    /**
     * @param privacyRemind whether the server asks for the privacy dialog before anything is sent
     */
    public void initDialog(boolean privacyRemind) {
        privacyDialog = privacyRemind;
    }

    public void setServerUrl(String url) {
        for (ILog log : getLogs()) {
            log.setServerUrl(url);
        }
    }

    public void reportExtraData(ReportModel reportModel) {
        for (ILog log : getLogs()) {
            log.reportExtraData(reportModel);
        }
    }

    public void report(IReportData data) {
        if (privacyDialog && !PermissionRemindManager.isPrivacyEnable()
                && !ActionWhiteList.actionAllow(data.getAction())) {
            Flog.d(TAG, "privacy not agreed, drop " + data.getAction());
            return;
        }
        for (ILog log : getLogs()) {
            try {
                log.report(data);
            } catch (Exception e) {
                Flog.e(TAG, "report " + data.getAction() + " failed: " + e);
            }
        }
    }

    public void registerCrashReportParamsListener(KwaiCrashReportParamsListener listener) {
        if (listener != null) {
            crashParamsListeners.add(listener);
        }
    }

    public void addCrashReportParam(String key, String value) {
        for (KwaiCrashReportParamsListener listener : crashParamsListeners) {
            listener.addReportParam(key, value);
        }
    }
}
