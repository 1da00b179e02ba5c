/*
 * Fetches the app's remote options JSON when the main process starts, stores the raw text through
 * DataUtil.setGloablConfig, and then applies the switches it holds: monitor switches, privacy
 * remind, the log server URL, community task registration and a possible log upload. Most public
 * static getters re-read that stored string through getConfigAsJsonObject on every call and fall
 * back to a per-key default when nothing is stored or it fails to parse. A few getters read
 * MultiGame's GlobalOptionBean instead when running inside a parasitic game. A second request
 * fills the static mAdConfig. onAppStartMainProcess runs the options sync first and the ad request
 * second.
 */
package com.kwai.common.internal.config;

import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.ad.AdConfig;
import com.kwai.common.communityrn.CommunityRNManager;
import com.kwai.common.internal.event.KwaiMonitorClient;
import com.google.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.LogImpl;
import com.kwai.common.internal.manager.LogReportManager;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.internal.report.Statics;
import com.kwai.common.mock.user.bean.UserStatusBean;
import com.kwai.common.option.GameJumpConfigBean;
import com.kwai.common.option.GlobalOptionBean;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.permission.model.PermissionModel;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NetworkUtil;
import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.common.utils.ZipUtils;
import com.kwai.opensdk.MultiGame;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both network calls made from onAppStartMainProcess use OkHttp's blocking execute(), so the
 * dispatcher's calling thread waits until each one finishes or fails.
 */
public class ConfigTask extends TaskDespatchManager.Task {

    private static final String TAG = "ConfigTask";
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes. handleUploadLog compares the log zip's length against it,
     * and only when the upload is neither forced nor on wifi.
     */
    private static final long MAX_UPLOAD_FILE_SIZE_NO_WIFI = 5 * 1024 * 1024; // 5M wifi情况下直接上传，否则压缩文件大小不能超过5M

    /**
     * Written only by updateAdConfig, after a fully successful response. It stays null until then,
     * and a failed refresh leaves the previous value in place.
     */
    private static AdConfig mAdConfig;
    private static String isPerformanceReportStr;
    /**
     * Fallback returned by getSMSType when the stored config has no non-empty "sms_type".
     */
    private static final String DEFAULT_SMS_TYPE = "1794";
    private static final String DEFAULT_BIND_SMS_TYPE = "2268";

    /**
     * Without an app id it returns before doing anything, not even applying the default privacy
     * config. The event's "result" of 1 means only that the HTTP call succeeded. A body whose own
     * "result" is not 1 is neither stored nor applied, and no default is applied in that case. The
     * event is logged for both HTTP outcomes, but not when an exception is thrown.
     */
    private static void syncConfig() {
        // 没有appid时不发起options请求
        if (TextUtils.isEmpty((String) GlobalData.getProperties().get("kwai_app_id"))) {
            return;
        }

        // 无网络情况下，默认隐私开关打开
        if (!NetworkUtil.hasNetwork(GlobalData.getContext())) {
            setDefaultPrivacyConfig();
            return;
        }

        // Nothing here adds a '?' or '&' before "app_id=", so the query separator has to come from
        // the base URL itself.
        String url = KwaiGameConstant.getOptionConfigUrl() + "app_id=" + GlobalData.getProperties().get("kwai_app_id");

        Request.Builder builder = OkHttpManager.getDefaultRequestBuild()
                .get().url(url);

        try {
            Flog.d("syncConfig", String.format("request run %s", url));

            Response rsp = OkHttpManager.getOkHttpClient(null).newCall(builder.build()).execute();
            Map<String, String> stringStringMap = new HashMap<>();
            if (rsp != null && rsp.isSuccessful()) {
                //正常返回结果（和业务undercode成功与否无关）
                stringStringMap.put("result", "1");
                // OkHttp's ResponseBody.string() reads the whole body and closes it, which is why
                // only the failure branch closes rsp explicitly.
                String options = rsp.body().string();
                if (!TextUtils.isEmpty(options)) {
                    JSONObject resultObj = new JSONObject(options);
                    Flog.d("ConfigTask", "options=" + options);
                    // The raw text is stored before onConfigSync runs, so anything that reacts to
                    // the sync and reads the static getters already sees the new values.
                    if (resultObj.optInt("result") == 1) {
                        Flog.e("ConfigTask", "sync config success ");
                        DataUtil.setGloablConfig(options);
                        Flog.d("ConfigTask", "setGloablConfig");
                        TaskDespatchManager.onConfigSync();
                        Flog.d("ConfigTask", "onConfigSync");
                        // 设置热云开关
                        boolean hioSwitch = resultObj.optBoolean("hio_switch", true);
                        KwaiMonitorClient.setHioSwitch(hioSwitch);
                        Flog.d("ConfigTask", "setHioSwitch");
                        boolean reYunSwitch = resultObj.optBoolean("tracking_io_switch", true);
                        KwaiMonitorClient.setReYunSwitch(reYunSwitch);
                        Flog.d("ConfigTask", "setReYunSwitch");
                        // The flag is captured by the callback below, so it is applied only once
                        // the permission info request answers, together with deferring the
                        // phone-state permission request.
                        boolean privacyRemind = resultObj.optBoolean("privacy_remind", true);
                        PermissionRemindManager.getInstance().requestPermissionsInfo((String) GlobalData.getProperties().get("kwai_app_id"), new PermissionModel.PermissionInfoListener() {
                            @Override
                            public void permissionInfoCallback() {
                                PermissionRemindManager.getInstance().setDelayRequestPhoneStatePermission(true);
                                PermissionRemindManager.getInstance().setPrivacyRemind(privacyRemind);
                                LogImpl.getInstance().initDialog(privacyRemind);
                            }
                        });
                        Flog.d("ConfigTask", "privacyRemind");

                        // 设置日志上报服务地址
                        if (resultObj.has("thinking_analytics_host")) {
                            String thinkUrl = resultObj.getString("thinking_analytics_host");
                            if (!TextUtils.isEmpty(thinkUrl)) {
                                LogImpl.getInstance().setServerUrl(thinkUrl);
                            }
                        }

                        // This reads the config stored a few lines above, so it depends on
                        // setGloablConfig having run first.
                        if (ConfigTask.isCommunityEnable()) {
                            TaskDespatchManager.registerTask(CommunityRNManager.getInstance());
                        }

                        // The flag sits at the nested path upload_log.upload_log. If the outer
                        // "upload_log" is not an object, getJSONObject throws. The catch below
                        // then only re-applies privacy remind from the config already stored,
                        // because setDefaultPrivacyConfig writes nothing when a config exists.
                        if (resultObj.has("upload_log") && resultObj.getJSONObject("upload_log").has("upload_log")) {
                            handleUploadLog(resultObj);
                        }
                    }
                }
            } else {
                // Reached for a null or non-2xx response. Any previously stored config survives,
                // and the default privacy config only fills in when nothing is stored yet.
                stringStringMap.put("result", "-1");
                //网络错误
                stringStringMap.put("errorMsg", rsp != null ? rsp.message() : "options response error！");
                setDefaultPrivacyConfig();
                Flog.e("ConfigTask", "sync config fail " + (rsp != null ? rsp.message() : ""));
                if (rsp != null) rsp.close();
            }
            Statics.logAllinEvent("allin_sdk_init_options_result", stringStringMap);
        } catch (Exception e) {
            setDefaultPrivacyConfig();
            Flog.e("ConfigTask", Log.getStackTraceString(e));
        }
    }

    /**
     * The decision runs in this order: not needed, stop; no network, stop; forced, upload; on
     * wifi, upload; otherwise zip the logs and upload only if the zip is at most 5,242,880 bytes.
     * For example, a 4,000,000-byte zip on mobile data is uploaded, while a 6,000,000-byte zip
     * waits for a later trigger. The zip made here serves only as a size check, because the upload
     * call takes null either way.
     */
    private static void handleUploadLog(JSONObject resultObj) throws JSONException {
        JSONObject actionJsonObject = resultObj.getJSONObject("upload_log");
        // Gson maps the inner object's fields onto the bean, so missing fields keep the bean's own
        // defaults.
        UserStatusBean.ActionsBean.UploadLogBean uploadLogBean = new Gson().fromJson(actionJsonObject.getJSONObject("upload_log").toString(), UserStatusBean.ActionsBean.UploadLogBean.class);
        boolean needUpload = uploadLogBean.isNeed_upload();
        boolean forceUpload = uploadLogBean.isForce_upload();
        if (!needUpload) {
            Flog.v(TAG, " 不需要上传 ,cancel next step");
            return;
        }
        if (!NetworkUtil.hasNetwork(GlobalData.getContext())) {
            Flog.v(TAG, " 没有网络，cancel next step");
            return;
        }

        if (forceUpload) {
            Flog.v(TAG, " 当前标记为强制上传，准备上传");
            LogReportManager.uploadLogFileWithDeviceID(null);
            return;
        }

        if (NetworkUtil.isWIFIConnected(GlobalData.getContext())) {
            Flog.v(TAG, " 当前标记为非强制上传，但当前为wifi，准备上传");
            LogReportManager.uploadLogFileWithDeviceID(null);
            return;
        }

        String zipPath = zipLogs();
        // An empty path, meaning zipping failed or there was no root dir, also skips the upload
        // rather than uploading blind.
        if (!TextUtils.isEmpty(zipPath) && new File(zipPath).length() <= MAX_UPLOAD_FILE_SIZE_NO_WIFI) {
            Flog.v(TAG, " 当前标记为非强制上传，当前为非wifi，zip文件大小为：" + new File(zipPath).length() + " 小于5m，直接上传");
            LogReportManager.uploadLogFileWithDeviceID(null);
            return;
        }
        Flog.v(TAG, " 当前标记为非强制上传，当前为非wifi，zip文件大于5m，等下下次触发上传");
    }

    /**
     * The game log directory is added only when one is configured and exists on disk. The archive
     * is written into the SDK root directory.
     */
    private static String zipLogs() {
        File[] srcPaths;
        if (!TextUtils.isEmpty(LogReportManager.getsGameLogDir()) && new File(LogReportManager.getsGameLogDir()).exists()) {
            srcPaths = new File[]{DataUtil.getLogRootDir(GlobalData.getContext()), new File(LogReportManager.getsGameLogDir())};
        } else {
            srcPaths = new File[]{DataUtil.getLogRootDir(GlobalData.getContext())};
        }
        return zipLogs(srcPaths, DataUtil.getRootDir(GlobalData.getContext()));
    }

    /**
     * Any existing log.zip is deleted first, so the size check in handleUploadLog measures this
     * run's archive. Returns "" when there is no target directory or ZipUtils reports failure.
     */
    private static String zipLogs(File[] srcPaths, File zipPath) {
        if (zipPath != null) {
            File zipFile = new File(zipPath, "log.zip");
            if (zipFile.exists()) {
                zipFile.delete();
            }
            if (ZipUtils.zip(srcPaths, zipFile)) {
                return zipFile.getAbsolutePath();
            } else {
                return "";
            }
        }
        return "";
    }

    /**
     * The options sync runs before the ad config fetch, and each blocks in turn.
     */
    @Override
    public void onAppStartMainProcess() {
        // load 加载
        Flog.v("ConfigTask", " onAppStartMainProcess, so load config");
        syncConfig();
        updateAdConfig();
    }

    @Override
    public void onInitSuccess() {
        super.onInitSuccess();
        PermissionRemindManager.getInstance().setSdkIsInit(true);
    }

    /**
     * Like the getters below, each call parses the stored string anew. With no stored or parsable
     * config, or a missing key, the result is false.
     */
    public static boolean isCertForce() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            // 登录强制刷脸
            return jsonObject.optBoolean("cert_force");
        }
        return false;
    }

    public static boolean isCertRequired() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            return jsonObject.optBoolean("cert_required");
        }
        return false;
    }

    /**
     * Inside a parasitic game only GlobalOptionBean counts. If that bean is null the answer is
     * false, with no fallback to the stored config.
     */
    public static boolean isCertActivityEnable() {
        if (MultiGame.getInstance().isInParasiticGame()) {
            GlobalOptionBean globalOption = MultiGame.getInstance().getGlobalOptionBean();
            if (globalOption != null) {
                return globalOption.isEnable_cert_activity();
            }
        } else {
            JSONObject jsonObject = getConfigAsJsonObject();
            if (jsonObject != null) {
                return jsonObject.optBoolean("enable_cert_activity");
            }
        }
        return false;
    }

    public static boolean isBindPhoneActivityEnable() {
        if (MultiGame.getInstance().isInParasiticGame()) {
            GlobalOptionBean globalOption = MultiGame.getInstance().getGlobalOptionBean();
            if (globalOption != null) {
                return globalOption.isEnable_bind_phone_activity();
            }
        } else {
            JSONObject jsonObject = getConfigAsJsonObject();
            if (jsonObject != null) {
                return jsonObject.optBoolean("enable_bind_phone_activity");
            }
        }
        return false;
    }

    public static boolean isFeedBackEnable() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            return jsonObject.optBoolean("feedback_enable", false);
        }
        return false;
    }

    public static boolean isCommunityEnable() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            return jsonObject.optBoolean("game_community_switch", false); // 默认关闭
        }
        return false;
    }

    public static String getCommunityProvider() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            return jsonObject.optString("community_provider");
        }
        return "";
    }

    public static boolean isSdkOldHttpReport() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            // 控制SDK是否使用http上报增值埋点，1：使用0：使用新上报通道
            return jsonObject.optBoolean("sdk_old_http_report", false);
        }
        return false;
    }

    public static String getFeedbackUrl() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            return jsonObject.optString("customer_feedback_url");
        }
        return "";
    }

    public static boolean isCouponEnable() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            return jsonObject.optBoolean("coupon_switch", false); // 默认关闭
        }
        return false;
    }

    public static boolean isCreateAccountForVisitor() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            return jsonObject.optBoolean("create_account_for_visitor", false); // 默认关闭
        }
        return false;
    }

    /**
     * optJSONObject yields null when the key is missing or its value is not a JSON object, so
     * callers get null in all three cases.
     */
    public static JSONObject getCommunicationOperator() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            try {
                return jsonObject.optJSONObject("communication_operator");
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static String getCustomServiceUrl() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            return jsonObject.optString("customer_service_url");
        }
        return "";
    }

    /**
     * Defaults to true both when no config is stored and when the key is missing, so the privacy
     * dialog shows unless the server turns it off.
     */
    public static boolean isShowPrivacyDialog() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            return jsonObject.optBoolean("privacy_remind", true);
        }
        return true;
    }

    public static boolean isKwaiTrackerReport() {
        try {
            JSONObject jsonObject = getConfigAsJsonObject();
            if (jsonObject != null) {
                return jsonObject.optBoolean("is_kwai_tracker_report", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    // 获取手机活体实名游戏要求字段
    public static int getPayWithCertifySwitch() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            return jsonObject.optInt("uncer_recharge_switch");
        }
        return 1; // 默认打开
    }

    /**
     * Unlike isCertActivityEnable, a null GlobalOptionBean falls through to the stored config. A
     * missing "allin_pay_use_ks_unified" counts as 1, so the answer is true, e.g. with config
     * {"result":1}.
     */
    public static boolean isPayUserKSUnified() {
        boolean isInMultiGame = MultiGame.getInstance().isInParasiticGame();
        if (isInMultiGame) {
            GlobalOptionBean option = MultiGame.getInstance().getGlobalOptionBean();
            if (option != null) {
                return option.getAllin_pay_use_ks_unified() == 1;
            }
        }
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            return 1 == jsonObject.optInt("allin_pay_use_ks_unified", 1);
        }
        return true;
    }

    public static boolean isABTestEnable() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            return jsonObject.optBoolean("abtest_enable", false);
        }
        return false;
    }

    /**
     * Returns a fresh JSONObject per call, so changing it does not alter the stored config. Empty
     * storage and parse failures both give null, which every caller treats as "use the default".
     */
    private static JSONObject getConfigAsJsonObject() {
        String gameOptions = DataUtil.getGlobalConfig();
        if (!TextUtils.isEmpty(gameOptions)) {
            JSONObject options = null;
            try {
                options = new JSONObject(gameOptions);
            } catch (Exception e) {
                Flog.e(TAG, e.getMessage());
                return null;
            }
            return options;
        }
        return null;
    }

    public static boolean needAntiAddiction() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            return jsonObject.optBoolean("anti_addiction", false);
        }
        return false;
    }

    public static boolean needAntiAddictionCustomUi() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            return jsonObject.optBoolean("anti_addiction_custom_ui", false);
        }
        return false;
    }

    public static boolean needIdentifierCollection() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            return jsonObject.optBoolean("identifier_collection", false);
        }
        return false;
    }

    public static boolean getAuthorizationRemindSwitch() {
        try {
            JSONObject jsonObject = getConfigAsJsonObject();
            if (jsonObject != null) {
                return jsonObject.optBoolean("ks_certificate_authorization_remind_switch");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 控制邮箱绑定入口显隐
    public static boolean getEmailBindSwitch() {
        try {
            JSONObject jsonObject = getConfigAsJsonObject();
            if (jsonObject != null) {
                return jsonObject.optBoolean("email_bind_switch");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 控制账号注销显隐
    public static boolean getAccountDeleteSwitch() {
        try {
            JSONObject jsonObject = getConfigAsJsonObject();
            if (jsonObject != null) {
                return jsonObject.optBoolean("account_delete_switch");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean getMultiLoginSwitch() {
        try {
            JSONObject jsonObject = getConfigAsJsonObject();
            if (jsonObject != null) {
                return jsonObject.optBoolean("device_management_switch");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Gson maps the whole options object onto GameJumpConfigBean, so keys the bean lacks are
     * ignored. Returns null when nothing is stored or mapping throws.
     */
    public static GameJumpConfigBean getGameJumpConfig() {
        try {
            JSONObject jsonObject = getConfigAsJsonObject();
            if (jsonObject != null) {
                Gson gson = new Gson();
                GameJumpConfigBean configBean = gson.fromJson(jsonObject.toString(), GameJumpConfigBean.class);
                return configBean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 设置默认隐私开关状态，按打开处理
     */
    private static void setDefaultPrivacyConfig() {
        // Writes {"privacy_remind":true} only when nothing is stored, so a config saved on an
        // earlier run survives an offline start. If that config holds privacy_remind false, false
        // is what gets applied below.
        String globalConfig = DataUtil.getGlobalConfig();
        if (TextUtils.isEmpty(globalConfig)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("privacy_remind", true);
                DataUtil.setGloablConfig(jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PermissionRemindManager.getInstance().setPrivacyRemind(isShowPrivacyDialog());
    }
    /**
     * The value is URL-decoded as UTF-8. If decoding throws, the raw encoded string is returned
     * unchanged.
     */
    public static String getPrivacyRemindContent() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            String privacyRemindContent = jsonObject.optString("privacy_remind_content", "");
            if (!TextUtils.isEmpty(privacyRemindContent)) {
                try {
                    privacyRemindContent = URLDecoder.decode(privacyRemindContent, "utf-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return privacyRemindContent;
        }
        return "";
    }


    public static boolean isProcessMemoryIntervalReset() {
        try {
            JSONObject jsonObject = getConfigAsJsonObject();
            if (jsonObject != null) {
                return jsonObject.optBoolean("is_process_memory_interval_rest", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static long getProcessMemoryInterval() {
        try {
            JSONObject jsonObject = getConfigAsJsonObject();
            if (jsonObject != null) {
                // 1000 is returned both when the key is missing and when no config is stored.
                return jsonObject.optLong("process_memory_interval", 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1000;
    }

    public static String getLastFrameVideoUrl() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            return jsonObject.optString("share_back_paste_url", "");
        }
        return "";
    }

    public static boolean enableAutoAppendLastFrameVideo() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            // 远程控制是否连续生成视频功能
            return jsonObject.optBoolean("enable_auto_share_back_paste", false);
        }
        return false;
    }

    /**
     * With no non-empty "passport_sid", an id is built from the app id; for app id "123" that
     * gives "gamezt_123.api".
     */
    public static String getPassportSID() {
        String sid = "";
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            sid = jsonObject.optString("passport_sid");
        }
        return TextUtils.isEmpty(sid) ? "gamezt_" + DataUtil.getAppId() + ".api" : sid;
    }

    /**
     * Each key must parse as an integer, and each value must be the text of a JSON object.
     * optString on an object value yields its JSON text, which is parsed again here. Entries
     * failing either test are dropped quietly: {"1":{"a":2},"x":{}} yields a map holding only key
     * 1. Returns null for empty input or an unparsable outer object.
     */
    private static Map<Integer, JSONObject> parseConfigADDrift(String adDrift) {
        if (!TextUtils.isEmpty(adDrift)) {
            try {
                Map<Integer, JSONObject> adDrifts = new HashMap<>();
                JSONObject jsonObject = new JSONObject(adDrift);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = jsonObject.optString(key);
                    try {
                        int productType = Integer.parseInt(key);
                        JSONObject jsonValue = new JSONObject(value);
                        adDrifts.put(productType, jsonValue);
                    } catch (Exception e) {
                        //ignore
                    }
                }
                return adDrifts;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public static String getSMSType() {
        String smsType = "";
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            smsType = jsonObject.optString("sms_type");
        }

        if (TextUtils.isEmpty(smsType)) {
            smsType = DEFAULT_SMS_TYPE;
        }
        return smsType;
    }

    public static boolean getSFActivitySwitch() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            return jsonObject.optBoolean("spring_festival_activity_switch", false);
        }
        return false;
    }

    /**
     * The initial "2268" is overwritten by optString whenever a config exists; a missing key then
     * gives "". The empty check below restores the same value through DEFAULT_BIND_SMS_TYPE.
     */
    public static String getChangeBindPhoneSMSType() {
        String smsType = "2268";
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            smsType = jsonObject.optString("change_bind_phone_sms_type");
        }

        if (TextUtils.isEmpty(smsType)) {
            smsType = DEFAULT_BIND_SMS_TYPE;
        }
        return smsType;
    }

    /**
     * The value is split on commas without trimming, so "10, 11" yields "10" and " 11". A string
     * of only commas, such as ",", splits to an empty array and returns null, just like a missing
     * key.
     */
    public static Collection<String> getWechatPayBugOsVersion() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            String versionStr = jsonObject.optString("pay_unsuited_os");
            if (!TextUtils.isEmpty(versionStr)) {
                CopyOnWriteArrayList<String> result = new CopyOnWriteArrayList<>();
                String[] versionArray = versionStr.split(",");
                if (versionArray != null && versionArray.length > 0) {
                    for (String s : versionArray) {
                        result.add(s);
                    }
                    return result;
                }
            }
        }
        return null;
    }

    // 渠道拉起侧，是否允许GAME服务器展示分组
    public static int getServerGroupPageSize() {
        int pageSize = 0;
        try {
            JSONObject jsonObject = getConfigAsJsonObject();
            if (jsonObject != null) {
                pageSize = jsonObject.optInt("game_server_page_size");
                return pageSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageSize;
    }

    // 获取客服链接地址
    public static String getCustomServiceIMUrl() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            return jsonObject.optString("customer_service_im_url");
        }
        return "";
    }
    // 直播屏蔽模式设置
    public static int getLiveMode() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            return jsonObject.optInt("live_mode", 0);
        }
        return 0;
    }
    /**
     * Returns the cached value at once and refreshes it in the background. The first call can
     * therefore return null, and a refreshed value shows up only on a later call.
     */
    public static AdConfig getAdConfig() {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                updateAdConfig();
            }
        });
        return mAdConfig;
    }

    /**
     * Blocks the calling thread on the ad request, then returns whatever mAdConfig holds. That may
     * still be the old value or null if the request failed.
     */
    public static AdConfig getAdConfigSync() {
        updateAdConfig();
        return mAdConfig;
    }

    /**
     * This URL adds its own "?app_id=", unlike syncConfig's. A new AdConfig is filled completely
     * before being assigned, so readers of mAdConfig never see a half-built one. A body whose
     * "result" is not 1 is only logged.
     */
    private static void updateAdConfig() {
        try {
            Request.Builder builder = OkHttpManager.getDefaultRequestBuild()
                    .get()
                    .url(KwaiGameConstant.getAdDift() + "?app_id=" + DataUtil.getAppId());

            Response rsp = OkHttpManager.getOkHttpClient(null).newCall(builder.build()).execute();
            if (rsp != null) {
                if (rsp.isSuccessful()) {
                    String response = rsp.body().string();
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject resultObj = new JSONObject(response);
                        if (1 == resultObj.optInt("result")) {
                            //解析返回的广告配置项
                            AdConfig adConfig = new AdConfig();
                            adConfig.type = resultObj.optInt("ad_product");
                            JSONArray array = resultObj.optJSONArray("ad_priority");
                            if (array != null) {
                                // The priority list is set only when the array is non-empty, so an
                                // empty array leaves types at AdConfig's own default.
                                if (array.length() > 0) {
                                    List<Integer> list = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        // optInt gives 0 for any entry that is not numeric.
                                        list.add(array.optInt(i));
                                    }
                                    adConfig.types = list;
                                }
                            }
                            String adDrift = resultObj.optString("ad_drift");
                            if (!TextUtils.isEmpty(adDrift)) {
                                adConfig.adDrifts = parseConfigADDrift(adDrift);
                            }
                            mAdConfig = adConfig;
                        } else {
                            Flog.d("AdConfig", response);
                        }
                    } else {
                        Flog.d("AdConfig", "result:" + null);
                    }
                } else {
                    Flog.d("AdConfig", "request:fail/" + rsp.code() + " " + rsp.message());
                    // Closed only here; on the success path string() already closed the body.
                    rsp.close();
                }
            } else {
                Flog.d("AdConfig", "request:" + null);
            }
        } catch (Exception e) {
            Flog.d("AdConfig", "" + e);
        }
    }

    public static boolean isSupportHardDecode() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            return jsonObject.optBoolean("hardware_decoding", false); // 默认false不开硬解
        }
        return false;
    }

    /**
     * A stored config without "ad_show_pay_rate" yields NaN from org.json's optDouble, whereas no
     * config at all yields 0.
     */
    public static double getADShowPayRate() {
        JSONObject jsonObject = getConfigAsJsonObject();
        if (jsonObject != null) {
            return jsonObject.optDouble("ad_show_pay_rate");
        }
        return 0;
    }
}
