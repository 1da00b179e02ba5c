package com.kwai.common.utils;

import java.util.Arrays;
import java.util.List;

/**
 * ANDROID_IDs that many devices share (emulators, faulty builds), so they identify no device.
 */
public class DeviceIdManager {
    private static final List<String> BLACK_ANDROID_IDS = Arrays.asList(
            "9774d56d682e549c", "0123456789abcdef", "0000000000000000", "ffffffffffffffff");

    public static boolean isBlackAndroidId(String androidId) {
        return androidId != null && BLACK_ANDROID_IDS.contains(androidId.toLowerCase());
    }
}
