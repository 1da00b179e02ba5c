/*
 * Reads the SDK's setup from the app: key=value assets parsed as Properties, which
 * getAssetConfigLines copies into a plain map, manifest meta-data read through GlobalData's
 * context, and whether the running process is the app's main one. When a source is missing, these
 * methods give a fallback (null, "" or true) in place of an error.
 */
package com.kwai.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AllInSdkUtil {
    private static final String TAG = "AllInSdkUtil";

    /**
     * The properties file from the assets, or null when it is missing or unreadable.
     */
    public static Properties getProperties(Context context, String assetName) {
        // Without a context no assets can be opened, so the caller gets the same null as for a
        // missing file.
        if (context == null) {
            return null;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            Properties properties = new Properties();
            properties.load(in);
            return properties;
        } catch (IOException e) {
            Flog.d(TAG, "no asset " + assetName);
            return null;
        } finally {
            // Runs on both paths. When open fails, in is still null, and closeQuietly accepts
            // that.
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * The key=value lines of an asset as a map, or null when the asset is missing.
     */
    public static Map<String, String> getAssetConfigLines(Context context, String assetName) {
        Properties properties = getProperties(context, assetName);
        if (properties == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        // An empty asset gives an empty map, not null, so callers can tell a blank file from a
        // missing one.
        for (String key : properties.stringPropertyNames()) {
            map.put(key, properties.getProperty(key));
        }
        return map;
    }

    /**
     * A meta-data value of the application in the manifest, "" when absent.
     */
    public static String getMetaDataByKey(String key) {
        Context context = GlobalData.getContext();
        if (context == null) {
            return "";
        }
        try {
            // GET_META_DATA is needed for info.metaData to be filled in.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf turns non-text meta-data into text, so an integer value 123 comes
            // back as "123".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Whether this process is the app's main process (the one named like the package).
     */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without a process list the answer falls back to true, so code meant for the main process
        // still runs.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                // A secondary process has a suffix after the package name, for example
                // "com.game:push" against "com.game", so it gives false.
                return context.getPackageName().equals(process.processName);
            }
        }
        // When our pid is not in the list, the process is also treated as the main one.
        return true;
    }
}
