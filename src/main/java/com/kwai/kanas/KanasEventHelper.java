/*
 * Builds the common metadata attached to each report event: identity, app, device, network,
 * location and experiment packages, plus time zone and session id, and offers small builders for
 * element and URL packages. buildCommonReportEvent is the entry point; it calls
 * buildCommonPackage, which gathers values from the config, the agent and common params on every
 * call. Only the ISP and time zone strings (per instance) and the package info (static) are
 * cached. A separate static path resolves a persistent device identifier for getDeviceId, keeping
 * copies in the system setting, an external storage file and shared preferences in step with each
 * other.
 */
package com.kwai.kanas;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.util.Log;

import com.kuaishou.protobuf.log.event.nano.ClientEvent;
import com.kuaishou.protobuf.log.nano.ClientBase;
import com.kuaishou.protobuf.log.nano.ClientCommon;
import com.kuaishou.protobuf.log.nano.ClientLog;
import com.kwai.kanas.identity.AndroidIdBlacklist;
import com.kwai.kanas.interfaces.CommonParams;
import com.kwai.kanas.interfaces.KanasAgent;
import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.interfaces.Supplier;
import com.kwai.kanas.location.Location;
import com.kwai.kanas.page.PageRecord;
import com.kwai.kanas.prefs.KanasPrefs;
import com.kwai.middleware.azeroth.Azeroth;
import com.kwai.middleware.azeroth.configs.InitCommonParams;
import com.kwai.middleware.azeroth.utils.Charsets;
import com.kwai.middleware.azeroth.utils.FileUtils;
import com.kwai.middleware.azeroth.utils.NetworkUtils;
import com.kwai.middleware.azeroth.utils.TextUtils;
import com.kwai.middleware.azeroth.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

public class KanasEventHelper {

    private static final String TAG = "KanasEventHelper";

    private static final String ANDROID_ID_PATTERN_STR = "^[0-9a-fA-F]{16}$";
    private static final String ANDROID_ID_PREFIX = "ANDROID_";
    private static final String CFG_FILE_NAME = ".kanas_sdk.cfg";

    /**
     * The anchors make find() behave as a full match, so a value passes only when it is exactly 16
     * hex digits in either case.
     */
    private static final Pattern ANDROID_ID_PATTERN = Pattern.compile(ANDROID_ID_PATTERN_STR);

    /**
     * Used only by randomLong on API levels below Lollipop, where ThreadLocalRandom is not used.
     */
    private static final Random random = new Random();

    /**
     * Static, so one lookup result is shared by every instance once it succeeds.
     */
    private static PackageInfo packageInfo = null;

    private Context context;
    private KanasConfig config;
    /**
     * Taken from the config once in the constructor and queried on each build for location and
     * experiment data.
     */
    private KanasAgent agent;

    /**
     * Stays null until privacy is agreed and a lookup returns a value; after that the same string
     * is reused for every event.
     */
    private String isp;

    private LifecycleCallbacks lifecycleCallbacks;

    /**
     * Built lazily on the first report event and reused afterwards, so later changes to the
     * default time zone are not picked up by this instance.
     */
    private String timeZoneName;

    /**
     * Returns a value in [0, bound) on Lollipop and later; the older branch scales a double by
     * bound - 1, so it stays below bound as well.
     */
    private static long randomLong(long bound) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ThreadLocalRandom.current().nextLong(bound);
        } else {
            return (long) (random.nextDouble() * (bound - 1));
        }
    }

    /**
     * Every sub-package is rebuilt on each call, so config and agent values are read fresh for
     * every event, except for the cached ISP and package info.
     */
    private ClientCommon.CommonPackage buildCommonPackage() {
        ClientCommon.CommonPackage commonPackage = new ClientCommon.CommonPackage();
        commonPackage.identityPackage = buildIdentityPackage();
        commonPackage.appPackage = buildAppPackage();
        commonPackage.devicePackage = buildDevicePackage();
        commonPackage.networkPackage = buildNetworkPackage();
        commonPackage.locationPackage = buildLocationPackage();
        commonPackage.experiment = buildExperiments();
        commonPackage.sdkVersion = "2.8.7-async-did3";
        // 未配置 safetyId 时使用空字符串
        commonPackage.safetyId = Utils.defaultIfNull(
                Kanas.get().getConfig().safetyId(),
                (Supplier<String>) KanasEventHelper::defaultSafetyId).get();

        // styleType is a supplier on the config, read anew for each event.
        commonPackage.styleType = Kanas.get().getConfig().styleType().get();

        return commonPackage;
    }

    private static String defaultSafetyId() {
        return "";
    }

    /**
     * Tries four sources in a fixed order: the system setting, the external storage file, the
     * preferences, and finally a newly generated value. Whichever source succeeds first is copied
     * into the stores that come later in that order, so a value that survives in one store brings
     * the others back in line. Each candidate must pass isValidAndroidId, so a blacklisted or
     * badly formed system value falls through to the saved copies.
     */
    @SuppressLint("HardwareIds")
    private static String getAndroidId(Context context) {
        String androidId = null;

        // 尝试从Android系统获取Android id
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 对非空的Android id进行过滤
        if (isValidAndroidId(androidId)) {
            return androidId;
        }

        // 尝试从外置存储获取Android id
        androidId = readAndroidIdFromSdcard(context);

        // 对非空的Android id进行过滤
        if (isValidAndroidId(androidId)) {
            // 将外置存储获取的Android id保存到偏好文件
            saveAndroidIdToPreferences(context, androidId);
            return androidId;
        }

        // 尝试从偏好文件中获取Android id
        androidId = getAndroidIdFromPreferences(context);

        // 对非空的Android id进行过滤
        if (isValidAndroidId(androidId)) {
            // 将偏好文件中的Android id保存到外置存储
            saveAndroidIdToSdcardAsync(context, androidId);
            return androidId;
        }

        // 没有Android id，自行生成新的Android id
        androidId = generateAndroidId();

        // generateAndroidId builds its string from a long, so it always gives a non-null, 16-digit
        // value here.
        if (androidId != null) {
            // 保存到偏好文件
            saveAndroidIdToPreferences(context, androidId);
            // 保存到外置存储
            saveAndroidIdToSdcardAsync(context, androidId);
        }

        return androidId;
    }

    private static void saveAndroidIdToPreferences(Context context, String androidId) {
        KanasPrefs.get().getEditor().putString("android_id", androidId).apply();
    }

    /**
     * No scheduler is applied, so the callable runs on the thread that calls this method; the
     * returned Disposable is not kept by the callers.
     */
    private static Disposable saveAndroidIdToSdcardAsync(final Context context,
                                                         final String androidId) {
        return Observable.fromCallable(() -> writeAndroidIdToSdcard(context, androidId))
                .subscribe(KanasEventHelper::logSaveSuccess, KanasEventHelper::logSaveFailure);
    }

    @Nullable
    private static String readAndroidIdFromSdcard(Context context) {
        // Starting from an empty string means a missing permission, an unmounted card or a read
        // error all give a value that isValidAndroidId rejects.
        String androidId = "";
        if (!hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return androidId;
        }

        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                final File file = new File(Environment.getExternalStorageDirectory(), CFG_FILE_NAME);
                return FileUtils.readFirstLine(file, Charsets.UTF_8);
            }
        } catch (Exception e) {
            Log.d(TAG, "Read android id from sdcard failed: ", e);
        }

        return androidId;
    }

    /**
     * Returns false without permission and true after a write that overwrites the file (append is
     * false). An unmounted card throws instead, which sends the failure to logSaveFailure through
     * the subscriber's error callback.
     */
    private static Boolean writeAndroidIdToSdcard(Context context, String androidId) throws Exception {
        if (!hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }
        String sdcardState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
            final File file = new File(Environment.getExternalStorageDirectory(), CFG_FILE_NAME);
            FileUtils.write(file, androidId, Charsets.UTF_8, false);
            return true;
        }
        throw new IllegalStateException("Invalid state: " + sdcardState);
    }

    private static void logSaveSuccess(Boolean success) {
        Log.d(TAG, "Successfully save androidId to sdcard : " + success);
    }

    private static void logSaveFailure(Throwable e) {
        Log.d(TAG, "Save androidId failed: ", e);
    }

    @Nullable
    private static String getAndroidIdFromPreferences(Context context) {
        return KanasPrefs.get().getPreferences().getString("android_id", null);
    }

    /**
     * The empty check comes first because the pattern match and toLowerCase would fail on null.
     * For example, "ABCDEF0123456789" passes the pattern and is then looked up in the blacklist as
     * "abcdef0123456789".
     */
    private static boolean isValidAndroidId(String androidId) {
        return !TextUtils.isEmpty(androidId) && ANDROID_ID_PATTERN.matcher(androidId).find()
                && !isBlacklistedId(androidId);
    }

    private static boolean isBlacklistedId(String androidId) {
        return AndroidIdBlacklist.IDS.contains(androidId.toLowerCase(Locale.US));
    }

    /**
     * randomLong gives a value from 0 up to 0x6FFFFFFFFFFFFFFE, and the offset moves it into
     * 0x1000000000000000..0x7FFFFFFFFFFFFFFE. The result is always 16 lowercase hex digits without
     * a sign, so it passes ANDROID_ID_PATTERN.
     */
    private static String generateAndroidId() {
        return Long.toHexString(randomLong(0x6FFFFFFFFFFFFFFFL) + 0x1000000000000000L);
    }

    /**
     * Maps a known product name to a fixed integer code for the app package. Any unlisted name
     * gives 0.
     */
    private static int productNameToId(String productName) {
        switch (productName) {
            case "KUAISHOU":
                return 1;
            case "KUAISHOU_GAME_EXTENSION":
                return 2;
            case "KUAISHOU_LIVE_MATE":
                return 3;
            case "KUAISHOU_VIDEO_EDITOR":
                return 4;
            case "COSMICVIDEO":
                return 5;
            case "GETKWAI":
                return 6;
            case "DOUTIAN":
                return 7;
            case "WEB_GAME":
                return 8;
            case "ACFUN_APP":
                return 9;
            case "ACFUN_WEB":
                return 10;
            case "GAME_DOUDIZHU":
                return 11;
            case "WECHAT_SMALL_APP":
                return 12;
            case "NEBULA":
                return 13;
            case "KWAI_GAME_LIVE_PLUGIN":
                return 14;
            case "ACFUN_GAME_CENTER":
                return 15;
            case "GAME_DIANDIANXIAO":
                return 16;
            case "THANOS":
                return 17;
            default:
                return 0;
        }
    }

    /**
     * Before Marshmallow, permissions are granted at install time, so the check always reports
     * true there.
     */
    private static boolean hasPermission(Context context, String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || context.checkSelfPermission(
                permission) == PackageManager.PERMISSION_GRANTED;
    }

    private ClientBase.DevicePackage buildDevicePackage() {
        ClientBase.DevicePackage devicePackage = new ClientBase.DevicePackage();
        // osVersion carries the API level number as text, not the release name.
        devicePackage.osVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
        devicePackage.model = Build.MANUFACTURER + "(" + Build.MODEL + ")";
        return devicePackage;
    }

    /**
     * The IP is always sent as an empty string here.
     */
    private ClientBase.NetworkPackage buildNetworkPackage() {
        ClientBase.NetworkPackage networkPackage = new ClientBase.NetworkPackage();
        networkPackage.ip = "";
        networkPackage.type = getNetworkTypeCode(context);
        // The ISP is looked up only once privacy consent is given. Until a lookup returns
        // non-null, the ISP is reported as an empty string and looked up again on the next event.
        if (isp == null) {
            if (Kanas.get().getConfig().isAgreePrivacy().get()) {
                isp = NetworkUtils.getIspV2(context);
            }
        }

        networkPackage.isp = TextUtils.emptyIfNull(isp);
        return networkPackage;
    }

    /**
     * A null location from the agent gives a package with only default field values, not an error.
     */
    private ClientBase.LocationPackage buildLocationPackage() {
        ClientBase.LocationPackage locationPackage = new ClientBase.LocationPackage();
        Location location = agent.location();
        if (location == null) {
            return locationPackage;
        }
        locationPackage.country = TextUtils.emptyIfNull(location.mCountry);
        locationPackage.province = TextUtils.emptyIfNull(location.mProvince);
        locationPackage.city = TextUtils.emptyIfNull(location.mCity);
        locationPackage.county = TextUtils.emptyIfNull(location.mCounty);
        locationPackage.street = TextUtils.emptyIfNull(location.mStreet);
        locationPackage.latitude = location.mLatitude;
        locationPackage.longitude = location.mLongitude;
        return locationPackage;
    }

    private ClientCommon.AppPackage buildAppPackage() {
        ClientCommon.AppPackage appPackage = new ClientCommon.AppPackage();
        PackageInfo packageInfo = getPackageInfo(context);
        // If the package lookup failed, version name and code fall back to "" and 0.
        appPackage.versionName = packageInfo != null ? packageInfo.versionName : "";
        appPackage.versionCode = packageInfo != null ? packageInfo.versionCode : 0;
        InitCommonParams params = Azeroth.get().getCommonParams();
        appPackage.channel = TextUtils.emptyIfNull(params.getChannel());
        appPackage.language = Locale.getDefault().getLanguage();
        appPackage.platform = config.platform();
        // The same product name feeds both the numeric code and the raw name field.
        appPackage.product = productNameToId(params.getProductName());
        appPackage.productName = params.getProductName();
        appPackage.packageName = context.getPackageName();
        appPackage.hotfixPatchVersion =
                TextUtils.emptyIfNull(Azeroth.get().getCommonParams().getHotFixPatchVersion());
        return appPackage;
    }

    /**
     * The checks run in order: disconnected gives 1, no active network info gives 0, Wi-Fi gives
     * 2. Mobile types map 2g to 5, 3g to 4 and 4g to 3, and any other type string to 6. Testing
     * Wi-Fi before the mobile type keeps a Wi-Fi connection from being reported by its mobile
     * generation.
     */
    private static int getNetworkTypeCode(Context context) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            return 1;
        }
        if (NetworkUtils.getActiveNetworkInfo(context) == null) {
            return 0;
        }
        if (NetworkUtils.isWifiConnected(context)) {
            return 2;
        }
        switch (NetworkUtils.getNetworkType(context)) {
            case "2g":
                return 5;
            case "3g":
                return 4;
            case "4g":
                return 3;
            default:
                return 6;
        }
    }

    private ClientBase.IdentityPackage buildIdentityPackage() {
        ClientBase.IdentityPackage identityPackage = new ClientBase.IdentityPackage();
        InitCommonParams commonParams = Azeroth.get().getCommonParams();
        identityPackage.userId = TextUtils.emptyIfNull(commonParams.getUserId());
        // The device id here comes from the config supplier, not from getDeviceId.
        identityPackage.deviceId = TextUtils.emptyIfNull(config.deviceId().get());
        identityPackage.iuId = config.iuId();
        identityPackage.globalId = TextUtils.emptyIfNull(commonParams.getGlobalId());
        return identityPackage;
    }

    /**
     * Keeps the context, the config and the agent taken from it for later builds;
     * lifecycleCallbacks supplies the session id for each event.
     */
    KanasEventHelper(Context context, KanasConfig config,
                     LifecycleCallbacks lifecycleCallbacks) {
        this.context = context;
        this.config = config;
        this.agent = this.config.agent();
        this.lifecycleCallbacks = lifecycleCallbacks;
        // 初始化偏好文件
        context.getSharedPreferences("KanasSharedPreference", Context.MODE_PRIVATE);
    }

    /**
     * Prefixes the resolved identifier; for example, a stored value of 1a2b3c4d5e6f7a8b yields
     * "ANDROID_1a2b3c4d5e6f7a8b". Calling it may write to preferences and external storage as a
     * side effect of getAndroidId.
     */
    @Deprecated
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        return ANDROID_ID_PREFIX + getAndroidId(context);
    }

    /**
     * A failed lookup leaves the cache null, so the lookup is tried again on the next call, and
     * null is returned meanwhile.
     */
    @Nullable
    public static PackageInfo getPackageInfo(Context context) {
        try {
            if (packageInfo == null) {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * Maps platform codes 0 to 10 to their names; any other code gives an empty string.
     */
    public static String getPlatformString(int platform) {
        switch (platform) {
            case 0:
                return "UNKNOWN_PLATFORM";
            case 1:
                return "ANDROID_PHONE";
            case 2:
                return "ANDROID_PAD";
            case 3:
                return "IPHONE";
            case 4:
                return "IPAD";
            case 5:
                return "WINDOWS_PC";
            case 6:
                return "ANDROID_PHONE_H5";
            case 7:
                return "IPHONE_H5";
            case 8:
                return "OUTSIDE_ANDROID_H5";
            case 9:
                return "OUTSIDE_IOS_H5";
            case 10:
                return "PC_WEB";
            default:
                return "";
        }
    }

    /**
     * A null map from the agent gives an empty array. The order of the entries follows the map's
     * own iteration order.
     */
    private ClientBase.Experiment[] buildExperiments() {
        List<ClientBase.Experiment> experiments = new ArrayList<>();
        Map<String, String> abTestConfig = agent.abTestConfig();
        if (abTestConfig != null) {
            for (Map.Entry<String, String> entry : abTestConfig.entrySet()) {
                ClientBase.Experiment experiment = new ClientBase.Experiment();
                experiment.name = entry.getKey();
                experiment.value = entry.getValue();
                experiments.add(experiment);
            }
        }
        return experiments.toArray(new ClientBase.Experiment[0]);
    }

    public ClientLog.ReportEvent buildCommonReportEvent() {
        return this.buildCommonReportEvent(null);
    }

    /**
     * The overrides from commonParams apply only when it is non-null. In that case an empty or
     * null container becomes "NATIVE"; without commonParams the container field is left as built.
     */
    public ClientLog.ReportEvent buildCommonReportEvent(@Nullable CommonParams commonParams) {
        ClientLog.ReportEvent reportEvent = new ClientLog.ReportEvent();
        reportEvent.commonPackage = buildCommonPackage();

        if (commonParams != null) {
            reportEvent.commonPackage.serviceName = TextUtils.emptyIfNull(commonParams.sdkName());
            reportEvent.commonPackage.subBiz = TextUtils.emptyIfNull(commonParams.subBiz());
            reportEvent.commonPackage.needEncrypt = commonParams.needEncrypt();
            reportEvent.commonPackage.h5ExtraAttr =
                    TextUtils.emptyIfNull(commonParams.h5ExtraAttr());
            reportEvent.commonPackage.appPackage.container =
                    TextUtils.defaultIfEmpty(commonParams.container(), "NATIVE");
        }

        // On success the cached name is the short display name, a space and the zone ID, for
        // example "CST Asia/Shanghai". If the display name lookup fails, it stays "" and gives "
        // Asia/Shanghai", which is still non-empty and so is cached.
        if (TextUtils.isEmpty(timeZoneName)) {
            TimeZone timeZone = TimeZone.getDefault();
            String timeZoneDisplayName = "";
            try {
                timeZoneDisplayName = timeZone.getDisplayName(false, TimeZone.SHORT);
            } catch (AssertionError | Exception e) {
                // 获取失败时拦截异常，并上报堆栈
                Log.e(TAG, "TimeZone displayName get failed", e);
                Kanas.get().getConfig().logger().logErrors(e);
            }
            timeZoneName = timeZoneDisplayName + " " + timeZone.getID();
        }
        reportEvent.timeZone = timeZoneName;

        // Read on every build, so each event carries the session that is current when it is built.
        reportEvent.sessionId = lifecycleCallbacks.getSessionId();
        return reportEvent;
    }

    /**
     * The action is stored as given; only params is replaced by "" when null.
     */
    public ClientEvent.ElementPackage buildElementPackage(String action, String params) {
        ClientEvent.ElementPackage elementPackage = new ClientEvent.ElementPackage();
        elementPackage.action = action;
        elementPackage.params = TextUtils.emptyIfNull(params);
        return elementPackage;
    }

    /**
     * Returns null for a null page, so callers must handle a missing URL package. The page's UUID
     * becomes the identity string.
     */
    public ClientEvent.UrlPackage buildUrlPackage(PageRecord page) {
        if (page == null) {
            return null;
        }
        ClientEvent.UrlPackage urlPackage = new ClientEvent.UrlPackage();
        urlPackage.page = page.name;
        urlPackage.identity = page.uuid.toString();
        urlPackage.params = TextUtils.emptyIfNull(page.getParams());
        int pageType = page.getPageType();
        urlPackage.pageType = pageType;
        return urlPackage;
    }

}
