/*
 * Collects device, app and environment data for an SDK and keeps it in static fields that are
 * filled lazily on first use. It also resolves the SDK's storage folders and wraps two
 * SharedPreferences files: "all_in_sdk" holds the device and random IDs, and the file named by
 * SP_NAME holds everything else. Most hardware and network getters first check
 * PermissionRemindManager.isPrivacyEnable() and return a neutral value (empty string, 0 or -127)
 * until it passes. Values such as disk size, CPU data and DNS are cached only once they are
 * non-empty or positive, so a call made before consent does not fix the empty result. Some storage
 * paths only take effect if setDirFilePath runs before the folder getters.
 */
package com.kwai.common.utils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.baseapi.AppManager;
import com.kwai.common.GlobalData;
import com.kwai.common.cloudgame.CloudRunMode;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.permission.PermissionRemindManager;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Stateless as far as instances go: every member is static, so the cached values are shared by the
 * whole process.
 */
public class DataUtil {

    private static final String TAG = "DataUtil";
    /**
     * Starts as a hidden folder under the external storage root; setDirFilePath can later point it
     * into the app's own external files folder instead.
     */
    private static String DIR = Environment.getExternalStorageDirectory() + "/.AllInSdk/";
    private static String packageName;
    private static String mImei;
    private static String mAfId;
    /**
     * Slot 0 holds the version name and slot 1 the version code as text; both are filled together
     * by getPackageVersion.
     */
    private static String[] version = new String[2];
    /**
     * Stays empty until the background job started by getUserAgent finishes.
     */
    private static String mUserAgent = "";
    private static String appId;
    private static String googlePublicKey = "";
    public static final String DEFAULT_GAID = "-1";
    private static String deviceId;
    private static String deviceId_kanas;
    private static String GAID = DEFAULT_GAID;
    private static String kwaiAndroidId;
    private static String mOaid;
    private static final String SP_NAME = "all_config_channel";
    /**
     * Initial and "no network" signal value in dBm; it is the result of the listener formula when
     * the reported strength is 0.
     */
    private static int signalLevel = -113;
    private static long totalMemory = 0;
    /**
     * Ensures the phone state listener is registered at most once per process.
     */
    private static AtomicBoolean isSetPhoneStateListener = new AtomicBoolean();
    private static final String PF_KEY_LINK_APP_ID = "KEY_LINK_APPID";
    private static final String PF_KEY_CDN_DOWNLOAD = "KEY_CDN_DOWNLOAD";

    private static String globalId;
    private static String cpuModel = "";
    private static int cpuCores = 0;
    private static int cpuFreq = 0;
    private static long diskTotalSpace = 0;
    private static long diskResidueSpace = 0;
    private static String localDNS = "";
    public static String AF_ID = "af_id";

    private static final String KEY_DEVICE_ID = "DeviceId";

    public static final String KEY_RANDOM_ID = "random_id";
    private static String mRandomId;

    /**
     * Replaced wholesale by setAfMap; the getter hands back the same map object that was stored.
     */
    private static Map<String, String> mAfMap = new HashMap<>();

    /**
     * The first placeholder receives a 16-digit hex number and the second the serial, giving for
     * example "ANDROID_1000000000000000_NA".
     */
    private static final String SOFT_DID_FORMAT = "ANDROID_%1$s_%2$s";

	/**
	 * 老派生规则：从AndroidId派生款手间DeviceId时，规则是： 1，AndroidId必须合法：采用函数isLegalAndroidId判定
	 * 2，AndroidId不能属于黑名单：采用函数isBlackAndroidId判定
	 *
	 */
    private static final Pattern ANDROID_ID_PATTERN = Pattern.compile("^[0-9a-fA-F]{16}$");

    /**
     * Builds the last-resort device ID from a random hex value and the build serial; getDeviceId
     * persists the result, so it is generated once per install unless storage is cleared.
     */
    private static String generateSoftDeviceId() {
        // get serial id
        String serialId = Build.SERIAL;
        // A missing serial or the literal "unknown" becomes "NA" so the format always has a second
        // part.
        if (TextUtils.isEmpty(serialId) || "unknown".equalsIgnoreCase(serialId)) {
            serialId = "NA";
        }

        try {
            // randomLong returns a value in [0, 0x6fffffffffffffff), and adding 0x1000000000000000
            // moves it into [0x1000000000000000, 0x7fffffffffffffff), so the hex text is always
            // exactly 16 digits; a draw of 0 gives "1000000000000000".
            return String.format(SOFT_DID_FORMAT,
                    Long.toHexString(randomLong(0x7fffffffffffffffL - 0x1000000000000000L) + 0x1000000000000000L),
                    serialId);
        } catch (Throwable e) {
            // If random generation throws, the current time in hex with an "NA" prefix stands in
            // for the random part, so an ID is still produced.
            return String.format(SOFT_DID_FORMAT, "NA" + Long.toHexString(System.currentTimeMillis()), serialId);
        }
    }

    /**
     * Returns a non-negative long below range.
     */
    private static long randomLong(long range) {
        // ThreadLocalRandom.nextLong(bound) is used from API 21 on.
        if (Build.VERSION.SDK_INT >= 21) {
            return ThreadLocalRandom.current().nextLong(range);
        }
        // Older devices scale a double in [0, 1) by range - 1 and truncate, which also stays below
        // range.
        return (long) (new Random().nextDouble() * (range - 1));
    }

    /**
     * Resolves <root>/log/sdk; the folder is created only if missing and the storage write
     * permission is granted, so without it the returned File may not exist.
     */
    public static File getSDKLogDir(Context context) {
        boolean hasWritePermission = PermissionUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File sdkLogDir = new File(DataUtil.getLogRootDir(context), "sdk");
        // mkdir makes one level only, so this relies on getLogRootDir having created its parent.
        if (!sdkLogDir.exists() && hasWritePermission) {
            sdkLogDir.mkdir();
        }
        return sdkLogDir;
    }

    public static File getGameAppLogDir(Context context) {
        boolean hasWritePermission = PermissionUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File gameAppLogDir = new File(DataUtil.getLogRootDir(context), "game");
        if (!gameAppLogDir.exists() && hasWritePermission) {
            gameAppLogDir.mkdir();
        }
        return gameAppLogDir;
    }

    /**
     * Resolves <root>/log under the per-package root from getRootDir, creating it under the same
     * permission rule as the other log folders.
     */
    public static File getLogRootDir(Context context) {
        boolean hasWritePermission = PermissionUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File logRootDir = new File(DataUtil.getRootDir(context), "log");
        if (!logRootDir.exists() && hasWritePermission) {
            logRootDir.mkdir();
        }
        return logRootDir;
    }


    /**
     * Creates the res folder with no permission check, unlike the log folders.
     */
    public static File getResFileDir(Context context){
        File resDir = new File(DataUtil.getRootDir(context), "res");
        if(!resDir.exists()){
            resDir.mkdir();
        }
        return resDir;
    }

    /**
     * Returns DIR/<package name>, creating DIR and then the package folder one level at a time,
     * and only when write permission is granted.
     */
    public static File getRootDir(Context context) {
        boolean hasWritePermission = PermissionUtil.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(DIR);
        if (!dir.exists() && hasWritePermission) {
            dir.mkdir();
        }
        // Each host app gets its own subfolder, so apps sharing the same DIR do not mix files.
        File appDir = new File(dir, context.getPackageName());
        if (!appDir.exists() && hasWritePermission) {
            appDir.mkdir();
        }
        return appDir;
    }

    /**
     * Picks external app files when storage is mounted and internal files otherwise, creating the
     * folder with all parents; an exception during lookup leaves the result null.
     */
    public static File getMockRootDir() {
        File mockDir = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                mockDir = GlobalData.getContext().getExternalFilesDir("mock");
            } else {
                mockDir = new File(GlobalData.getContext().getFilesDir(), "mock");
            }
            if (!mockDir.exists()) {
                mockDir.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mockDir;
    }

    /**
     * Must run before the folder getters for them to use the app-specific path; if storage is not
     * mounted DIR keeps its default.
     */
    public static void setDirFilePath(Context context) {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // An exception here, for example when the external files folder is unavailable, is
                // caught and DIR is left unchanged.
                DIR = context.getExternalFilesDir(null).getAbsolutePath() + "/.AllInSdk/";
                Flog.d(TAG, "setDirFilePath: " + DIR);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches only a non-empty result, so each call retries the provider query until it returns a
     * value.
     */
    public static String getKwaiAndroidId() {
        if (!TextUtils.isEmpty(kwaiAndroidId)) {
            return kwaiAndroidId;
        }
        if (GlobalData.getContext() == null) {
            return "";
        }
        // The value comes from a content provider of another installed package, which
        // getKwaiShowDeviceId queries only after package and signature checks.
        String resultStr = getKwaiShowDeviceId(GlobalData.getContext());
        if (!TextUtils.isEmpty(resultStr)) {
            kwaiAndroidId = resultStr;
            return kwaiAndroidId;
        }
        return "";

    }

    /**
     * Reads a device ID from another SDK purely by reflection, so this class has no compile-time
     * link to it; the first non-empty value is cached.
     */
    public static String getKanasId() {
        if (TextUtils.isEmpty(deviceId_kanas)) {
            try {
                // Throws when the class is absent; the empty catch below turns that into a null
                // result.
                Class kanasClass = Class.forName("com.kwai.kanas.Kanas");
                if (kanasClass != null) {
                    Object[] args = new Object[0];
                    Object kanasId = null;
                    // Calls a static get() with no arguments, then getConfig() on the returned
                    // instance.
                    Object config = ReflectUtil.callMethod(kanasClass,
                            ReflectUtil.callMethod(kanasClass, null, "get", args), "getConfig");
                    if (config != null) {
                        Object idSupplier = ReflectUtil.callMethod(config, "deviceId");
                        if (idSupplier != null) {
                            kanasId = ReflectUtil.callMethod(idSupplier, "get");
                        }
                        // deviceId() returns a supplier-like object whose get() yields the ID;
                        // only a non-empty string is cached.
                        if (kanasId != null && !TextUtils.isEmpty((String) kanasId)) {
                            deviceId_kanas = (String) kanasId;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        // Null when the class or any step is missing and no ID was cached earlier.
        return deviceId_kanas;
    }

    /**
     * Returns null unless the package is installed, signed as expected and advertises a positive
     * API level; otherwise it queries the provider for the "did" column.
     */
    private static String getKwaiShowDeviceId(Context ctx) {
        if (!validateApp(ctx)) {
            return null;
        }
        // A level of 0 means the meta-data entry is absent, so the provider is not queried.
        if (getKwaiAppSupportAPILevel(ctx) <= 0) {
            return null;
        }

        String did = null;
        try {
            Uri uri = Uri.parse("content://com.yxcorp.gifshow.authorization.authProvider/data");
            // Any exception, including a missing provider or a security error, is caught below and
            // yields null.
            Cursor cursor = ctx.getContentResolver().query(uri, new String[]{"did"}, null, null, null);
            if (cursor != null) {
                try {
                    // Only the first row is read; an empty cursor leaves did null.
                    if (cursor.moveToNext()) {
                        did = cursor.getString(cursor.getColumnIndex("did"));
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            did = null;
        }
        return did;
    }

    /**
     * Reads an integer meta-data entry from another package's application info; 0 means the
     * package or the entry is missing.
     */
    public static int getKwaiAppSupportAPILevel(Context ctx) {
        int level = 0;
        try {
            // NameNotFoundException is the only exception caught; it is logged and level stays 0.
            Bundle data = ctx.getPackageManager()
                    .getApplicationInfo("com.smile.gifmaker", PackageManager.GET_META_DATA)
                    .metaData;
            if (data != null) {
                level = data.getInt("authorizationSdkVersionNumber", 0);
            }
            Log.i("Kwai Open Sdk", "kwai api level is " + level);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Kwai Open Sdk", "get kwai api level failed, " + e);
        }
        return level;
    }

    /**
     * Both conditions must hold: installed, and one of its signatures matches the expected value.
     */
    public static boolean validateApp(Context ctx) {
        if (!isAppInstalled(ctx, "com.smile.gifmaker")) {
            return false;
        }

        return validateSignature(ctx);
    }

    /**
     * False for a null context or empty package name; otherwise true only when the package manager
     * finds the package.
     */
    public static boolean isAppInstalled(Context context, String pkg) {
        if (context != null && !TextUtils.isEmpty(pkg)) {
            PackageInfo packageInfo = null;

            try {
                packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                ;
            }

            return packageInfo != null;
        } else {
            return false;
        }
    }

    /**
     * Compares each signature of the fixed package, as lowercase hex text, with the embedded
     * expected value; one match is enough.
     */
    public static boolean validateSignature(Context context) {
        String expectSignature = "3082024f308201b8a00302010202044e269662300d06092a864886f70d0101050500306b310b300906035504061302434e3110300e060355040813076265696a696e673110300e060355040713076265696a696e6731133011060355040a130a686563616f2e696e666f31133011060355040b130a686563616f2e696e666f310e300c0603550403130563616f68653020170d3131303732303038343833345a180f32303636303432323038343833345a306b310b300906035504061302434e3110300e060355040813076265696a696e673110300e060355040713076265696a696e6731133011060355040a130a686563616f2e696e666f31133011060355040b130a686563616f2e696e666f310e300c0603550403130563616f686530819f300d06092a864886f70d010101050003818d003081890281810093bce2a30779500e3a3160ce5b557f3fa34df50df25ac1ae38c181c8ad94e4709d00afbc532d27ccfd4a92c8f1bd5b19c1f04f37b8230020035e33eb39de2d482ad4c043f251fb08007cb3eac4a348e140a817784195f0fbafc7480c90f76ef966d220abd9c4ab3d246276c98ce6d77a7fcc4f451ae89eb387d9bff521898d970203010001300d06092a864886f70d0101050500038181001ce4eb9f42d76dfc4e0f5da07bc3efae2cf98b47a39790d35407f3aeb6b554cadd65e84c7252046b3ab72b2dfc86f0892e28fee3e6e4e801093e3a4f29bc560762d33839ceb29385583ded64548f245977d61925543dda7ac3d34e8153a88f9846f446ff96d4877ad808280bbd7c43b9bf5feea3dd8d6bd179bc8cf29f949163";

        Signature[] sigs = getPackageSignature(context, "com.smile.gifmaker");

        if (sigs == null || sigs.length == 0) {
            Log.e("Kwai Open Sdk", "Get signature failed");
            return false;
        }

        boolean validated = false;
        for (int i = 0; i < sigs.length; ++i) {
            // toCharsString() yields hex text, and lowercasing keeps the comparison
            // case-insensitive against the constant.
            if (expectSignature.equals(sigs[i].toCharsString().toLowerCase())) {
                validated = true;
                break;
            }
        }

        if (!validated) {
            Log.e("Kwai Open Sdk", "Signature check failed.");
        }

        return validated;
    }

    /**
     * Same comparison as the one-argument form, but for any given package name, with the same
     * expected signature.
     */
    public static boolean validateSignature(Context context, String packageName) {
        String expectSignature = "3082024f308201b8a00302010202044e269662300d06092a864886f70d0101050500306b310b300906035504061302434e3110300e060355040813076265696a696e673110300e060355040713076265696a696e6731133011060355040a130a686563616f2e696e666f31133011060355040b130a686563616f2e696e666f310e300c0603550403130563616f68653020170d3131303732303038343833345a180f32303636303432323038343833345a306b310b300906035504061302434e3110300e060355040813076265696a696e673110300e060355040713076265696a696e6731133011060355040a130a686563616f2e696e666f31133011060355040b130a686563616f2e696e666f310e300c0603550403130563616f686530819f300d06092a864886f70d010101050003818d003081890281810093bce2a30779500e3a3160ce5b557f3fa34df50df25ac1ae38c181c8ad94e4709d00afbc532d27ccfd4a92c8f1bd5b19c1f04f37b8230020035e33eb39de2d482ad4c043f251fb08007cb3eac4a348e140a817784195f0fbafc7480c90f76ef966d220abd9c4ab3d246276c98ce6d77a7fcc4f451ae89eb387d9bff521898d970203010001300d06092a864886f70d0101050500038181001ce4eb9f42d76dfc4e0f5da07bc3efae2cf98b47a39790d35407f3aeb6b554cadd65e84c7252046b3ab72b2dfc86f0892e28fee3e6e4e801093e3a4f29bc560762d33839ceb29385583ded64548f245977d61925543dda7ac3d34e8153a88f9846f446ff96d4877ad808280bbd7c43b9bf5feea3dd8d6bd179bc8cf29f949163";

        Signature[] sigs = getPackageSignature(context, packageName);

        if (sigs == null || sigs.length == 0) {
            Log.e("Kwai Open Sdk", "Get signature failed");
            return false;
        }

        boolean validated = false;
        for (int i = 0; i < sigs.length; ++i) {
            if (expectSignature.equals(sigs[i].toCharsString().toLowerCase())) {
                validated = true;
                break;
            }
        }

        if (!validated) {
            Log.e("Kwai Open Sdk", "Signature check failed.");
        }

        return validated;
    }

    /**
     * Converts density-independent pixels to pixels using the display density.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 =
        // 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Returns null for an empty name, a lookup failure or a missing package; otherwise the
     * signatures array from package info.
     */
    public static Signature[] getPackageSignature(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return null;
        }
        PackageInfo pkgInfo = null;
        PackageManager pm = context.getPackageManager();
        try {
            pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (Throwable e) {
            Log.e("PackageUtil", e.getMessage());
            return null;
        }
        if (null == pkgInfo) {
            return null;
        }

        return pkgInfo.signatures;
    }

    /**
     * Reads an SDK property from GlobalData; a null result falls back to defValue.
     */
    public static String getSDKConfig(String attrName, String defValue) {
        String result = GlobalData.getProperties().getProperty(attrName, defValue);
        if (result == null) {
            return defValue;
        }
        return result;
    }

    /**
     * Caches the first non-empty app ID from CommonConfig; an empty result is fetched again next
     * time.
     */
    public static String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            appId = CommonConfig.getInstance().getAppId();
        }

        return appId;
    }

    /**
     * Returns the label shown for this app, or "" when there is no context or the package is not
     * found.
     */
    public static String getAppName() {
        if (GlobalData.getContext() == null) {
            return "";
        }
        try {
            PackageManager pm = GlobalData.getContext().getPackageManager();
            // loadLabel returns a CharSequence, and prefixing "" turns it into a String.
            return "" + pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).loadLabel(pm);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getGooglePublicKey() {
        return googlePublicKey;
    }

    public static void setGooglePublicKey(String key) {
        googlePublicKey = key;
    }

    /**
     * Returns the URL-encoded user agent. The first call starts a background fetch and returns the
     * encoded empty value; later calls see the filled value once the job has run.
     */
    public static String getUserAgent(final Context context) {
        if (TextUtils.isEmpty(mUserAgent)) {
            // WebSettings.getDefaultUserAgent runs on a worker thread, and any failure is only
            // printed.
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mUserAgent = WebSettings.getDefaultUserAgent(context);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            });
        }
        return URLEncoder.encode(mUserAgent);
    }

    /**
     * The advertising ID is stored by AppManager, not by the GAID field of this class.
     */
    public static void setGaId(String value) {
        AppManager.getInstance().setGaId(value);
    }

    public static String getGaId() {
        return AppManager.getInstance().getGaId();
    }

    /**
     * Same 16-digit hex scheme as generateSoftDeviceId, falling back to the current time in hex on
     * failure.
     */
    private static String getRandomLong() {
        try {
            return Long.toHexString(randomLong(0x7fffffffffffffffL - 0x1000000000000000L) + 0x1000000000000000L);
        } catch (Throwable e) {
            return Long.toHexString(System.currentTimeMillis());
        }
    }

    private static String get16UUID() {
        // A UUID string has 32 hex digits once the hyphens are removed; substring(16) keeps the
        // last 16.
        return UUID.randomUUID().toString().replace("-", "").substring(16);
    }

    /**
     * 获取DeviceId，顺序如下：
     *
     * 1. 先检查SharedPreference中是否已经保存过
     * 2. 使用ANDROID_ID派生DeviceId: "ANDROID_" + AndroidId
     *      1，AndroidId必须合法：采用函数isLegalAndroidId判定
     *      2，AndroidId不能属于黑名单：采用函数isBlackAndroidId判定
     * 3. 否则生成ANDROID_%1$s_%2$s，规则如下：
     *      ValueA： 通过randomLong函数生成long型随机数，取值范围[0,0x6fffffffffffffff)
     *      ValueB：对(0x1000000000000000L + ValueA)执行Long.toHexString，结果为长度16位的字符串
     *      格式化字符串String.format(SOFT_DID_FORMAT, ValueB, Build.SERIAL)
     * 生成的结果存储到SharedPreference的“all_in_sdk”域下，Key统一为DataUtil.KEY_DEVICE_ID
     *
     */
    public static String getDeviceId() {
        // Without an application context no ID can be read or stored, so "" is returned and
        // nothing is cached.
        Context appContext = GlobalData.getContext();
        if (appContext == null) {
            return "";
        }

        // 获取 DeviceId 逻辑前，需要先确定隐私协议是否已同意 / PermissionRemindManager.isPrivacyEnable()
        if(PermissionRemindManager.getInstance().isDelayAppCreate() && !PermissionRemindManager.getInstance().getPrivacyAgreeState()){
            return "";
        }

        // When ANDROID_ID access is deferred, no ID is produced until privacy is enabled; "" is
        // returned without caching so a later call can succeed.
        if (GlobalData.isAndroidIdDelay()) {
            if (!PermissionRemindManager.isPrivacyEnable()){
                return "";
            }
        }

        // Once set, the in-memory ID wins over storage for the rest of the process.
        if (null != deviceId) {
            return deviceId;
        }

        Log.d(TAG, "getDeviceId getSPValue");
        // This getSPValue overload returns null, not "", when the key is absent.
        deviceId = getSPValue(appContext, KEY_DEVICE_ID);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }

		// AndroidId派生出DeviceId: "ANDROID_" + AndroidId
        deviceId = getAndroidIdAsDeviceId(appContext);
        if (!TextUtils.isEmpty(deviceId)) {
            saveSPValue(appContext, KEY_DEVICE_ID, deviceId);
            return deviceId;
        }

        // 使用生成的ANDROID_%1$s_%2$s作为DeviceId
        deviceId = generateSoftDeviceId();
        // generateSoftDeviceId always returns non-empty text, so this branch persists the result
        // in practice.
        if (!TextUtils.isEmpty(deviceId)) {
            saveSPValue(appContext, KEY_DEVICE_ID, deviceId);
            return deviceId;
        }

        return deviceId;
    }

    /**
     * Returns an ID independent of hardware, "ANDROID_" plus 16 random hex digits, persisted in
     * "all_in_sdk" so it survives restarts.
     */
    public static String getRandomId() {
        if (!TextUtils.isEmpty(mRandomId)) {
            return mRandomId;
        }

        Context appContext = GlobalData.getContext();
        // GlobalData.getContext() is used without a null check, so this needs the application
        // context to be set.
        mRandomId = getSPValue(appContext, KEY_RANDOM_ID);
        if (!TextUtils.isEmpty(mRandomId)) {
            return mRandomId;
        }

        // For example a UUID ending in "9f3c..." contributes its last 16 hex digits after the
        // prefix.
        mRandomId = "ANDROID_" + get16UUID();

        if (!TextUtils.isEmpty(mRandomId)) {
            saveSPValue(appContext, KEY_RANDOM_ID, mRandomId);
        }

        return mRandomId;
    }

    /**
     * Builds "ANDROID_" + ANDROID_ID when the value is 16 hex digits and not on DeviceIdManager's
     * block list; otherwise null so the caller falls back.
     */
    private static String getAndroidIdAsDeviceId(Context context) {
        String value = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The block-list check runs only after the format check passes, so it never sees null.
        if (isLegalAndroidId(value, true) && !DeviceIdManager.isBlackAndroidId(value)) {
            return "ANDROID_" + value;
        }

        return null;
    }

    /**
     * Accepts only a non-empty value of exactly 16 hex digits, for example "0123456789abcdef".
     */
    private static boolean isLegalAndroidId(String androidId, boolean isCheckDid) {
        boolean isLegal;
        if (isCheckDid) {
            isLegal = !TextUtils.isEmpty(androidId) && ANDROID_ID_PATTERN.matcher(androidId).find();
        } else {
            isLegal = !TextUtils.isEmpty(androidId) && ANDROID_ID_PATTERN.matcher(androidId).find();
        }
        return isLegal;
    }

    /**
     * Returns the model name only after privacy is enabled; otherwise "".
     */
    public static String getDeviceModel() {
        if (PermissionRemindManager.isPrivacyEnable()) {
            return android.os.Build.MODEL;
        }
        return "";
    }

    /**
     * Returns null when the context is unavailable or the lookup fails; the version getters map
     * that to "" and 0.
     */
    private static PackageInfo getPackageInfo() {
        PackageInfo pi = null;

        try {
            PackageManager pm = GlobalData.getContext().getPackageManager();
            pi = pm.getPackageInfo(GlobalData.getContext().getPackageName(), 0);

        } catch (Throwable e) {
            Flog.e(TAG, "获取PackageInfo 信息错误" + e.getMessage());
        }

        return pi;
    }

    /**
     * Not cached; each call queries the package manager again.
     */
    public static String getAppVersionName() {
        PackageInfo pkg = getPackageInfo();
        if (pkg != null) {
            return pkg.versionName;
        } else {
            return "";
        }
    }

    /**
     * Uses the int versionCode field, 0 when package info is missing.
     */
    public static int getAppVersionCode() {
        PackageInfo pkg = getPackageInfo();
        if (pkg != null) {
            return pkg.versionCode;
        } else {
            return 0;
        }
    }

    /**
     * ROM text is returned only after privacy is enabled; otherwise "".
     */
    public static String getDeviceRom() {
        if (PermissionRemindManager.isPrivacyEnable()) {
            return RomUtils.getRom();
        }
        return "";
    }

    public static String getChannel() {
        return CommonConfig.getInstance().getChannel();
    }

    /**
     * Stores the config under a key suffixed with the current channel, so "abc" uses
     * "KEY_GLOBAL_CONFIG_abc"; a channel change reads a different entry.
     */
    public static void setGloablConfig(String config) {
        Context context = GlobalData.getContext();
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putString(PF_KEY_GLOBAL_CONFIG + "_" + CommonConfig.getInstance().getChannel(), config)
                .apply();
    }

    /**
     * Returns "" when there is no context or nothing is stored for the current channel; getIMEI
     * uses that "" as a gate.
     */
    public static String getGlobalConfig() {
        if(GlobalData.getContext() == null){
            return "";
        }
        final Context context = GlobalData.getContext();
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getString(PF_KEY_GLOBAL_CONFIG + "_" + CommonConfig.getInstance().getChannel(), "");
    }

    /**
     * Stored as text in the SP_NAME file.
     */
    public static void setIMAppId(int appId) {
        saveSPValue(PF_KEY_LINK_APP_ID, String.valueOf(appId));
    }

    /**
     * 0 means not set.
     */
    public static int getIMAppId() {
        String result = getSPValue(PF_KEY_LINK_APP_ID);
        if (TextUtils.isEmpty(result)) {
            return 0;
        }
        // parseInt throws NumberFormatException if the stored text is not an integer.
        return Integer.parseInt(result);
    }

    /**
     * -127 is returned when there is no context, privacy is not enabled, or the Wi-Fi lookup
     * throws.
     */
    public static int getWifiRssi() {
        ContextWrapper appContext = GlobalData.getContext();
        if (null == appContext) {
            return -127;
        }
        try {
            if (!PermissionRemindManager.isPrivacyEnable()) {
                return -127;
            }
            WifiManager manager = (WifiManager) appContext.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            // The RSSI is in dBm as reported by the current connection info.
            return info.getRssi();
        } catch (Exception e) {
            e.printStackTrace();
            return -127;
        }
    }

	/**
     * 获取移动设备国际身份码
     */
    public static String getIMEI() {
        // A persisted value wins; getSPValue(String) returns "" when absent, so trim() is safe
        // here.
        String imei = getSPValue(KEY_IMEI);
        imei = imei.trim();
        if (!TextUtils.isEmpty(imei)) {
            mImei = imei;
            return mImei;
        }
        // No IMEI is fetched until a global config has been stored.
        if(TextUtils.isEmpty(DataUtil.getGlobalConfig()))
            return "";

        if(!PermissionRemindManager.getInstance().getPrivacyAgreeState() && ConfigTask.isShowPrivacyDialog())
            return "";

        // The fetch is attempted once per process: after the flag is set, later calls return
        // whatever mImei holds, even if empty, until updateImei or saveIMEI fill it.
        if (TextUtils.isEmpty(mImei) && !isRequestIMEI) {
            isRequestIMEI = true;
            mImei = NetworkUtil.getIMEIWithoutRequestPermission();
        }

        return mImei;
    }

    /**
     * Marks that getIMEI has already made its single fetch attempt.
     */
    private static volatile boolean isRequestIMEI = false;

    /**
     * Fetches again only when no IMEI is held in memory, ignoring the one-attempt flag used by
     * getIMEI.
     */
    public static void updateImei() {
        if(TextUtils.isEmpty(mImei)){
            mImei = NetworkUtil.getIMEIWithoutRequestPermission();
        }
    }

    /**
     * Persists the freshly fetched IMEI so later getIMEI calls return it from storage before any
     * other check; an empty result changes nothing.
     */
    public static void saveIMEI(){
        String imei = NetworkUtil.getIMEIWithoutRequestPermission();
        Flog.d(TAG, "saveIMEI: " + imei);
        if (!TextUtils.isEmpty(imei)){
            mImei = imei;
            saveSPValue(KEY_IMEI, imei);
        }
    }

    /**
     * Writes to storage only for a non-empty value that differs from the one in memory, but always
     * updates memory, even to null or empty.
     */
    public static void setOAID(String oaid){
        if(!TextUtils.isEmpty(oaid)){
            // Skipping unchanged values avoids a redundant write.
            if(!oaid.equals(mOaid)){
                saveSPValue("allin_sdk_oaid", oaid);
            }
        }
        // Setting null here makes the next getOaId reload from storage.
        mOaid = oaid;
    }

    /**
     * Loads the stored OAID once, under the class lock, when memory holds null.
     */
    public static String getOaId(){

        // getSPValue returns "" when absent, so after the first load mOaid is non-null and storage
        // is not read again until setOAID(null).
        if(mOaid == null){
            synchronized (DataUtil.class) {
                if (mOaid == null)
                    mOaid = getSPValue("allin_sdk_oaid");
            }
        }
        return mOaid;

    }


    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSDKVersion() {
        return "2.1.8";
    }

    /**
     * Fills both slots together the first time either is empty, and retries on later calls if a
     * slot is still empty.
     */
    public static String[] getPackageVersion() {
        if (TextUtils.isEmpty(version[0]) || TextUtils.isEmpty(version[1])) {
            if (GlobalData.getContext() != null) {
                try {
                    PackageInfo pInfo = GlobalData.getContext().getPackageManager().getPackageInfo(
                            GlobalData.getContext().getPackageName(), 0);
                    version[0] = pInfo.versionName;
                    version[1] = pInfo.versionCode + "";
                } catch (Exception e) {
                    Flog.e(TAG, e.getMessage());
                }
            }
        }
        // Returns the cached array itself, so a caller that writes into it changes what later
        // callers see.
        return version;
    }

    /**
     * Caches the context's package name after the first successful lookup; null if there is no
     * context yet.
     */
    public static String getPackageName() {
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }
        if (GlobalData.getContext() != null) {
            packageName = GlobalData.getContext().getPackageName();
        }
        return packageName;
    }

    /**
     * Joins language and country of the default locale, for example "en_US"; the country part can
     * be empty, giving "en_".
     */
    public static String getLocationStr() {
        return Locale.getDefault().getLanguage() + "_"
                + Locale.getDefault().getCountry();
    }

    // LOCAL DNS
    public static String getLDNS() {
        // Only a non-empty DNS value is cached, so calls before privacy is enabled are retried
        // later.
        if (!TextUtils.isEmpty(localDNS)) {
            return localDNS;
        }

        Application context = GlobalData.getContext();
        if (context != null && !NetworkUtil.hasNetwork(context)) {
            localDNS = "";
        }
        // SystemUtil.getDns is called only after privacy is enabled; exceptions leave the previous
        // value.
        if (context != null && PermissionRemindManager.isPrivacyEnable()) {
            try {
                localDNS = SystemUtil.getDns(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return localDNS;
    }

    // 代理状态
    public static int getProxyState() {
        Application context = GlobalData.getContext();
        if (context != null && PermissionRemindManager.isPrivacyEnable()) {
            // Returns 1 only when Wi-Fi is connected and a Wi-Fi proxy is detected; every other
            // case, including no consent, gives 0.
            if (NetworkUtil.isWIFIConnected(context)) {
                return SystemUtil.isWifiProxy(context) ? 1 : 0;
            }
            return 0;
        } else {
            return 0;
        }
    }

    // 磁盘总量
    public static long getAllDisk() {
        // A positive total is cached for the life of the process; 0 means not yet known.
        if (diskTotalSpace > 0) {
            return diskTotalSpace;
        }

        if (PermissionRemindManager.isPrivacyEnable()) {
            diskTotalSpace = SdcardUtil
                    .getAllDisk();
        }
        return diskTotalSpace;
    }

    // 磁盘剩余容量
    public static long getResidueDisk() {
        // The remaining space is cached after the first positive reading, so later calls return
        // that first value and not a fresh one.
        if (diskResidueSpace > 0) {
            return diskResidueSpace;
        }

        if (PermissionRemindManager.isPrivacyEnable()) {
            diskResidueSpace = SdcardUtil
                    .getResidueDisk();
        }
        return diskResidueSpace;
    }

    // 电话状态获取

    public static int getSignalLevel() {
        // Registers the signal listener on first consented call and returns the latest value it
        // recorded, -113 until it reports.
        Application context = GlobalData.getContext();
        if (context != null && PermissionRemindManager.isPrivacyEnable()) {
            setPhoneStateListener(context);
        }
        return signalLevel;
    }

    /**
     * Resets the level to -113 when there is no network, leaving it unchanged otherwise.
     */
    public static void updateSignalLevel() {
        Application context = GlobalData.getContext();
        if (context != null) {
            if (!NetworkUtil.hasNetwork(context)) {
                signalLevel = -113;
            }
        }
    }

    /**
     * Registers a listener for signal strength updates at most once; the flag is set only after
     * listen succeeds, so a failure allows a later retry.
     */
    private static void setPhoneStateListener(Context context) {
        try {
            if (isSetPhoneStateListener.get()) {
                return;
            }
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(new PhoneStateListener() {
                    @Override
                    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                        super.onSignalStrengthsChanged(signalStrength);
                        try {
                            // getGsmSignalStrength reports ASU from 0 to 31, or 99 when unknown.
                            int dbm = signalStrength.getGsmSignalStrength();
                            if (dbm == 99) {
                                dbm = 0;
                            }
                            // Converts with dBm = 2 × ASU − 113: ASU 10 gives 20 − 113 = −93, and
                            // an unknown 99 treated as 0 gives −113.
                            int asu = dbm * 2;
                            signalLevel = asu - 113;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                isSetPhoneStateListener.set(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A positive total is cached; 0 means not yet read, for example before consent.
     */
    public static long getAllMemory() {
        if (totalMemory > 0) {
            return totalMemory;
        }
        Application context = GlobalData.getContext();
        if (context != null && PermissionRemindManager.isPrivacyEnable()) {
            totalMemory = SystemUtil.getTotalMemory(context);
        }
        return totalMemory;
    }

    /**
     * Not cached, since process memory changes; 0 without context or consent.
     */
    public static long getAppMemory() {
        long result = 0;
        Application context = GlobalData.getContext();
        if (context != null && PermissionRemindManager.isPrivacyEnable()) {
            result = SystemUtil.getProcessMemory(context);
        }
        return result;
    }

    // MAC ADDRESS
    public static String getMacAddress() {
        Application context = GlobalData.getContext();
        if (context != null && PermissionRemindManager.isPrivacyEnable()) {
            return SystemUtil.getMacAddress(context);
        } else {
            return "";
        }
    }

    /**
     * An empty result is not cached, so the property is read again on the next call.
     */
    public static String getCpuModel() {
        if (!TextUtils.isEmpty(cpuModel)) {
            return cpuModel;
        }

        if (PermissionRemindManager.isPrivacyEnable()) {
            // Reads the "ro.hardware" system property as the CPU model.
            cpuModel = SystemUtil.getProperty("ro.hardware");
        }

        return cpuModel;
    }

    /**
     * Caches the first positive core count; 0 means unknown.
     */
    public static int getCpuCore() {
        if (cpuCores > 0) {
            return cpuCores;
        }

        if (PermissionRemindManager.isPrivacyEnable()) {
            cpuCores = SystemUtil.getCpuCores();
        }
        return cpuCores;
    }

    /**
     * Caches the first positive frequency; 0 means unknown.
     */
    public static int getCpuFreq() {
        if (cpuFreq > 0) {
            return cpuFreq;
        }

        if (PermissionRemindManager.isPrivacyEnable()) {
            cpuFreq = SystemUtil.getCpuFreq();
        }
        return cpuFreq;
    }

    /**
     * Prefers the name set in GlobalData, then the app's label resource, then a fixed default
     * name.
     */
    public static String getGameName() {
        ContextWrapper context = GlobalData.getContext();

        // Both the check and the return call GlobalData.getAppName().
        if (!TextUtils.isEmpty(GlobalData.getAppName()))
            return GlobalData.getAppName();
        try {
            int resid = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(resid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the label lookup fails, for example when labelRes is 0 and getString
        // throws.
        return "快手游戏";
    }

    public static String getAfId() {
        return mAfId;
    }

    public static void setAfId(String afId) {
        DataUtil.mAfId = afId;
    }

    public static void setGlobalId(String globalId) {
        DataUtil.globalId = globalId;
    }

    /**
     * In cloud run mode a non-empty ID from CloudRunMode overrides the one set with setGlobalId.
     */
    public static String getGlobalId() {
        String id = "";

        if (CloudRunMode.isOn()) {
            id = CloudRunMode.getGlobalId();
        }
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        return DataUtil.globalId;
    }

    private static final String KEY_IMEI = "imei";

    /**
     * Reads from the "all_in_sdk" file with a null default, unlike the String overloads, which
     * read SP_NAME with a "" default.
     */
    private static String getSPValue(Context context,String key){
        SharedPreferences sharedPreferences = context.getSharedPreferences("all_in_sdk",Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, null);
    }

    /**
     * apply() writes asynchronously; the in-memory preferences already hold the value for later
     * reads.
     */
    private static void saveSPValue(Context context, String key, String value){
        SharedPreferences sharedPreferences = context.getSharedPreferences("all_in_sdk",Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).apply();

    }
    /**
     * Needs GlobalData's context to be set; absent keys read as "".
     */
    private static String getSPValue(String spName,String key){
        Context context = GlobalData.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName,Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    /**
     * Public shortcut that always targets the SP_NAME file.
     */
    public static String getSPValue(String key){
        return getSPValue(SP_NAME, key);
    }

    private static void saveSPValue(String spName, String key, String value){
        Context context = GlobalData.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(spName,Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, value).apply();

    }
    /**
     * Public shortcut that writes into the SP_NAME file.
     */
    public static void saveSPValue(String key, String value){
        saveSPValue(SP_NAME, key, value);
    }

    /**
     * Persists a flag that hasUploadIMEI reads back, so the upload can be skipped after a restart.
     */
    public static void markUploadIMEISuccess() {
        Context context = GlobalData.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(PF_KEY_HAS_UPLOAD_IMEI,true).apply();
    }

    /**
     * False until markUploadIMEISuccess has run.
     */
    public static boolean hasUploadIMEI() {
        Context context = GlobalData.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(PF_KEY_HAS_UPLOAD_IMEI,false);
    }

    /**
     * Persists the OAID upload flag read by hasUploadOAID.
     */
    public static void markUploadOAIDSuccess() {
        Context context = GlobalData.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(PF_KEY_HAS_UPLOAD_OAID,true).apply();
    }

    /**
     * False until markUploadOAIDSuccess has run.
     */
    public static boolean hasUploadOAID() {
        Context context = GlobalData.getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(PF_KEY_HAS_UPLOAD_OAID,false);
    }

    /**
     * Formats a byte count using 1024-based units with two decimals; the decimal separator follows
     * the default locale.
     */
    public static String getFileSizeStr(long fileS) {
        // 1073741824 is 2^30 and 1048576 is 2^20; 1572864 bytes gives "1.50M" and 512 bytes gives
        // "0.50K".
        if (fileS >= 1073741824L) {
            return String.format("%.2fG", (float)fileS / 1073741824f);
        } else if (fileS >= 1048576L) {
            return String.format("%.2fM", (float)fileS / 1048576f);
        } else {
            return String.format("%.2fK", (float)fileS / 1024f);
        }
    }

    /**
     * Stores the caller's map object as is.
     */
    public static void setAfMap(Map<String, String> afMap){
        mAfMap = afMap;
    }

    public static Map<String, String> getAfMap(){
        return mAfMap;
    }

    /**
     * Keeps all CDN download records as one JSON object under one preference key; this adds or
     * overwrites tag → res.
     */
    public static void saveCDNDownloadedStatistic(String tag, String res){
        String result = getCDNDownloadedStatistic();
        JSONObject object;
        // Unparseable stored text is discarded and replaced by a fresh object, so earlier entries
        // are lost in that case.
        if (!TextUtils.isEmpty(result)){
            try {
                object = new JSONObject(result);
            }catch (Exception e){
                object = new JSONObject();
            }
        }else {
            object = new JSONObject();
        }

        try {
            object.put(tag, res);
        }catch (Exception e){
            Flog.e(TAG, e.getMessage());
        }
        // The whole object is rewritten on each save; two threads saving at once can each read the
        // old text, and the later write wins.
        GlobalData.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(PF_KEY_CDN_DOWNLOAD, object.toString()).apply();
    }

    /**
     * Returns "" when nothing is stored.
     */
    public static String getCDNDownloadedStatistic(){
        return GlobalData.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getString(PF_KEY_CDN_DOWNLOAD, "");
    }

    /**
     * Removes one tag and rewrites the rest; nothing happens if the store is empty or its text
     * cannot be parsed.
     */
    public static void deleteCDNDownloadedStatistic(String key){
        String result = getCDNDownloadedStatistic();
        if(!TextUtils.isEmpty(result)){
            try {
                JSONObject jsonObject = new JSONObject(result);
                jsonObject.remove(key);

                GlobalData.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                        .putString(PF_KEY_CDN_DOWNLOAD, jsonObject.toString()).apply();

            }catch (Exception e){
                Flog.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Clears all records by storing "", which the readers treat as empty.
     */
    public static void deleteCDNDownloadedStatistic(){
        GlobalData.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
                .putString(PF_KEY_CDN_DOWNLOAD, "").apply();
    }

    /**
     * Public key name for the SP_NAME file; it is not read anywhere in this class.
     */
    public static final String PF_KEY_CHANNEL_LOGIN_CONFIRM_INFO = "KEY_CHANNEL_LOGIN_CONFIRM_INFO";
    private static final String PF_KEY_HAS_UPLOAD_IMEI = "KEY_HAS_UPLOAD_IMEI";
    private static final String PF_KEY_HAS_UPLOAD_OAID = "KEY_HAS_UPLOAD_OAID";
    private static final String PF_KEY_GLOBAL_CONFIG = "KEY_GLOBAL_CONFIG";


}
