/*
 * Sends SDK log events to the Kanas pipeline through KanasManager. onAppCreate connects its
 * internal logger to Flog, gives it device-id and privacy hooks plus an app id, and starts it.
 * Kanas errors are reported through SDKReport and throttled to Flog: they are printed at most
 * every five minutes and escalated as a type-404 exception at most hourly. report accepts only
 * LogData, drops blacklisted actions, stamps a random id and converts the data into KanasLogData.
 */
package com.kwai.sdk.allin.log;

import android.app.Application;
import android.text.TextUtils;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.ILog;
import com.kwai.common.internal.log.model.LogData;
import com.kwai.common.internal.report.IReportData;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.MultiGame;
import com.kwai.sdk.allin.base.kanas.IKanasLogger;
import com.kwai.sdk.allin.base.kanas.KanasLogData;
import com.kwai.sdk.allin.base.kanas.KanasLogType;
import com.kwai.sdk.allin.base.kanas.KanasManager;
import com.kwai.sdk.allin.base.kanas.KanasParamConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KLogImpl implements ILog {

    private static final String TAG = "KLogImpl";

    /**
     * Static, so it is shared by all instances. Each construction appends the entry again, which
     * does not change what contains matches.
     */
    private static final List<String> BLACK_ACTION_LIST = new ArrayList<>();

    public KLogImpl() {
        BLACK_ACTION_LIST.add("allin_sdk_kanas_error");
    }

    @Override
    public void initSdk(boolean isDebugSdkInit) {

    }

    @Override
    public void onAppCreate(Application application, String s) {
        KanasManager.getInstance().setLogger(new IKanasLogger() {
            @Override
            public void d(String tag, String msg) {
                Flog.d(tag, msg);
            }

            @Override
            public void e(String tag, String msg) {
                Flog.e(tag, msg);
            }

            @Override
            public void i(String tag, String msg) {
                Flog.i(tag, msg);
            }

            @Override
            public void v(String tag, String msg) {
                Flog.v(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                Flog.w(tag, msg);
            }
        });

        // Kanas上传log日志
        KanasParamConfig config = new KanasParamConfig();
        // An empty device id is replaced by "0", so Kanas always receives a value.
        config.setPrivacyListener(new KanasParamConfig.KanasPrivacyListener() {
            @Override
            public String getDeviceId() {
                if (TextUtils.isEmpty(DataUtil.getDeviceId())) {
                    return "0";
                } else {
                    return DataUtil.getDeviceId();
                }
            }

            @Override
            public boolean isAgreePrivacy() {
                return PermissionRemindManager.isPrivacyEnable();
            }
        });
        config.setAppId(MultiGame.getInstance().getCurrentParasiticAppId());
        config.setLogTag("All_");
        config.setNeedInitAzeroth(false);
        config.setKanasLoggerListener(new KanasParamConfig.KanasLoggerListener() {
            @Override
            public void onError(Throwable throwable) {
                // On an internal Kanas error the stack text is reported every time, while the two
                // logging paths throttle themselves.
                String stack = getStackInfo(throwable);
                reportKanasError(stack);
                printKanasThrowable(stack);
            }

            @Override
            public void onLogEvent(String s, String s1) {
                Flog.d(TAG, "onLogEvent s:" + s + " s1:" + s1);
            }
        });

        KanasManager.getInstance().init(application, config, ConfigKanas.getAgent());
        reportInitCall();
    }

    private long startTime = 0;
    private long startExceptionTime = 0;

    /**
     * Null gives an empty string. Otherwise it builds the message, localized message, cause and
     * one stack frame per line.
     */
    private String getStackInfo(Throwable e) {
        if (e == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("errorMsg:\n").append(e.getMessage()).append("\n");
        stringBuilder.append("errorLocalizedMessage:\n").append(e.getLocalizedMessage()).append("\n");
        stringBuilder.append("errorCause:\n").append(e.getCause()).append("\n");
        stringBuilder.append("stackTrace:").append("\n");
        StackTraceElement[] elements = e.getStackTrace();
        for (StackTraceElement element : elements) {
            stringBuilder.append(element.toString()).append("\n");
        }
        return stringBuilder.toString();
    }

    private void printKanasThrowable(String str) {
        // Prints at most once per 300000 ms (5 minutes). startTime begins at 0, so the first error
        // always prints.
        if ((System.currentTimeMillis() - startTime) < 300000) {
            return;
        }
        startTime = System.currentTimeMillis();
        Flog.e(TAG, str);
    }

    private void reportInitCall() {
        SDKReport.report("allin_sdk_kanas_init_call", null);
    }

    private void reportKanasError(String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("errorMsg", msg);
        SDKReport.report("allin_sdk_kanas_error", map);
        //无需每次都上报，每个小时上报一次即可
        if (System.currentTimeMillis() - startExceptionTime > 3600000) {
            // The same action name sits in BLACK_ACTION_LIST, so if it comes back into report here
            // it is dropped rather than sent to KanasManager.
            Flog.logException(404, "allin_sdk_kanas_error", msg, "", map);
            startExceptionTime = System.currentTimeMillis();
        }
    }

    @Override
    public void logException(Thread thread, Throwable throwable) {
        KanasManager.getInstance().unCaughtException(thread, throwable);
    }

    @Override
    public void report(IReportData iReportData) {
        // Any other IReportData type fails loudly here instead of failing at the cast below.
        if (!(iReportData instanceof LogData)) {
            throw new IllegalArgumentException("report data should be LogData");
        }
        String action = iReportData.getAction();
        if (BLACK_ACTION_LIST.contains(action)) {
            Flog.e(TAG, "action:" + action + "[当前action在黑名单，不允许上传]");
            return;
        }
        LogData data = (LogData) iReportData;
        // Writes into the caller's own params object before conversion, so random_id is also
        // visible on the passed-in LogData.
        data.getParams().putString("random_id", DataUtil.getRandomId());
        KanasManager.getInstance().reportData(changeData(data));
    }

    @Override
    public void reportExtraData(ReportModel reportModel) {

    }

    /**
     * The type mapping is one to one. A value outside these five leaves the Kanas log type unset,
     * while every other field is still copied across.
     */
    private KanasLogData changeData(LogData logData) {
        KanasLogData data = new KanasLogData();
        switch (logData.getKanasType()) {
            case Element:
                data.setKanasLogType(KanasLogType.Element);
                break;
            case TASK:
                data.setKanasLogType(KanasLogType.TASK);
                break;
            case PAGE:
                data.setKanasLogType(KanasLogType.PAGE);
                break;
            case LAUNCH:
                data.setKanasLogType(KanasLogType.LAUNCH);
                break;
            case CUSTOM:
                data.setKanasLogType(KanasLogType.CUSTOM);
                break;
            default:
                break;
        }

        data.setAction(logData.getAction());
        data.setParams(logData.getParams());
        data.setDetails(logData.getDetails());
        data.setSubBiz(logData.getSubBiz());
        data.setRealTime(logData.isRealTime());
        data.setType(logData.getType());
        data.setStatus(logData.getStatus());
        data.setOperationType(logData.getOperationType());
        data.setSessionId(logData.getSessionId());
        data.setCreateTime(logData.getCreateTime());
        data.setName(logData.getName());
        data.setActionType(logData.getActionType());
        data.setMode(logData.getMode());
        data.setSource(logData.getSource());
        return data;
    }

    @Override
    public void logLogin(String s, Map<String, String> map) {

    }

    @Override
    public void logPay(String s, Map<String, String> map) {

    }

    @Override
    public void logCustom(String s, Map<String, String> map) {

    }

    @Override
    public void onLogin(String s) {
    }

    @Override
    public void setServerUrl(String s) {

    }

    @Override
    public int getMinSupport() {
        // 0x10 is 16, unlike the 0 that BlogImpl returns.
        return 0x10;
    }
}
