/*
 * Uploads the device's IMEI and OAID to the SDK's activation endpoint, each as an MD5 digest, and
 * keeps trying until one upload succeeds. Each stage is reported to SDKReport under the event
 * allin_sdk_deviceid. The init, config-sync, foreground, network-connect, privacy-agree and
 * permission-result callbacks all funnel into uploadImei. uploadImei checks the remote config
 * switch and the stored upload flag, picks an IMEI and calls doActiveRequest. Only a successful
 * HTTP response marks the upload done, so any failed or skipped attempt runs again on a later
 * callback. onLoginSuccess only refreshes the stored IMEI.
 */
package com.kwai.opensdk.kwaigame.internal.task;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.MD5Utils;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.common.utils.PermissionUtil;
import com.kwai.allin.alive.util.ThreadUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class IdentifierCollectionTask extends TaskDespatchManager.Task {

    private static final String TAG = "IdentifierCollectionTas";
    /**
     * Static, so every instance shares it. onInitSuccess sets it and nothing clears it. It keeps
     * onConfigSync from uploading, and possibly asking for permission, before init has succeeded.
     */
    private static boolean mInitSuccess = false;

    public IdentifierCollectionTask() {
        Flog.d(TAG, "constructor");
        if (AllInSdkUtil.isMainProcess(GlobalData.getContext())) {
            //主进程中预先获取user-agent
            DataUtil.getUserAgent(GlobalData.getContext());
        }
    }

    /**
     * Posts a JSON body holding MD5 digests of both ids to the activation URL, with the
     * kwai_app_id property as the app_id query parameter. Returns true only for a successful (2xx)
     * response; a non-success response or an IOException is reported as a failure and gives false.
     */
    private boolean doActiveRequest(String imei, String oaid) {
        String url = KwaiGameConstant.getActiveUrl() + "?app_id=" + GlobalData
                .getPropertieByKey("kwai_app_id", "");
        MediaType mediaTypeJson = MediaType.parse("application/json");
        JSONObject p = new JSONObject();
        // If hashing throws, the error is only logged and the request still goes out with whatever
        // fields were put before the failure.
        try {
            p.put("imei", MD5Utils.getMd5Digest(imei));
            p.put("oaid", MD5Utils.getMd5Digest(oaid));
        } catch (Exception e) {
            Flog.e(TAG, "" + e.getMessage());
        }
        RequestBody body = RequestBody.create(mediaTypeJson, p.toString());
        Request.Builder requestBuilder = OkHttpManager.getDefaultRequestBuild();
        String ua = DataUtil.getUserAgent(GlobalData.getContext());
        Flog.d(TAG, "user-agent: " + ua + Thread.currentThread().getName());
        // A known user-agent replaces the builder's default header. The later post(body) call sets
        // the method, so the request is still sent as a POST.
        if (!TextUtils.isEmpty(ua)) {
            requestBuilder.removeHeader("user-agent");
            requestBuilder.get().addHeader("user-agent", ua);
        }
        requestBuilder.post(body).url(url);
        Response response = null;
        try {
            response = OkHttpManager.getOkHttpClient(null).newCall(requestBuilder.build()).execute();
            if (response != null && response.isSuccessful()) {
                Flog.v(TAG, "upload success");
                logUploadImeiSuccess();
                return true;
            } else {
                logUploadImeiFail(response);
            }
        } catch (IOException e) {
            Flog.v(TAG, "upload fail with net error");
            Flog.e(TAG, e.getMessage());
            Flog.logException(e);
            logUploadImeiFail(null);
        } finally {
            // Closing the body releases the connection whether the call succeeded or not.
            if (response != null && response.body() != null) {
                response.body().close();
            }
        }
        return false;
    }

    private void logOaidLoadFail() {
        Map<String, String> map = new HashMap<>();
        map.put("result", "103");
        map.put("http_deviceid", DataUtil.getDeviceId());
        map.put("http_oaid", DataUtil.getOaId());
        map.put("system_deviceid", NetworkUtil.getIMEIWithoutRequestPermission());
        SDKReport.report("allin_sdk_deviceid", map);
    }

    /**
     * Result is 101 when there was no response (network error) and the HTTP status code otherwise,
     * for example 500. error_msg is empty when there is no response or no message.
     */
    private void logUploadImeiFail(Response response) {
        Map<String, String> map = new HashMap<>();
        if (response == null) {
            map.put("result", "101");
        } else {
            map.put("result", String.valueOf(response.code()));
        }
        map.put("http_deviceid", DataUtil.getDeviceId());
        map.put("http_oaid", DataUtil.getOaId());
        map.put("system_deviceid", NetworkUtil.getIMEIWithoutRequestPermission());
        map.put("error_msg", response == null || response.message() == null ? "" : response.message());
        SDKReport.report("allin_sdk_deviceid", map);
    }

    private void logUploadImeiStart() {
        Map<String, String> map = new HashMap<>();
        map.put("result", "104");
        map.put("http_deviceid", DataUtil.getDeviceId());
        map.put("http_oaid", DataUtil.getOaId());
        map.put("system_deviceid", NetworkUtil.getIMEIWithoutRequestPermission());
        SDKReport.report("allin_sdk_deviceid", map);
    }

    private void logUploadImeiSuccess() {
        Map<String, String> map = new HashMap<>();
        map.put("result", "1");
        map.put("http_oaid", DataUtil.getOaId());
        map.put("http_deviceid", DataUtil.getDeviceId());
        map.put("system_deviceid", NetworkUtil.getIMEIWithoutRequestPermission());
        SDKReport.report("allin_sdk_deviceid", map);
    }

    private void logUploadOAIDStart() {
        Map<String, String> map = new HashMap<>();
        map.put("result", "105");
        map.put("http_deviceid", DataUtil.getDeviceId());
        map.put("http_oaid", DataUtil.getOaId());
        map.put("system_deviceid", NetworkUtil.getIMEIWithoutRequestPermission());
        SDKReport.report("allin_sdk_deviceid", map);
    }

    /**
     * Reports 201 when READ_PHONE_STATE was granted and 102 when it was denied. Also sends the
     * request code and the activity's simple class name, or "null" when there is no activity.
     */
    private void logUserImeiPermissionResult(Activity activity, boolean success,
            int requestPermissionCode) {
        Flog.d(TAG, "logUserImeiPermissionResult: " + success);
        Map<String, String> map = new HashMap<>();
        map.put("result", success ? "201" : "102");
        map.put("request_permission_code", String.valueOf(requestPermissionCode));
        map.put("request_permission_activity", activity == null ? "null" : activity.getClass().getSimpleName());
        map.put("http_deviceid", DataUtil.getDeviceId());
        map.put("http_oaid", DataUtil.getOaId());
        map.put("system_deviceid", NetworkUtil.getIMEIWithoutRequestPermission());
        SDKReport.report("allin_sdk_deviceid", map);
    }

    /**
     * True only while the remote config asks for identifier collection and no upload has yet been
     * marked successful.
     */
    private static boolean needRequestImei() {
        return CommonConfigManager.needIdentifierCollection() && !DataUtil.hasUploadIMEI();
    }

    /**
     * Synchronized, so overlapping callbacks on one instance cannot send concurrent uploads or
     * interleave the success flag. With shouldRequestPermission true the IMEI lookup may prompt
     * for the phone-state permission; otherwise it only reads what is already allowed. Returns
     * false both when no upload is needed and when the upload fails.
     */
    private synchronized boolean uploadImei(boolean shouldRequestPermission) {
        Flog.v(TAG, "call upload");
        if (!needRequestImei()) {
            Flog.v(TAG, "call no need:isUpload" + DataUtil.hasUploadIMEI() + " config:" + !CommonConfigManager.needIdentifierCollection());
            return false;
        }
        String imei;
        if (shouldRequestPermission) {
            imei = NetworkUtil.getIMEIIfNotThenRequest();
        } else {
            imei = NetworkUtil.getIMEIWithoutRequestPermission();
        }
        // The start event is reported before the IMEI check. A start with no matching success or
        // fail report therefore means no IMEI was available, from the system or from storage.
        logUploadImeiStart();
        //需要检查imei是否可用
        if (TextUtils.isEmpty(imei)) {
            imei = DataUtil.getIMEI();
            if (TextUtils.isEmpty(imei)) {
                //仍然为空则不上传
                Flog.v(TAG, "upload fail without imei");
                return false;
            }
        }
        //更新一遍本地存储的imeis
        DataUtil.updateImei();
        // Only the IMEI is checked for emptiness; the OAID is read from DataUtil at call time and
        // sent as it is.
        if (doActiveRequest(imei, DataUtil.getOaId())) {
            //只有成功了才设定为true
            DataUtil.markUploadIMEISuccess();
            return true;
        }
        return false;
    }

    @Override
    public void onConfigSync() {
        Flog.d(TAG, "onConfigSync: initSuccess" + mInitSuccess);
        // Config sync can arrive before init; in that case nothing is uploaded here and
        // onInitSuccess makes the attempt.
        if (mInitSuccess) {
            uploadImei(true);
        }
    }

    @Override
    public void onForeground() {
        Flog.d(TAG, "onForeground");
        // The foreground, network-connect and privacy-agree triggers never prompt for permission;
        // they retry with whatever IMEI is already readable.
        uploadImei(false);
    }

    @Override
    public void onInitSuccess() {
        Flog.d(TAG, "onInitSuccess");
        mInitSuccess = true;
        uploadImei(true);
    }

    @Override
    public void onLoginSuccess() {
        Flog.d(TAG, "onLoginSuccess");
        //登录成功后更新一遍imei
        DataUtil.updateImei();
    }

    @Override
    public void onNetworkConnectMaiProcess() {
        uploadImei(false);
    }

    @Override
    public void onPrivacyAgree() {
        Flog.d(TAG, "onPrivacyAgree");
        uploadImei(false);
    }

    @Override
    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        Flog.d(TAG, "onRequestPermissionsResult:" + requestCode);
        // Starts true so that results unrelated to READ_PHONE_STATE schedule no retry.
        boolean uploaded = true;
        // Uploads when the request code is the phone-state code and its first result is granted.
        // Otherwise, any result that lists READ_PHONE_STATE, granted or not, still triggers one
        // attempt, which can succeed through the stored-IMEI fallback in uploadImei.
        if (requestCode == PermissionUtil.PermissionType.READ_PHONE_STATE.getRequestCode()
                && grantResults != null
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            uploaded = uploadImei(false);
        } else if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                    uploaded = uploadImei(false);
                    break;
                }
            }
        }

        // Any false result schedules one extra attempt, including the early return when no upload
        // is needed. The attempt is delayed by 300 on the UI thread and then passed to
        // ThreadUtil.execute, so the network call is not made inside the UI-delayed runnable
        // itself.
        if (!uploaded) {
            //上传失败，延迟重试一次
            ThreadUtil.executeUIDelay(new Runnable() {
                @Override
                public void run() {
                    ThreadUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            uploadImei(false);
                        }
                    });
                }
            },300);

        }

        // The grant result is read at the same index as READ_PHONE_STATE in permissions. If
        // grantResults is too short, nothing is reported.
        if (permissions != null && permissions.length > 0) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                    if (grantResults != null && grantResults.length > i) {
                        int grantResult = grantResults[i];
                        boolean isSuccess = grantResult == PackageManager.PERMISSION_GRANTED;
                        logUserImeiPermissionResult(activity, isSuccess, requestCode);
                    }
                    break;
                }
            }
        }
    }
}
