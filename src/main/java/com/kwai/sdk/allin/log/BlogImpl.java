/*
 * Connects the SDK's ILog logging contract to the Bugly crash reporter. onAppCreate chooses a
 * properties asset: bugly.properties, or allin_developer_config.properties when that asset is
 * absent. It then loads the app key and the debug and delay flags into static fields. initSdk
 * later uses those fields to start CrashReport, either at once or when the privacy-agreement
 * listener fires. After that, log lines, type-404 events and the login user id go to Bugly, and
 * CrashCallBack sends each crash on to SDKReport; several ILog methods have empty bodies.
 */
package com.kwai.sdk.allin.log;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.ILog;
import com.kwai.common.internal.log.KwaiCrashReportParamsListener;
import com.kwai.common.internal.report.IReportData;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BlogImpl implements ILog {

    /**
     * Not final, because setFileName may swap it to the fallback asset name. Being static, that
     * choice holds for every instance and for all later getAppKey, getDebug and getDelay calls.
     */
    private static String PROPERTIES_FILENAME = "bugly.properties";
    private static final String ALLIN_SDK_FILENAME = "allin_developer_config.properties";
    private static final String DEFAULT_FILENAME = "bugly.properties";
    private static String TAG = "BlogImpl";
    /**
     * Filled by onAppCreate; registerBulgy refuses to run while it is still empty, so onAppCreate
     * must come before initSdk.
     */
    public static String appKey = "";
    public static boolean debug = false;
    public static boolean need_delay = false;

    /**
     * A key_bugly value from GlobalData wins. Otherwise the key comes from the chosen asset file,
     * and a fixed fallback string is used when neither holds it.
     */
    private String getAppKey() {
        String bpKey = GlobalData.getPropertieByKey("key_bugly", "");
        if (TextUtils.isEmpty(bpKey)) {
            Map<String, String> map = AllInSdkUtil.getAssetConfigLines(GlobalData.getContext(), PROPERTIES_FILENAME);
            if (map != null && map.containsKey("key_bugly")) {
                return map.get("key_bugly");
            } else {
                return "YOUR_BUGLY_APP_ID";
            }
        } else {
            return bpKey;
        }
    }

    /**
     * Only the literal text "true" (case-insensitive, per Boolean.valueOf) enables debug. A
     * missing file, a missing key or any other text gives false.
     */
    private boolean getDebug() {
        Map<String, String> map = AllInSdkUtil.getAssetConfigLines(GlobalData.getContext(), PROPERTIES_FILENAME);
        if (map == null) {
            return false;
        }
        if (map.containsKey("key_bugly_debug")) {
            return Boolean.valueOf(map.get("key_bugly_debug"));
        } else {
            return false;
        }
    }

    /**
     * Parsed the same way as getDebug: only "true" turns the delay on.
     */
    private boolean getDelay() {
        Map<String, String> map = AllInSdkUtil.getAssetConfigLines(GlobalData.getContext(), PROPERTIES_FILENAME);
        if (map == null) {
            return false;
        }
        if (map.containsKey("key_need_delay")) {
            return Boolean.valueOf(map.get("key_need_delay"));
        } else {
            return false;
        }
    }


    /**
     * Reads the process command line from /proc, where readLine returns everything up to EOF,
     * since the file has no newline. trim then strips the trailing NUL bytes along with
     * whitespace, because trim drops every char up to U+0020. Any error is printed and yields
     * null, and the reader is closed in every case.
     */
    private static String getProcessName(int pid) {
        String procName = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String line = reader.readLine();
            if (!TextUtils.isEmpty(line)) {
                procName = line.trim();
            } else {
                procName = line;
            }
            return procName;
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * When activity is null, as it always is from initSdk, the application context from GlobalData
     * is used instead.
     */
    public static void registerBulgy(Activity activity, Boolean isDebug) {

        ContextWrapper context = activity;
        if (TextUtils.isEmpty(appKey)) {
            // Also thrown when the config file holds key_bugly with an empty value, because
            // getAppKey passes that value through as is.
            throw new RuntimeException("key_bugly is null");
        }
        if (context == null) {
            context = GlobalData.getContext();
        }
        final String packageName = GlobalData.getContext().getPackageName();
        final String processName = getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Uploads happen only from the main process, whose name equals the package name. If the
        // name cannot be read, uploading is allowed rather than disabled; a ":remote"-style
        // process name gives false.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        strategy.setCrashHandleCallback(new CrashCallBack());
        CrashReport.initCrashReport(context, appKey, isDebug, strategy);
        // Attached as user data so each crash report carries the SDK and channel versions.
        CrashReport.putUserData(context, "allinSdkVersion", AllInSDKClient.getVersion());
        CrashReport.putUserData(context, "channelSdkVersion", AllInSDKClient.getChannelSdkVersion());
        CrashReport.setAppChannel(context, AllInSDKClient.getChannel());
        Log.e("All_Bugly", "bugly register");
    }

    @Override
    public void initSdk(boolean isDebugSdkInit) {
        Log.d("xcb", "initSdk: ");
        // 直接注册bugly
        if ((PermissionRemindManager.getInstance().getPrivacyAgreeState() || !isDebugSdkInit)
                && !need_delay) {
            registerBulgy(null, debug);
        }
        // Installed whatever the branch above did, so agreeing later always triggers
        // registerBulgy, whatever the value of need_delay.
        PermissionRemindManager.getInstance().setPrivacyAgreeListener(
                new PermissionRemindManager.PermissionAgreeClickListener() {
                    @Override
                    public void onAgree() {
                        registerBulgy(null, debug);
                    }
                });
    }

    //修改当前文件名
    private void setFileName(Application application) {
        if (application == null) {
            return;
        }
        AssetManager am = application.getAssets();
        String[] fileNames;
        boolean hasFile = false;
        try {
            fileNames = am.list("");
            for (String fileName : fileNames) {
                if (fileName.equals(DEFAULT_FILENAME)) {
                    hasFile = true;
                    Flog.d(TAG, "have bugly.properties file");
                    break;
                }
            }
        } catch (IOException e) {
            Flog.e(TAG, e.getMessage());
            e.printStackTrace();
        }
        if (!hasFile) {
            PROPERTIES_FILENAME = ALLIN_SDK_FILENAME;
        }
    }

    /**
     * The tag is always empty. ASSERT shares the error level, and a level not listed here is
     * dropped.
     */
    public void crashLog(LogLevel logLevel, String msg) {
        if (LogLevel.VERSION == logLevel) {
            BuglyLog.v("", msg);
        } else if (LogLevel.INFO == logLevel) {
            BuglyLog.i("", msg);
        } else if (LogLevel.DEBUG == logLevel) {
            BuglyLog.d("", msg);
        } else if (LogLevel.WARN == logLevel) {
            BuglyLog.w("", msg);
        } else if (LogLevel.ERROR == logLevel) {
            BuglyLog.e("", msg);
        } else if (LogLevel.ASSERT == logLevel) {
            BuglyLog.e("", msg);
        }

    }

    public void logException(int type, String errorName, String errorMessage, String errorTrace, Map<String, String> map) {
        // Type 404 becomes a caught-exception report whose message joins the name, message, trace
        // and map. It returns early, so the branch below never sees 404.
        if (type == 404) {
            Flog.e(TAG, "AllIn sdk bugly 内部需要上传的事件：" + errorName);
            StringBuilder builder = new StringBuilder();
            builder.append("[errorName]:" + errorName + "\n");
            builder.append("[errorMessage]:" + errorMessage + "\n");
            builder.append("[errorTrace]:" + errorTrace + "\n");
            if (map != null) {
                builder.append("[map:" + map.toString() + "]");
            }
            CrashReport.postCatchedException(new Throwable(builder.toString()), Thread.currentThread());
            return;
        }
        // Since && binds tighter than ||, this reads type < 4 || (type > 6 && type != 8). For
        // example, 3 and 7 are logged, while 4, 5, 6 and 8 are not.
        if (type < 4 || type > 6 && type != 8) {
            BuglyLog.v("", "platform:" + type);
        }
    }

    @Override
    public void logException(Thread thread, Throwable e) {

    }

    @Override
    public void report(IReportData data) {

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

    public void testJava() {
        CrashReport.testJavaCrash();
    }

    public void testANR() {
        CrashReport.testANRCrash();
    }

    public void testNative() {
        CrashReport.testNativeCrash();
    }

    @Override
    public void reportExtraData(ReportModel reportModel) {

    }

    @Override
    public void onLogin(String s) {
        // A null id is sent as an empty string.
        CrashReport.setUserId(TextUtils.isEmpty(s) ? "" : s);
    }

    public static class CrashCallBack extends CrashReport.CrashHandleCallback {
        /**
         * Turns the numeric crash type from the callback into a label. Values 0 to 6 have names;
         * any other value, e.g. 9, becomes "unknown-9".
         */
        private static String getType(int type) {
            if (type == 0) {
                return "CRASHTYPE_JAVA";
            } else if (type == 1) {
                return "CRASHTYPE_JAVA_CATCH";
            } else if (type == 2) {
                return "CRASHTYPE_NATIVE";
            } else if (type == 3) {
                return "CRASHTYPE_U3D";
            } else if (type == 4) {
                return "CRASHTYPE_ANR";
            } else if (type == 5) {
                return "CRASHTYPE_COCOS2DX_JS";
            } else if (type == 6) {
                return "CRASHTYPE_COCOS2DX_LUA";
            } else {
                return "unknown-" + type;
            }
        }

        @Override
        public Map<String, String> onCrashHandleStart(int crashType, String errType, String errMsg, String errStack) {
            // Any failure in the report is swallowed so that it cannot disturb Bugly's own crash
            // handling.
            try {
                SDKReport.onBuglyCallBack(getType(crashType), errType, errMsg, errStack);
            } catch (Exception e) {
            }

            // An empty map adds no extra key/value data to the crash.
            return new HashMap<>();
        }

        @Override
        public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errType, String errMsg, String errStack) {
            return null;
        }
    }

    @Override
    public void onAppCreate(Application application, String s) {
        // Must run first: the three getters below read whichever file name it leaves in
        // PROPERTIES_FILENAME.
        setFileName(application);
        Flog.d(TAG, "当前文件名：" + PROPERTIES_FILENAME);
        appKey = getAppKey();
        debug = getDebug();
        need_delay = getDelay();
        Flog.d(TAG, "appKey：" + appKey);

        // Every parameter pushed through this listener becomes Bugly user data on later crash
        // reports.
        AllInSDKClient.registerCrashReportParamsListener(new KwaiCrashReportParamsListener() {
            @Override
            public void addReportParam(String key, String value) {
                Flog.d(TAG, "addReportParam: key: " + key + " value: " + value);
                CrashReport.putUserData(GlobalData.getContext(), key, value);
            }
        });

    }

    @Override
    public void setServerUrl(String s) {

    }

    @Override
    public int getMinSupport() {
        return 0;
    }
}
