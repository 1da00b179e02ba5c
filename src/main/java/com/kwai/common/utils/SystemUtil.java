/*
 * Collects device facts for the SDK: locale, CPU, memory, network details, screen, build values
 * and system properties, which RomUtils also reads through getProperty. Each getter reads the
 * system on its own call and keeps no state. Several give "" or 0 in place of an error when a
 * value cannot be read.
 */
package com.kwai.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Build;
import android.os.Debug;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * System and hardware values for reports and request headers.
 */
public class SystemUtil {

    /**
     * The current language ("zh"), or language and country ("zh-CN") when languageOnly is false.
     */
    public static String getAcceptLanguage(boolean languageOnly) {
        Locale locale = Locale.getDefault();
        // Locale zh_CN gives "zh-CN" with languageOnly false and "zh" with it true. A locale
        // without a country gives the language alone.
        if (languageOnly || TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static int getCpuCores() {
        // Counts the processors the VM may use, which can be fewer than the physical cores when
        // some are offline.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Highest frequency of the first core in MHz, 0 when unknown.
     */
    public static int getCpuFreq() {
        BufferedReader reader = null;
        try {
            // The file holds kHz, so dividing by 1000 gives MHz: 2841600 becomes 2841.
            reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            String line = reader.readLine();
            return line == null ? 0 : Integer.parseInt(line.trim()) / 1000;
        } catch (Exception e) {
            return 0;
        } finally {
            IOUtils.closeQuietly(reader);
        }
    }

    /**
     * The DNS servers of the active network, comma-separated.
     */
    public static String getDns(Context context) {
        // context must not be null. getActiveNetwork needs Android 6 (API 23).
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager == null ? null : manager.getActiveNetwork();
        LinkProperties properties = network == null ? null : manager.getLinkProperties(network);
        // No active network, or no link data for it, gives "".
        if (properties == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (InetAddress address : properties.getDnsServers()) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(address.getHostAddress());
        }
        return builder.toString();
    }

    public static String getGLESVersion(Context context) {
        ActivityManager manager = context == null ? null
                : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getGlEsVersion gives text such as "3.2". A null context gives "".
        return manager == null ? "" : manager.getDeviceConfigurationInfo().getGlEsVersion();
    }

    /**
     * The Wi-Fi interface's hardware address, "" when the system hides it.
     */
    public static String getMacAddress(Context context) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // Only the interface named wlan0 is read, so a device without it gives "".
                if ("wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    byte[] mac = networkInterface.getHardwareAddress();
                    // A null hardware address gives "".
                    if (mac == null) {
                        return "";
                    }
                    StringBuilder builder = new StringBuilder();
                    for (byte b : mac) {
                        if (builder.length() > 0) {
                            builder.append(":");
                        }
                        // Upper-case hex joined by colons: bytes 10 and 27 give "0A:1B".
                        builder.append(String.format("%02X", b & 0xff));
                    }
                    return builder.toString();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * This process's memory (PSS) in KB.
     */
    public static long getProcessMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        // Asks only about this process's pid, so the array holds one entry when the call succeeds.
        // getTotalPss is in KB.
        Debug.MemoryInfo[] infos = manager.getProcessMemoryInfo(new int[]{Process.myPid()});
        return infos == null || infos.length == 0 || infos[0] == null ? 0 : infos[0].getTotalPss();
    }

    /**
     * A system property (e.g. "ro.hardware"), "" when unknown.
     */
    public static String getProperty(String key) {
        try {
            // SystemProperties is not part of the public SDK, so it is reached by reflection.
            // get(key, "") returns the "" default for keys that are not set.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object value = properties.getMethod("get", String.class, String.class).invoke(null, key, "");
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        // Width in pixels from the current display metrics, which change with orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device's total memory in bytes.
     */
    public static long getTotalMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        // totalMem is in bytes. A null manager gives 0.
        return info.totalMem;
    }

    /**
     * Whether an HTTP proxy is set for the network.
     */
    public static boolean isWifiProxy(Context context) {
        // Reads the JVM's http.proxyHost and http.proxyPort. Both must be set, and a port of "-1"
        // counts as no proxy.
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        return !TextUtils.isEmpty(host) && !TextUtils.isEmpty(port) && !"-1".equals(port);
    }
}
