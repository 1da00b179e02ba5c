/*
 * Static helpers shared across the SDK: a device id, package and app info, app install and launch
 * checks, and typed reads and writes to one SharedPreferences file named by KEY_SP_ALL_AD.
 * getDeviceId prefers the system Android id. Otherwise it falls back to a generated id saved in
 * that same preferences file, so the id stays stable across launches. packageName and version are
 * cached in static fields after the first successful lookup.
 */
package com.kwai.allin.ad.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

/**
 * 工具类
 * */
public class AppUtil {

    public static final String KEY_CHANNEL_CONFIG = "KEY_CHANNEL_CONFIG";

    public static final String KEY_LOCAL_AD = "KEY_LOCAL_AD_%s";

    public static final String KEY_AD_DRIFT = "KEY_AD_DRIFT_%s";

    private static final String KEY_SP_ALL_AD = "KEY_SP_ALL_AD";

    public static final String KEY_ACTIVE_TIME = "KEY_ACTIVE_TIME";

    private static final String KEY_SOFT_DEVICE_ID = "KEY_SOFT_DEVICE_ID";

    private static String packageName;
    private static String[] version = new String[2];
    private static final String SOFT_DID_FORMAT = "ANDROID_%1$s_%2$s";
    private static final Pattern ANDROID_ID_PATTERN = Pattern.compile("^[0-9a-fA-F]{16}$");

    /**
     * Builds "ANDROID_<hex>_<serial>", with the serial replaced by NA when it is empty or
     * "unknown". The random part is below 0x6FFFFFFFFFFFFFFF, so adding 0x1000000000000000 keeps
     * the sum positive and always 16 hex digits. For a random value of 0 and no serial, the id is
     * ANDROID_1000000000000000_NA. If random generation throws, a hex timestamp prefixed by NA is
     * used instead.
     */
    private static String generateSoftDeviceId() {
        String serial = Build.SERIAL;
        if (TextUtils.isEmpty(serial) || "unknown".equalsIgnoreCase(serial)) {
            serial = "NA";
        }
        try {
            long randomValue = randomLong(0x6FFFFFFFFFFFFFFFL);
            return String.format(SOFT_DID_FORMAT, Long.toHexString(0x1000000000000000L + randomValue), serial);
        } catch (Throwable th) {
            return String.format(SOFT_DID_FORMAT, "NA" + Long.toHexString(System.currentTimeMillis()), serial);
        }
    }

    public static String getAndroidIdAsDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        // Accepted only when it is 16 hex digits and DeviceIdManager does not reject it; otherwise
        // null makes getDeviceId fall back.
        if (isLegalAndroidId(androidId, true) && !DeviceIdManager.isBlackAndroidId(androidId)) {
            return "ANDROID_" + androidId;
        }
        return null;
    }

    public static int getAppIconRes(Context context) {
        return context.getApplicationContext().getApplicationInfo().icon;
    }

    public static int getAppLabelRes(Context context) {
        return context.getApplicationContext().getApplicationInfo().labelRes;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getDeviceId(Context context) {
        String androidId = getAndroidIdAsDeviceId(context);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // The soft id is generated at most once per preferences file and written with saveSP's
        // synchronous commit, so later calls read the same value.
        String softId = getSP(context, KEY_SOFT_DEVICE_ID);
        if (TextUtils.isEmpty(softId)) {
            softId = generateSoftDeviceId();
            saveSP(context, KEY_SOFT_DEVICE_ID, softId);
        }
        return softId;
    }

    public static String getErrorMsgAsJSON(int errorCode, String errorMsg) {
        // Joins code and message with an underscore, e.g. 3 and "timeout" give "3_timeout".
        return errorCode + "_" + errorMsg;
    }

    public static String getPackageName(Context context) {
        // Stays null when the first call has a null context; a later call with a context fills the
        // cache.
        if (TextUtils.isEmpty(packageName) && context != null) {
            packageName = context.getPackageName();
        }
        return packageName;
    }

    public static String[] getPackageVersion(Context context) {
        // version[0] holds versionName and version[1] holds versionCode as text, and the lookup
        // repeats until both are non-empty. The shared static array itself is returned, so writing
        // into it changes the cache for every caller.
        if (TextUtils.isEmpty(version[0]) || TextUtils.isEmpty(version[1])) {
            if (context != null) {
                try {
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    version[0] = packageInfo.versionName;
                    StringBuilder sb = new StringBuilder();
                    sb.append("");
                    sb.append(packageInfo.versionCode);
                    version[1] = sb.toString();
                } catch (Exception e) {
                    Log.e("DataUtil", e.getMessage());
                }
            }
        }
        return version;
    }

    public static String getSP(Context context, String key) {
        // A null context yields "", the same as a missing key; mode 0 is the same private mode the
        // other helpers name.
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(KEY_SP_ALL_AD, 0);
        return sp.getString(key, "");
    }

    public static int getSPValue(Context context, String key) {
        // Unlike getSP, this expects a non-null context; a missing key reads as 0.
        SharedPreferences sp = context.getSharedPreferences(KEY_SP_ALL_AD, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    public static long getSPValueAsLong(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(KEY_SP_ALL_AD, Context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

    public static boolean isAppInstalled(Context context, String str) {
        PackageInfo packageInfo = null;
        // A missing package, an empty name or a null context all yield false because packageInfo
        // stays null.
        if (!(context == null || TextUtils.isEmpty(str))) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo(str, 0);
            } catch (PackageManager.NameNotFoundException unused) {
            }
        }
        return packageInfo != null;
    }

    private static boolean isLegalAndroidId(String androidId, boolean z) {
        if (z) {
            // Requires exactly 16 hexadecimal characters, anchored at both ends.
            return TextUtils.isEmpty(androidId) ? false :ANDROID_ID_PATTERN.matcher(androidId).find();
        }
        return TextUtils.isEmpty(androidId) ? false :ANDROID_ID_PATTERN.matcher(androidId).find();
    }

    public static void launchApp(Context context, String str) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(str);
            // Does nothing when the package has no launcher entry.
            if (launchIntentForPackage != null) {
                context.startActivity(launchIntentForPackage);
            }
        }
    }

    private static long randomLong(long maxValue) {
        // From API 21, ThreadLocalRandom gives a value in [0, maxValue); older versions scale a
        // double by maxValue - 1 instead.
        if (Build.VERSION.SDK_INT >= 21) {
            return ThreadLocalRandom.current().nextLong(maxValue);
        }
        return (long) (new Random().nextDouble() * ((double) (maxValue - 1)));
    }

    public static boolean saveSP(Context context, String key, String value) {
        boolean ret = false;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(KEY_SP_ALL_AD, Context.MODE_PRIVATE);
            // commit writes synchronously and reports success; false also covers a null context.
            ret = sp.edit().putString(key, value).commit();
        }
        return ret;
    }

    public static void saveSPApply(Context context, String key, String value) {
        // apply writes in the background and reports nothing; unlike saveSP, there is no null
        // check on the context.
        SharedPreferences sp = context.getSharedPreferences(KEY_SP_ALL_AD, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

    public static void saveSPApply(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(KEY_SP_ALL_AD, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).apply();
    }

    public static void saveSPApply(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(KEY_SP_ALL_AD, Context.MODE_PRIVATE);
        sp.edit().putLong(key, value).apply();
    }
}
