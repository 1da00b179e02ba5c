/*
 * Launcher-level bridge, a singleton answering game-side calls that pass a JSONObject. Most
 * methods are thin getters or setters over AllInSDKClient, GlobalData, CommonConfig and EnvSpUtil.
 * init and uploadLog are asynchronous: the pending request is looked up in userListenerMap under
 * "init" or "uploadLog" when the SDK callback fires. It is answered with
 * AllinBridge.sendAllinResponse and then removed, so the caller must have registered that entry
 * before the callback arrives.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import android.text.TextUtils;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.ILog;
import com.kwai.common.internal.manager.LogReportManager;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.EnvSpUtil;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherBridge extends BaseBridge {
    private static LauncherBridge INSTANCE = new LauncherBridge();
    private final String TAG = LauncherBridge.class.getSimpleName();
    private static final String STAGING_TEST_APPID = "YOUR_STAGING_TEST_APP_ID";
    private static final String ONLINE_APPID = "YOUR_ONLINE_APP_ID";
    private LogReportManager.LogUploadListener logUploadListener;

    private LauncherBridge() {
    }

    public static LauncherBridge getInstance() {
        return INSTANCE;
    }

    /**
     * Maps the bridge's numeric level to ILog levels: 0 DEBUG, 1 INFO, 2 WARN, 3 ERROR. Any other
     * value, such as 7 or -1, falls back to DEBUG.
     */
    private ILog.LogLevel getLogLevel(int level) {
        switch (level) {
            case 0:
                return ILog.LogLevel.DEBUG;
            case 1:
                return ILog.LogLevel.INFO;
            case 2:
                return ILog.LogLevel.WARN;
            case 3:
                return ILog.LogLevel.ERROR;
            default:
                return ILog.LogLevel.DEBUG;

        }
    }

    public String getChannel(JSONObject data) {
        String channel = AllInSDKClient.getChannel();
        Flog.d(TAG, "getChannel: " + channel);
        return channel;
    }

    /**
     * Returns a JSON string of the current CommonConfig (scopes, channel, market channel, appId,
     * channel SDK version). "env" is "staging" when KwaiGameConstant.isUserTest is set and
     * "release" otherwise.
     */
    public String getConfig(JSONObject data) throws JSONException {
        {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            List<String> scope = CommonConfig.getInstance().getScope();
            for (String s : scope) {
                jsonArray.put(s);
            }
            jsonObject.put("scopes", jsonArray);
            if (KwaiGameConstant.isUserTest) {
                jsonObject.put("env", "staging");
            } else {
                jsonObject.put("env", "release");
            }

            jsonObject.put("channel", CommonConfig.getInstance().getChannel());
            jsonObject.put("marketChannel", CommonConfig.getInstance().getPublishAppMarket());
            jsonObject.put("appId", CommonConfig.getInstance().getAppId());
            jsonObject.put("channelSdkVersion", CommonConfig.getInstance().getChannelSdkVersion());
            return jsonObject.toString();

        }
    }

    public String getDeviceId(JSONObject data) {
        String deviceId = DataUtil.getDeviceId();
        Flog.d(TAG, "getDeviceId: " + deviceId);
        return deviceId;
    }

    public int getGameEnv(JSONObject data) {
        EnvSpUtil.AllInEnv allInEnv = EnvSpUtil.getAllInEnv(GlobalData.getContext());
        int value = allInEnv.value;
        Flog.d(TAG, "result: " + value);
        return value;

    }

    /**
     * Created lazily once and reused for every uploadLog call. Each result answers whichever
     * request is stored under "uploadLog" at that moment.
     */
    public LogReportManager.LogUploadListener getLogUploadListener() {
        if (logUploadListener == null) {
            logUploadListener = new LogReportManager.LogUploadListener() {
                @Override
                public void onResult(int i, String s) {

                    JSONObject jsonObject = userListenerMap.get("uploadLog");
                    JSONObject errCode = new JSONObject();
                    try {
                        errCode.put("code", i);
                        errCode.put("msg", s);
                        Flog.d(TAG, "onPayCallback error onError: " + s);
                        // The code and message are passed as the third argument to
                        // sendAllinResponse for every result, with null in the second.
                        AllinBridge.getInstance().sendAllinResponse(jsonObject, null, errCode);
                        // Removal happens only after a successful send; if building the JSON
                        // throws, the "uploadLog" entry stays in the map.
                        userListenerMap.remove("uploadLog");
                    } catch (JSONException e) {
                        Flog.d(TAG, "uploadLog: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            };
        }
        return logUploadListener;
    }

    public String getMarketChannel(JSONObject data) {
        String publishAppMarket = GlobalData.getPublishAppMarket();
        Flog.d(TAG, "marketchannel: " + publishAppMarket);
        return publishAppMarket;
    }

    public String getSDKVersion(JSONObject data) {
        String version = AllInSDKClient.getVersion();
        Flog.d(TAG, "getSDKVersion: " + version);
        return version;
    }

    public void init(JSONObject data) {
        Flog.d(TAG, "init start!");
        JSONObject userData = null;
        String gameName = "";
        boolean isAllInApkUpgradeCustomUI = false;
        try {
            // "config" is read as a string and parsed as JSON. If it is missing or unparsable,
            // gameName stays "" and custom upgrade UI stays off, but init still proceeds.
            userData = new JSONObject(data.getString("config"));
            gameName = userData.optString("gameName");
            isAllInApkUpgradeCustomUI = userData.optBoolean("isAllInApkUpgradeCustomUI", false);
        } catch (JSONException e) {
            e.printStackTrace();
            Flog.d(TAG, "init get gameName error!");
        }

        int[] pageIds = {};
        AllInSDKClient.init(false, new AllInInitListener() {
            @Override
            public void onError(int code, String msg) {
                Flog.d(TAG, "init onError: code: " + code + " msg: " + msg);
                JSONObject jsonObject = userListenerMap.get("init");
                JSONObject errCode = new JSONObject();
                try {
                    errCode.put("code", code);
                    errCode.put("msg", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Failure goes out with the error object in the second argument and null data;
                // success below uses the opposite slots.
                AllinBridge.getInstance().sendAllinResponse(jsonObject, errCode, null);
                userListenerMap.remove("init");
            }

            @Override
            public void onSuccess(String channel) {
                Flog.d(TAG, "init success: " + channel);
                JSONObject jsonObject = userListenerMap.get("init");
                // Success payload nests channel, appId and market channel under "launchData".
                JSONObject data = new JSONObject();
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("channel", channel);
                    obj.put("appId", KwaiAPIFactory.getAppId());
                    obj.put("marketChannel", GlobalData.getPublishAppMarket());
                    data.put("launchData", obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinResponse(jsonObject, null, data);
                userListenerMap.remove("init");
            }
        }, gameName, pageIds, isAllInApkUpgradeCustomUI ? AllinApkUpgradeBridge.getInstance().getAllInApkUpgradeCustomUI() : null);
    }


    public boolean isMock(JSONObject data) {
        Flog.d(TAG, "isMock = " + AllInSDKClient.isMock);
        return AllInSDKClient.isMock;
    }

    public boolean isOversea(JSONObject data) {
        boolean isOversea = GlobalData.isOverseaEnv();
        Flog.d(TAG, "isOversea: " + isOversea);
        return isOversea;
    }

    /**
     * Default level 0 means DEBUG; an empty or missing message is dropped without logging.
     */
    public void log(JSONObject data) {
        int level = data.optInt("level", 0);
        String message = data.optString("message");
        Flog.d(TAG, "log: ");
        if (TextUtils.isEmpty(message)) {
            Flog.d(TAG, "log: message is null!");
            return;
        }
        AllInSDKClient.printlnLog(getLogLevel(level), message);
    }

    public void logDebug(JSONObject data) {
        String message = data.optString("message");
        if (TextUtils.isEmpty(message)) {
            Flog.d(TAG, "log: message is null!");
            return;
        }
        AllInSDKClient.printlnLog(ILog.LogLevel.DEBUG, message);
    }

    public void logError(JSONObject data) {
        String message = data.optString("message");
        if (TextUtils.isEmpty(message)) {
            Flog.d(TAG, "log: message is null!");
            return;
        }
        AllInSDKClient.printlnLog(ILog.LogLevel.ERROR, message);
    }

    public void logInfo(JSONObject data) {
        String message = data.optString("message");
        if (TextUtils.isEmpty(message)) {
            Flog.d(TAG, "log: message is null!");
            return;
        }
        AllInSDKClient.printlnLog(ILog.LogLevel.INFO, message);
    }

    public void logWarn(JSONObject data) {
        String message = data.optString("message");
        if (TextUtils.isEmpty(message)) {
            Flog.d(TAG, "log: message is null!");
            return;
        }
        AllInSDKClient.printlnLog(ILog.LogLevel.WARN, message);
    }

    /**
     * The property is written even when appId is empty; the return value reports only whether a
     * non-empty id was given.
     */
    public boolean setAppId(JSONObject data) {
        String appId = data.optString("appId", "");
        Flog.d(TAG, "setAppId: " + appId);
        GlobalData.getProperties().setProperty("kwai_app_id", appId);
        return !TextUtils.isEmpty(appId);
    }

    /**
     * Parses the "configs" string and updates CommonConfig field by field. Scopes are replaced
     * only for a non-empty array, and empty strings leave existing values untouched, so this call
     * cannot clear a field. A non-string scope element fails the cast and returns false, after any
     * earlier setters have already run. All exceptions are caught, so the declared JSONException
     * does not escape.
     */
    public boolean setConfig(JSONObject data) throws JSONException {
        try {
            String configs = data.optString("configs");
            JSONObject jsonObject = new JSONObject(configs);
            JSONArray scopesArray = jsonObject.optJSONArray("scopes");
            List<String> scopesList = new ArrayList<>();
            if (scopesArray != null && scopesArray.length() > 0) {
                for (int i = 0; i < scopesArray.length(); i++) {
                    scopesList.add((String) scopesArray.get(i));
                }
                CommonConfig.getInstance().setScope(scopesList);
            }
            String uid = jsonObject.optString("userId");
            if (!TextUtils.isEmpty(uid)) {
                CommonConfig.getInstance().setUserId(uid);
            }
            String zoneId = jsonObject.optString("zoneId");
            if (!TextUtils.isEmpty(zoneId)) {
                CommonConfig.getInstance().setZoneId(zoneId);
            }
            String serverId = jsonObject.optString("serverId");
            if (!TextUtils.isEmpty(serverId)) {
                CommonConfig.getInstance().setServerId(serverId);
            }
            String scenes = jsonObject.optString("scenes");
            if (!TextUtils.isEmpty(scenes)) {
                CommonConfig.getInstance().setScenes(scenes);
            }
            String extension = jsonObject.optString("extension");
            if (!TextUtils.isEmpty(extension)) {
                CommonConfig.getInstance().setExtension(extension);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean switchGameEnv(JSONObject data) {
        int networkType = data.optInt("networkType", 0);
        Flog.d(TAG, "switchGameEnv: " + networkType);
        EnvSpUtil.AllInEnv env;
        // Only 0 (also the default when absent) selects ONLINE; any other value, e.g. 2, selects
        // STAGING_TEST.
        if (networkType == 0) {
            env = EnvSpUtil.AllInEnv.ONLINE;
        } else {
            env = EnvSpUtil.AllInEnv.STAGING_TEST;
        }
        // The choice is persisted through the last resumed activity as context, and the method
        // returns true regardless.
        EnvSpUtil.setAllInEnv(ActivityLifeCycleManager.getInstance().getLastActivity(), env);
        return true;
    }

    public void uploadLog(JSONObject data) {
        String flagName = data.optString("flagName", "");
        Flog.d(TAG, "uploadLog: " + flagName);
        // The result comes back later through the shared listener, which answers the pending
        // "uploadLog" request.
        AllInSDKClient.uploadLog(flagName, getLogUploadListener());
    }

}
