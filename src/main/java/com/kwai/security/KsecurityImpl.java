/*
 * Runs only in the main process: it reads security keys from a bundled properties file, starts the
 * KSecurity SDK once a device id exists, and reports device identifiers to the backend. Lifecycle
 * callbacks drive it in stages. onAppCreate loads the keys and registers gid and oaid listeners,
 * and their successes schedule a debounced device report whose retention value is posted as an
 * event. onConfigSync starts the init retry loop unless the privacy dialog is showing. Several
 * callbacks call uploadOaId, which sends the hashed IMEI and OAID until a persisted flag records
 * success. key1, key2, sProperties and mInitSuccess are static, so all instances share them.
 */
package com.kwai.security;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.kuaishou.android.security.KSecurity;
import com.kuaishou.android.security.base.exception.KSException;
import com.kuaishou.android.security.base.log.KSecuritySdkILog;
import com.kuaishou.android.security.internal.common.KSecurityContext;
import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.event.KwaiEventCenter;
import com.kwai.common.internal.event.event.RetentionReportEvent;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.KwaiSDKlog;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.plugins.interfaces.IPlugin;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.MD5Utils;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.opensdk.MultiGame;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class KsecurityImpl extends TaskDespatchManager.Task implements IPlugin {
    /**
     * Set in onInitSuccess; until then, onConfigSync also attempts the OAID upload.
     */
    private static boolean mInitSuccess = false;
    /**
     * Lazy cache filled by getProperties; once set it is never reloaded.
     */
    private static Properties sProperties = null;
    private static final String TAG = "Sec";
    /**
     * Written on a worker thread inside retryTask and read in onConfigSync, hence volatile; once
     * true, onConfigSync stops starting retryTask.
     */
    private volatile boolean isRetryTaskInvoke = false;
    /**
     * Main-looper handler used only to debounce uploadTask.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onInitWithActivity() {
    }

    @Override
    public boolean isRuning() {
        return false;
    }

    /**
     * Created by the first uploadOaId call that passes the persisted-flag check; while it is
     * non-null, later calls register nothing new, and it is never cleared, even after onError.
     */
    private KsSecurityManager.OnSecurityCallBack securityCallBack;
    /**
     * Milliseconds; each gid or oaid success cancels and reposts uploadTask, so two successes
     * within 3000 ms produce one report.
     */
    private static final long DELAY_UPLOAD_TIME = 3000;

    @Override
    public void onAppCreate(Application application) {
        Flog.d(TAG, "onAppCreate start");

        // Secondary processes return here, so they never load keys, register listeners or register
        // this task.
        if (!AllInSdkUtil.isMainProcess(application)) {
            android.util.Log.d(TAG, "onAppCreate 只在主进程初始化.... ");
            return;
        }

        Properties properties = getProperties();
        // Keys are overwritten only when the file has entries; if an entry is missing, getProperty
        // returns null and that key becomes null.
        if (properties != null && properties.size() > 0) {
            key1 = properties.getProperty("kwai_security_key_1");
            key2 = properties.getProperty("kwai_security_key_2");
        }
        registerRequestGidAndOaid();

        // Registration comes last, after the keys and identifier listeners are in place.
        TaskDespatchManager.registerTask(this);
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        uploadOaId();
    }

    @Override
    public void onInitSuccess() {
        super.onInitSuccess();
        mInitSuccess = true;
        uploadOaId();
    }

    @Override
    public void onConfigSync() {
        super.onConfigSync();
        Flog.d(TAG, "onConfigSync isRetryTaskInvoke: " + isRetryTaskInvoke + " isShowPrivacyDialog：" + ConfigTask.isShowPrivacyDialog());
        // Starts the init loop only when the privacy dialog is not shown and no retry has begun
        // yet.
        if (!isRetryTaskInvoke && !ConfigTask.isShowPrivacyDialog()) {
            retryTask.run();
        }
        // Config sync is forwarded to KsSecurityManager on every call, whether or not the retry
        // started.
        KsSecurityManager.onConfigSync();
        if (!mInitSuccess) {
            uploadOaId();
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        uploadOaId();
    }

    /**
     * 隐私协议通过过回调这个点
     */
    @Override
    public void onPrivacyAgree() {
        super.onPrivacyAgree();

        uploadOaId();
    }

    @Override
    public void onNetworkConnectMaiProcess() {
        super.onNetworkConnectMaiProcess();
        // After reconnecting, a missing global id triggers a fresh request; both outcomes are only
        // logged.
        String gid = DataUtil.getGlobalId();
        if (TextUtils.isEmpty(gid)) {
            KsSecurityManager.registerAndRequestGid(new KsSecurityManager.OnSecurityCallBack() {
                @Override
                public void onSuccess(String imei) {
                    Flog.v(TAG, "网络发送变化，尝试获取gid成功" + imei);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Flog.v(TAG, "网络发送变化，尝试获取gid失败" + errorCode + " msg:" + errorMsg);
                }
            });
        }
        uploadOaId();
    }

    /**
     * Exits early when a previous upload was persisted as successful; otherwise it registers one
     * OAID callback whose success path does the network upload.
     */
    private void uploadOaId() {
        Flog.v(TAG, " call uploadOAID");

        if (DataUtil.hasUploadOAID()) {
            Flog.v(TAG, " cancel uploadOaid :" + DataUtil.hasUploadOAID());
            return;
        }
        if (securityCallBack == null) {
            // Reports result 105 once, when the callback is first created.
            logUploadOAIDStart();
            securityCallBack = new KsSecurityManager.OnSecurityCallBack() {
                @Override
                public void onSuccess(String oaid) {
                    Flog.v(TAG, "upload oaid onSuccess");

                    // Rechecked because another path may have marked success between registration
                    // and this callback.
                    if (DataUtil.hasUploadOAID()) {
                        Flog.v(TAG, " cancel uploadOaid :" + DataUtil.hasUploadOAID());
                        return;
                    }

                    // An empty OAID ends this attempt without reporting a failure.
                    if (TextUtils.isEmpty(oaid)) {
                        Flog.v(TAG, " cancel uploadOaid oaid is null");
                        return;
                    }
                    // doActiveRequest blocks on the network, so it runs on a worker thread rather
                    // than on the callback's thread.
                    ThreadUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            Flog.v(TAG, "upload with oaid:" + oaid);
                            String imei = NetworkUtil.getIMEIWithoutRequestPermission();
                            boolean result = doActiveRequest(imei, oaid);
                            // Only an HTTP success sets the persisted flag; a failed request
                            // leaves it unset.
                            if (result) {
                                DataUtil.markUploadOAIDSuccess();
                            }
                        }
                    });
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Flog.v(TAG, "upload oaid fail" + errorCode + " " + errorMsg);
                    logOaidLoadFail();
                }
            };
            KsSecurityManager.registerAndRequestOa(securityCallBack);
        }
    }

    /**
     * Sends a synchronous POST to the active URL with the kwai_app_id query parameter and returns
     * true only for a successful HTTP status. Each failure path reports through logUploadImeiFail.
     */
    private boolean doActiveRequest(String imei, String oaid) {
        boolean result = false;
        String url = KwaiGameConstant.getActiveUrl() + "?app_id=" + GlobalData.getPropertieByKey("kwai_app_id", "");
        final MediaType type = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        // If hashing throws, the exception is logged and the request still goes out with whatever
        // fields were added.
        try {
            jsonObject.put("imei", MD5Utils.getMd5Digest(imei));
            jsonObject.put("oaid", MD5Utils.getMd5Digest(oaid));
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage() + "");
        }
        RequestBody requestBody = RequestBody.create(type, jsonObject.toString());
        Request.Builder requestBuilder = OkHttpManager.getDefaultRequestBuild();
        String userAgent = DataUtil.getUserAgent(GlobalData.getContext());
        Flog.d(TAG, "user-agent: " + userAgent + Thread.currentThread().getName());
        if (!TextUtils.isEmpty(userAgent)) {
            // Swaps the default user-agent for the device's own. The later post call sets the
            // method, so the request is still a POST.
            requestBuilder.removeHeader("user-agent");
            requestBuilder.get().addHeader("user-agent", userAgent);
        }
        OkHttpClient mOkHttpClient = OkHttpManager.getOkHttpClient(null);
        Request.Builder builder = requestBuilder.post(requestBody).url(url);
        final Request request = builder.build();
        try {
            // Blocks the worker thread until the server answers; the response is closed on both
            // the success and the failure branch.
            Response response = mOkHttpClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                Flog.v(TAG, "upload success");
                logUploadImeiSuccess();
                result = true;
            } else {
                logUploadImeiFail(response);
            }
            if (response != null) {
                response.close();
            }
        } catch (IOException e) {
            Flog.v(TAG, "upload fail with net error");
            Flog.e(TAG, e.getMessage());
            Flog.logException(e);
            // A network IOException has no response, so the failure is reported with result 101.
            logUploadImeiFail(null);
        }
        return result;
    }

    /**
     * Result is the HTTP status code, or 101 when there is no response. error_msg stays empty
     * unless the response carries a message.
     */
    private void logUploadImeiFail(Response response) {
        Map<String, String> params = new HashMap<>();
        if (response != null) {
            params.put("result", String.valueOf(response.code()));
        } else {
            params.put("result", "101");
        }
        params.put("http_deviceid", DataUtil.getDeviceId());
        params.put("http_oaid", DataUtil.getOaId());
        String system_deviceid = NetworkUtil.getIMEIWithoutRequestPermission();
        params.put("system_deviceid", system_deviceid);
        String errorMsg = "";
        if (response != null) {
            if (response.message() != null) {
                errorMsg = response.message();
            }
        }
        params.put("error_msg", errorMsg);
        SDKReport.report("allin_sdk_deviceid", params);

    }

    /**
     * Shares the allin_sdk_deviceid event with the other log helpers; the result value 105 marks
     * the start of an upload.
     */
    private void logUploadOAIDStart() {
        Map<String, String> params = new HashMap<>();
        params.put("result", "105");
        params.put("http_deviceid", DataUtil.getDeviceId());
        params.put("http_oaid", DataUtil.getOaId());
        String system_deviceid = NetworkUtil.getIMEIWithoutRequestPermission();
        params.put("system_deviceid", system_deviceid);
        SDKReport.report("allin_sdk_deviceid", params);
    }

    /**
     * Same event, with result 1 after a successful upload.
     */
    private void logUploadImeiSuccess() {
        Map<String, String> params = new HashMap<>();
        params.put("result", "1");
        params.put("http_oaid", DataUtil.getOaId());
        params.put("http_deviceid", DataUtil.getDeviceId());
        String system_deviceid = NetworkUtil.getIMEIWithoutRequestPermission();
        params.put("system_deviceid", system_deviceid);
        SDKReport.report("allin_sdk_deviceid", params);
    }

    /**
     * Same event, with result 103 when the OAID callback reports an error.
     */
    private void logOaidLoadFail() {
        Map<String, String> params = new HashMap<>();
        params.put("result", "103");
        params.put("http_deviceid", DataUtil.getDeviceId());
        params.put("http_oaid", DataUtil.getOaId());
        String system_deviceid = NetworkUtil.getIMEIWithoutRequestPermission();
        params.put("system_deviceid", system_deviceid);
        SDKReport.report("allin_sdk_deviceid", params);
    }

    /**
     * Defaults, overwritten in onAppCreate when the properties file has entries; initTask passes
     * both to KSecurity.Initialize.
     */
    private static String key1 = "YOUR_SECURITY_KEY_1";
    private static String key2 = "YOUR_SECURITY_KEY_2";
    /**
     * Sends SDK success and error callbacks on to KsSecurityManager; report only logs its two
     * arguments.
     */
    private static KSecuritySdkILog log = new KSecuritySdkILog() {
        @Override
        public void onSecuriySuccess() {
            KsSecurityManager.onSecuritySuccess();

        }

        @Override
        public void report(String devent, String esource) {
            Flog.d(TAG, "S:" + devent + " s1:" + esource);
        }

        @Override
        public void onSeucrityError(KSException e) {
            KsSecurityManager.onSecurityError(e);
        }

    };

    /**
     * Loads ks_security_config.properties once and drops entries whose value is an empty string,
     * so blank keys count as absent. If loading fails, an empty Properties is cached, so callers
     * never get null and the file is not read again.
     */
    public static Properties getProperties() {
        if (sProperties == null) {
            sProperties = AllInSdkUtil.getProperties(GlobalData.getContext(), "ks_security_config.properties");
            if (sProperties != null) {
                Iterator<Map.Entry<Object, Object>> iterator = sProperties.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Object, Object> entry = iterator.next();
                    // Removing through the iterator avoids ConcurrentModificationException while
                    // walking entrySet.
                    if (entry.getValue() instanceof String && TextUtils.isEmpty((String) entry.getValue())) {
                        iterator.remove();
                        Flog.d("properties", entry.getKey() + "=" + entry.getValue());
                    }
                }
            }
        }

        if (sProperties == null) {
            sProperties = new Properties();
        }
        return sProperties;
    }

    /**
     * KSecurity needs a device id. While DataUtil has none, this reschedules itself through
     * retryTask every second, looping until an id appears; initialization errors go to
     * log.onSeucrityError.
     */
    private Runnable initTask = new Runnable() {

        @Override
        public void run() {
            String imei2 = DataUtil.getDeviceId();
            if (!TextUtils.isEmpty(imei2)) {
                try {
                    // SYNC mode, so initialization runs on whatever thread AllInSDKClient.retry
                    // uses.
                    KSecurity.Initialize(GlobalData.getContext(), key1, key2, CommonConfigManager.getAppId(), imei2, log, KSecurityContext.Mode.SYNC);
                } catch (KSException e) {
                    log.onSeucrityError(e);
                    e.printStackTrace();
                }
            } else {
                // 设备 id 尚未就绪，延时重试
                ThreadUtil.executeUIDelay(retryTask, 1000);
            }
        }
    };

    /**
     * Moves to a worker thread, marks that the retry loop has started, and hands initTask to
     * AllInSDKClient.retry.
     */
    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    isRetryTaskInvoke = true;
                    AllInSDKClient.retry(initTask);
                }
            });
        }
    };
    /**
     * Posted with a delay by the gid and oaid listeners; it runs on the main thread, but report
     * only enqueues an asynchronous call.
     */
    private Runnable uploadTask = new Runnable() {
        @Override
        public void run() {
            report();
        }
    };

    /**
     * Posts an empty JSON object to the device-report URL, tagged with the current parasitic app
     * id. A successful non-empty response is parsed on the main thread, and its retention value is
     * posted as a RetentionReportEvent.
     */
    private void report() {
        final MediaType type = MediaType.parse("application/json");
        JSONObject jsonObject = new JSONObject();
        RequestBody requestBody = RequestBody.create(type, jsonObject.toString());
        Request.Builder requestBuilder = OkHttpManager.getDefaultRequestBuild();
        Request.Builder builder = requestBuilder.post(requestBody).url(KwaiGameConstant.getDeviceReport() + "?app_id=" + MultiGame.getInstance().getCurrentParasiticAppId());
        final Request request = builder.build();
        OkHttpClient mOkHttpClient = OkHttpManager.getOkHttpClient(null);
        mOkHttpClient.newCall(request).enqueue(new OkHttpManager.OkHttpCallBack(TAG, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Flog.e(TAG, " report fail" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                boolean isSuccess = response.isSuccessful();
                if (!isSuccess) {
                    Flog.e(TAG, " report fail" + response.code());
                    return;
                }
                Flog.d(TAG, "report success");
                ResponseBody respBody = response.body();
                if (respBody == null) {
                    return;
                } else {
                    // The body is read here, on the OkHttp callback thread, because it can be
                    // consumed only once; only the resulting string goes to the main thread.
                    final String responseStr = respBody.string();
                    if (TextUtils.isEmpty(responseStr)) {
                        return;
                    }
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject rep = new JSONObject(responseStr);
                                // optInt yields 0 when retention is missing or not numeric; a body
                                // that is not a JSON object is caught and logged instead.
                                int retention = rep.optInt("retention");
                                KwaiEventCenter.getInstance().post(RetentionReportEvent.class).onReceiveRetention(retention);
                            } catch (JSONException e) {
                                Flog.e(TAG, Log.getStackTraceString(e));
                            }
                        }
                    });
                }
            }
        }));
    }

    /**
     * Both identifier listeners share the same debounce: each success cancels any pending
     * uploadTask and reposts it, so the report uses whichever identifiers are present 3000 ms
     * after the last success. Errors are ignored.
     */
    private void registerRequestGidAndOaid() {
        KsSecurityManager.registerAndRequestGid(new KsSecurityManager.OnSecurityCallBack() {

            @Override
            public void onSuccess(String deviceId) {
                mainHandler.removeCallbacks(uploadTask);
                mainHandler.postDelayed(uploadTask, DELAY_UPLOAD_TIME);
                KwaiSDKlog.v(TAG, "upload with gid");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        KsSecurityManager.registerAndRequestOa(new KsSecurityManager.OnSecurityCallBack() {
            @Override
            public void onSuccess(String devcieInfo) {
                mainHandler.removeCallbacks(uploadTask);
                mainHandler.postDelayed(uploadTask, DELAY_UPLOAD_TIME);
                KwaiSDKlog.v(TAG, "upload with oaid");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
    }
}
