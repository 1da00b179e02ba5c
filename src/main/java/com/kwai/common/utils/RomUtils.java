package com.kwai.common.utils;

import android.os.Build;
import android.text.TextUtils;

/**
 * Name and version of the phone maker's system (MIUI, EMUI, ColorOS, Funtouch), else the build's
 * display id.
 */
public class RomUtils {
    private static final String[][] ROMS = {
            {"MIUI", "ro.miui.ui.version.name"},
            {"EMUI", "ro.build.version.emui"},
            {"ColorOS", "ro.build.version.opporom"},
            {"Funtouch", "ro.vivo.os.version"},
    };

    public static String getRom() {
        for (String[] rom : ROMS) {
            String version = SystemUtil.getProperty(rom[1]);
            if (!TextUtils.isEmpty(version)) {
                return rom[0] + "_" + version;
            }
        }
        return Build.DISPLAY;
    }
}
