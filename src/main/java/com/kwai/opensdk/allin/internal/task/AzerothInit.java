/*
 * Configures the Azeroth middleware once per process from onAppCreate, passing an InitParams whose
 * anonymous parts supply network settings, empty camera values and common device, app and user
 * values. The common getters are evaluated on each call, reading static state here (the
 * Application, the optional LiveInfo from setAccountInfo, the cached debug flag and the last user
 * id) together with AllInSDKClient, MultiGame and DataUtil. This lets setAccountInfo run after
 * init and still change what later getter calls return. Network errors seen by the log interceptor
 * are also sent as an SDK report through reportAzerothError.
 */
package com.kwai.opensdk.allin.internal.task;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.live.LiveInfo;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NoneUtil;
import com.kwai.middleware.azeroth.Azeroth;
import com.kwai.middleware.azeroth.configs.InitCameraSdkParams;
import com.kwai.middleware.azeroth.configs.InitCommonParams;
import com.kwai.middleware.azeroth.configs.InitParams;
import com.kwai.middleware.azeroth.network.BaseApiParams;
import com.kwai.middleware.azeroth.network.InitApiRequesterParams;
import com.kwai.middleware.azeroth.utils.ArrayUtils;
import com.kwai.opensdk.MultiGame;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * 采集整理 基本信息
 */

public class AzerothInit {
    private static final String TAG = "AzerothInit";

    /**
     * Key under which getUserId persists, through DataUtil, the last game id seen outside a
     * parasitic game.
     */
    private static final String ALLIN_GAME_ID = "ALLIN_GAME_ID";

    /**
     * Set before Azeroth.get().init runs, so every later onAppCreate returns early, even if that
     * first init threw.
     */
    private static boolean isAzerothInit = false;
    private static Application mApplication;
    /**
     * When non-null, the product name, user id and passport service id and token come from it
     * instead of the game client; it is set only through setAccountInfo.
     */
    private static LiveInfo liveInfo;
    /**
     * Null means not yet computed; filled only inside isDebugMode while the All_ tag is loggable
     * at DEBUG, then kept for the life of the process.
     */
    private static Boolean mIsDebug = null;
    /**
     * Last game id handed out by getUserId; compared with the current id so the persisted copy is
     * rewritten only when the id changes or is cleared.
     */
    private static String userId;

    /**
     * Null until onAppCreate has run, then the Application from the first call.
     */
    public static Application getApplication() {
        return mApplication;
    }

    /**
     * Captures application for getContext and getDeviceId below, so those getters use the instance
     * from this first call.
     */
    public static void onAppCreate(final Application application) {
        Flog.d(TAG, "begin base init Azeroth...");

        if(isAzerothInit){
            Flog.d(TAG, "Azeroth has init");
            return;
        } else {
            isAzerothInit = true;
        }

        mApplication = application;

        // The parameter object is built here, but its getters run whenever Azeroth calls them, so
        // they see the static fields as they are at that moment.
        Azeroth.get().init(new InitParams() {

            @Override
            public InitApiRequesterParams getApiRequesterParams() {
                return new InitApiRequesterParams() {
                    @Override
                    public List<String> getHosts() {
                        return ArrayUtils.asArrayList("api.service-one.example","api.service-two.example");
                    }

                    @Override
                    public boolean useHttps() {
                        return true;
                    }

                    // A standard SSL socket factory is requested only when Azeroth reports it is
                    // not in debug mode.
                    @Override
                    public boolean useStandardSSLSocketFactory() {
                        return !Azeroth.get().isDebugMode();
                    }

                    @Override
                    public BaseApiParams getApiParams() {
                        return new BaseApiParams();
                    }

                    public String apiTraceContext() {
                        return null;
                    }

                    // Builds a new list on each call holding one log interceptor at BASIC level;
                    // normal lines go to Flog at debug level, and errors are both logged and sent
                    // as an SDK report.
                    @Override
                    public List<Interceptor> getCustomApiInterceptors() {
                        List<Interceptor> interceptors = new ArrayList<Interceptor>();
                        AzerothLogInterceptor interceptor = new AzerothLogInterceptor(new AzerothLogInterceptor.Logger() {
                            @Override
                            public void log(String message) {
                                Flog.d(TAG, message);
                            }

                            @Override
                            public void logError(String msg) {
                                Flog.e(TAG, "error:" + msg);
                                reportAzerothError(msg);
                            }
                        });
                        interceptor.setLevel(AzerothLogInterceptor.Level.BASIC);
                        interceptors.add(interceptor);
                        return interceptors;
                    }

                    public boolean enableSecuritySig3() {
                        return false;
                    }

                    @Override
                    public void reprocessOkHttpClientBuilder(OkHttpClient.Builder builder) {

                    }
                };
            }

            @Override
            public InitCameraSdkParams getCameraSdkParams() {
                // Every camera value is left unknown: object results are null and numeric results
                // are zero.
                return new InitCameraSdkParams() {
                    @Override
                    public Long getHardwareEncodeTestSuccessAverageCostTime() {
                        return null;
                    }

                    @Override
                    public Integer getHardwareEncodeTestSuccessResolution() {
                        return null;
                    }

                    @Override
                    public int getScreenWidth() {
                        return 0;
                    }

                    @Override
                    public int getScreenHeight() {
                        return 0;
                    }

                    @Override
                    public String getSocName() {
                        return null;
                    }

                    @Override
                    public long getRomAvailableSize() {
                        return 0;
                    }

                    @Override
                    public long getMemoryTotalSize() {
                        return 0;
                    }

                    @Override
                    public int getCpuMaxFrequency() {
                        return 0;
                    }

                    @Override
                    public long getRomTotalSize() {
                        return 0;
                    }

                    @Override
                    public Boolean isHardwareEncodeCrashHappened() {
                        return null;
                    }

                    @Override
                    public long getMemoryAvailableSize() {
                        return 0;
                    }

                    @Override
                    public int getCpuCoreCount() {
                        return 0;
                    }

                    @Override
                    public String getBoardPlatform() {
                        return null;
                    }

                    @Override
                    public Boolean isHardwareEncodeTestResult() {
                        return null;
                    }
                };
            }

            @Override
            public InitCommonParams getCommonParams() {
                return new InitCommonParams() {
                    @Override
                    public String getPlatform() {
                        return "android";
                    }

                    @Override
                    public String getCountryIso() {
                        return Locale.getDefault().getCountry();
                    }

                    // The LiveInfo certificate kpn wins when account info is set; otherwise the
                    // current parasitic app id from MultiGame is used.
                    @Override
                    public String getProductName() {
                        if (liveInfo != null) {
                            return liveInfo.getCertificateKpn();
                        }
                        return MultiGame.getInstance().getCurrentParasiticAppId();
                    }

                    @Override
                    public String getPassportPassToken() {
                        return "";
                    }

                    @Override
                    public double getLongitude() {
                        return 0;
                    }

                    @Override
                    public String getChannel() {
                        return AllInSDKClient.getChannel();
                    }

                    @Override
                    public String getAppVersion() {
                        return DataUtil.getAppVersionName();
                    }

                    @Override
                    public String getVersion() {
                        // String form of the version code, e.g. code 42 gives "42".
                        return "" + DataUtil.getAppVersionCode();
                    }

                    // Outside the oversea environment the device id is always returned; inside it,
                    // the id is returned only when the oversea privacy state for this application
                    // is true, and "0" otherwise.
                    @Override
                    public String getDeviceId() {
                        if (GlobalData.isOverseaEnv()) {
                            return PermissionRemindManager.getInstance().getOverseaPrivacyState(application) ? DataUtil.getDeviceId() : "0";
                        } else {
                            return DataUtil.getDeviceId();
                        }
                    }

                    @Override
                    public String getGlobalId() {
                        return DataUtil.getGlobalId();
                    }

                    // LiveInfo's user id takes precedence; otherwise the client's game id is used,
                    // replaced by the parasitic game id while inside a parasitic game. A valid id
                    // that differs from userId is cached and, outside parasitic games, persisted
                    // under ALLIN_GAME_ID before being returned. With no valid id, an empty cache
                    // falls back to the persisted id, while a still-cached id is cleared from
                    // memory and storage and "" is returned.
                    @Override
                    public String getUserId() {
                        if (liveInfo != null) {
                            return liveInfo.getUserId();
                        }

                        String tempGameId = AllInSDKClient.getGameId();

                        if (MultiGame.getInstance().isInParasiticGame()) {
                            tempGameId = MultiGame.getInstance().getCurrentParasiticGameId();
                        }

                        if (NoneUtil.isValidString(tempGameId)) {
                            if (!tempGameId.equals(userId)) {
                                userId = tempGameId;
                                /*子游戏userId 不通过ALLIN_GAME_ID 持久化*/
                                if (!MultiGame.getInstance().isInParasiticGame()) {
                                    DataUtil.saveSPValue(ALLIN_GAME_ID, userId);
                                }
                            }
                            return tempGameId;
                        } else {
                            // Example: after "123" was cached and saved, an empty game id makes
                            // the next call clear both and return ""; after a process restart
                            // userId starts null, so the persisted id is returned instead.
                            if (!NoneUtil.isValidString(userId)) {
                                return DataUtil.getSPValue(ALLIN_GAME_ID);
                            } else {
                                userId = null;
                                DataUtil.saveSPValue(ALLIN_GAME_ID, "");
                            }
                        }
                        return "";
                    }

                    @Override
                    public boolean isTestMode() {
                        return false;
                    }

                    @Override
                    public boolean isSensitiveParamsEncrypted() {
                        return false;
                    }

                    // Returns false whenever the All_ tag is not loggable at DEBUG, without
                    // touching the cache. Once loggable, the first call reads key_debug_mode from
                    // the kanas.properties asset and caches Boolean.valueOf of it, so a missing
                    // key or any value but a case-insensitive "true" gives false, and later calls
                    // reuse that answer even if the asset changes.
                    @Override
                    public boolean isDebugMode() {
                        if (Log.isLoggable("All_", Log.DEBUG)) {
                            if (mIsDebug == null) {

                                Map<String, String> config = AllInSdkUtil.getAssetConfigLines(GlobalData.getContext(), "kanas.properties");

                                mIsDebug = Boolean.valueOf(config.get("key_debug_mode"));
                            }
                            return mIsDebug;
                        }
                        return false;
                    }

                    // Language and region joined by a hyphen, e.g. en_US gives "en-US"; a locale
                    // without a country gives a trailing hyphen such as "en-".
                    @Override
                    public String getLanguage() {
                        Locale locale = Locale.getDefault();
                        return locale.getLanguage() + "-" + locale.getCountry();
                    }

                    // Passport service id and token come only from LiveInfo and are "" when no
                    // account info is set.
                    @Override
                    public String getPassportServiceID() {
                        if (liveInfo != null) {
                            return liveInfo.getCertificateSid();
                        }
                        return "";

                    }

                    @Override
                    public String getPassportServiceToken() {
                        if (liveInfo != null) {
                            return liveInfo.getCertificateToken();
                        }
                        return "";
                    }


                    @Override
                    public String getPassportServiceSecurity() {
                        return "";
                    }

                    @Override
                    public double getLatitude() {
                        return 0;
                    }

                    // Manufacturer with the model in parentheses, e.g. "Maker(Model1)".
                    @Override
                    public String getManufacturerAndModel() {
                        return Build.MANUFACTURER
                                + "("
                                + Build.MODEL
                                + ")";
                    }

                    // Logged in means AllInSDKClient has a non-empty game id; unlike getUserId
                    // this ignores LiveInfo and parasitic games.
                    @Override
                    public boolean isLogined() {
                        return !TextUtils.isEmpty(AllInSDKClient.getGameId());
                    }

                    public boolean isLowPhone() {
                        return false;
                    }

                    @Override
                    public Application getContext() {
                        return application;
                    }

                    // Prefixes the OS release, e.g. release 13 gives "ANDROID_13".
                    @Override
                    public String getSysRelease() {
                        return "ANDROID_" + Build.VERSION.RELEASE;
                    }

                    @Override
                    public String getHotFixPatchVersion() {
                        return "";
                    }

                    // Opens preferences through GlobalData's context rather than the captured
                    // application.
                    @Override
                    public SharedPreferences getSharedPreferences(String name, int mode) {
                        return GlobalData.getContext().getSharedPreferences(name, mode);
                    }

                    @Override
                    public boolean enableSyncConfig() {
                        return false;
                    }

                    public boolean isAgreePrivacy() {
                        return PermissionRemindManager.getInstance().getPrivacyAgreeState();
                    }

                    @Override
                    public Intent createIntentWithAnyUri(Context context, Uri data) {
                        return null;
                    }

                    @Override
                    public Intent createIntentWithAnyUri(Context context, Uri data, boolean addFlagActivityClearTask, boolean addFlagActivityClearTop) {
                        return null;
                    }

                    public String getOaid() {
                        return DataUtil.getOaId();
                    }
                };
            }

            @Override
            public long sdkConfigRequestBkgIntervalMs() {
                return 0;
            }
        });
    }

    /**
     * Sends the error text as errorMsg with type Azeroth under the allin_sdk_kanas_error event;
     * its only caller shown is the interceptor's logError.
     */
    private static void reportAzerothError(String msg) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "Azeroth");
        map.put("errorMsg", msg);
        SDKReport.report("allin_sdk_kanas_error", map);
    }

    /**
     * Can be called before or after onAppCreate because the common getters read liveInfo on every
     * call; passing null switches them back to the game-client values.
     */
    public static void setAccountInfo(LiveInfo info) {
        liveInfo = info;
    }
}
