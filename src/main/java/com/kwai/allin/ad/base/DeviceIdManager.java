package com.kwai.allin.ad.base;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Android ids that many devices share (an old platform bug, emulators and test ROMs), so they do
 * not tell one device from another.
 */
public class DeviceIdManager {
    private static final Set<String> BLACK_ANDROID_IDS = new HashSet<>(Arrays.asList(
            "9774d56d682e549c", "0123456789abcdef", "0000000000000000"));

    public static boolean isBlackAndroidId(String androidId) {
        return androidId != null && BLACK_ANDROID_IDS.contains(androidId.toLowerCase(Locale.US));
    }
}
