/*
 * Static helpers that gather device and app facts and persist small values. Version name and code,
 * package name and IMEI are read from the system once and cached in static fields, so later calls
 * skip the lookup. A device id can be written to and read back from a .deviceid file in a hidden
 * folder on external storage, and string settings live in one private SharedPreferences file.
 * Several lookups catch errors and return null instead of throwing.
 */
package com.kwai.allin.alive.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.allin.alive.GlobalConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

public class DataUtil {
    private static final String KEY_DEVICE_ID = "DeviceId";
    private static final String SOFT_DID_FORMAT = "ANDROID_%1$s_%2$s";
    /**
     * Hidden folder at the external storage root, shared by the device-id file and getRootDir.
     */
    private static final String DIR = Environment.getExternalStorageDirectory() + "/.AllInSdk/";
    private static final String TAG = "DataStore";
    private static final String SP_NAME = "box_config_channel";
    private static final Pattern ANDROID_ID_PATTERN = Pattern.compile("^[0-9a-fA-F]{16}$");
    /**
     * Index 0 holds versionName and index 1 versionCode as text; both stay null until
     * getPackageVersion succeeds.
     */
    private static String[] version = new String[2];
    private static String packageName;
    /**
     * Filled by getIMEI; an empty or null mImei makes the next call query TelephonyManager again,
     * while mImeis is filled only on Android M and later and stays empty before that.
     */
    private static String mImei = "";
    private static String mImeis = "";

    /**
     * Builds a random device id from a 16-hex-digit sequence plus the hardware serial, or NA when
     * the serial is empty.
     */
    private static String generateSoftDeviceId() {
        String deviceId = "NA";
        String serialNo = Build.SERIAL;
        if (!TextUtils.isEmpty(serialNo)) {
            deviceId = serialNo;
        }

        try {
            long lowestLong = 1152921504606846976L; // 16 hex digits
            // 2^60 plus a value below 0x7000000000000000 stays between 0x1000000000000000 and
            // 0x7FFFFFFFFFFFFFFE, so the sum never overflows and the hex form always has 16
            // digits; a draw of 0 gives ANDROID_1000000000000000_ followed by the serial.
            long deviceSeq = lowestLong + randomLong(0x6FFFFFFFFFFFFFFFL);

            String hexSeq = Long.toHexString(deviceSeq);
            return String.format(SOFT_DID_FORMAT, hexSeq, deviceId);
        } catch (Throwable err) {
            // If random generation or formatting throws, the current time in hex, prefixed with
            // NA, replaces the sequence.
            long now = System.currentTimeMillis();
            String hexNow = "NA" + Long.toHexString(now);

            return String.format(SOFT_DID_FORMAT, hexNow, deviceId);
        }
    }

    /**
     * Either value of legal applies the same test: non-empty and exactly 16 hex digits, since the
     * pattern is anchored at both ends.
     */
    private static boolean isLegalAndroidId(String androidId, boolean legal) {
        if (legal) {
            return !TextUtils.isEmpty(androidId)
                    && ANDROID_ID_PATTERN.matcher(androidId).find();
        } else {
            return !TextUtils.isEmpty(androidId)
                    && ANDROID_ID_PATTERN.matcher(androidId).find();
        }
    }

    private static long randomLong(long bound) {
        // From Lollipop on the draw is uniform in [0, bound); older versions scale nextDouble by
        // bound - 1, so the result stays below bound - 1.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return ThreadLocalRandom.current().nextLong(bound);
        }

        Random random = new Random();
        long max = bound - 1L;
        long min = 0L;
        return min + (long) (random.nextDouble() * (max - min));
    }

    /**
     * Returns ANDROID_ followed by the secure Android id, or null when that id is not 16 hex
     * digits.
     */
    private static String getAndroidIdAsDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!isLegalAndroidId(androidId, true)) {
            return null;
        }

        return "ANDROID_" + androidId;
    }

    public static int getAppVersionCode() {
        if (TextUtils.isEmpty(version[1])) {
            getPackageVersion();
        }
        // If the version could not be loaded, version[1] is still null and parseInt throws
        // NumberFormatException.
        return Integer.parseInt(version[1]);
    }

    public static String getAppVersionName() {
        if (TextUtils.isEmpty(version[0])) {
            getPackageVersion();
        }
        return version[0];
    }

    public static String getDeviceId() {
        return com.kwai.common.utils.DataUtil.getDeviceId();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getFileDeviceId(Context context) {

        BufferedReader reader = null;
        try {
            File file;
            file = new File(DIR, ".deviceid");
            if (!file.exists()) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new FileReader(file));

            String line = reader.readLine();
            // Stops at the first empty line or end of file, so a file with the lines abc, an empty
            // line and def yields abc.
            while (!TextUtils.isEmpty(line)) {
                sb.append(line);
                line = reader.readLine();
            }

            return sb.toString();
        } catch (Throwable e) {
            Log.e(TAG, e.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }

            }
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public static String getIMEI() {
        if (TextUtils.isEmpty(mImei)) {
            try {
                TelephonyManager tm = (TelephonyManager) GlobalConfig
                        .getContext().getSystemService(Context.TELEPHONY_SERVICE);
                // Reads the default device id first; a SecurityException from a missing
                // phone-state permission lands in the catch and is only logged.
                mImei = tm.getDeviceId();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int count = tm.getPhoneCount();
                    if (count > 0) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < count; i++) {
                            // Joins the per-slot ids with commas, e.g. two slots give id0,id1; a
                            // slot without an id adds the text null.
                            sb.append(tm.getDeviceId(i));
                            sb.append(",");
                        }
                        // Removes the trailing comma; count > 0 guarantees there is one.
                        sb.deleteCharAt(sb.length() - 1);
                        mImeis = sb.toString();
                    }
                }
            } catch (Throwable e) {
                Log.i("getIMEI", e.getMessage());
            }
        }
        return mImei;
    }

    public static String getImeis() {
        return mImeis;
    }

    @SuppressLint("MissingPermission")
    public static String getNetWorkType(Context context) {
        String netWorkType = null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ani = null;
        try {
            ani = cm != null ? cm.getActiveNetworkInfo() : null;
        } catch (Exception e) {

        }
        // Null with no manager, a failed lookup, no active network or one not yet connected;
        // otherwise the type name such as WIFI or MOBILE.
        if (ani == null || !ani.isConnected()) {
            netWorkType = null;
        } else {
            netWorkType = ani.getTypeName();
        }
        return netWorkType;
    }

    private static PackageInfo getPackageInfo() {
        PackageInfo packageInfo = null;
        try {
            packageInfo = GlobalConfig.getContext().getPackageManager().getPackageInfo(GlobalConfig.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("DataStore", "获取PackageInfo 信息错误" + e.getMessage());
        }
        return packageInfo;
    }

    public static String getPackageName() {
        if (TextUtils.isEmpty(packageName) && GlobalConfig.getContext() != null) {
            packageName = GlobalConfig.getContext().getPackageName();
        }
        return packageName;
    }

    public static String[] getPackageVersion() {
        // Reloads only while a slot is empty and a context exists; a null PackageInfo fails inside
        // the try and is logged, and both slots are written together on success.
        if ((TextUtils.isEmpty(version[0]) || TextUtils.isEmpty(version[1])) && GlobalConfig.getContext() != null) {

            try {
                PackageInfo packageInfo = getPackageInfo();
                version[0] = packageInfo.versionName;
                version[1] = packageInfo.versionCode + "";
            } catch (Exception e) {
                Log.e("DataUtil", e.getMessage());
            }
        }
        // Returns the shared cache array itself, so a caller writing into it changes what later
        // calls see.
        return version;
    }

    public static File getRootDir(Context context) {
        // Creates the outer folder before the per-package subfolder because mkdir makes only one
        // level; the File is returned even if creation fails.
        File root = new File(DIR);
        if (!root.exists())
            root.mkdir();

        File sdkRoot = new File(root, context.getPackageName());
        if (!sdkRoot.exists())
            sdkRoot.mkdir();

        return sdkRoot;
    }

    public static String getSPValue(String key, String defVal) {
        return getSPValue(SP_NAME, key, defVal);
    }

    private static String getSPValue(String sp, String key, String defVal) {
        // Reads the private box_config_channel file; defVal comes back when the key is absent.
        return GlobalConfig.getContext().getSharedPreferences(sp, Context.MODE_PRIVATE)
                .getString(key, defVal);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static void saveFileDeviceId(Context context, String deviceId) {

        BufferedWriter w = null;
        try {
            File dir = new File(DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, ".deviceid");
            if (!file.exists()) {
                file.setWritable(true);
                file.createNewFile();
            }

            // FileWriter without append replaces any earlier id in the file.
            w = new BufferedWriter(new FileWriter(file));
            w.write(deviceId);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        } finally {
            if (w != null) {
                try {
                    // The nested try makes close run even when flush throws.
                    try {
                        w.flush();
                    } finally {
                        w.close();
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                }
            }
        }
    }

    public static void saveSPValue(String key, String value) {
        saveSPValue(SP_NAME, key, value);
    }

    private static void saveSPValue(String sp, String key, String value) {
        GlobalConfig.getContext().getSharedPreferences(sp, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

}
