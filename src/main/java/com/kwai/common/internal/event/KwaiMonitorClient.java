package com.kwai.common.internal.event;

import com.kwai.common.KwaiGameConstant;

/**
 * Switches for the attribution monitors, set from the server options.
 */
public class KwaiMonitorClient {

    public static boolean isReYunSwitch = true;

    public static void setHioSwitch(boolean on) {
        KwaiGameConstant.isHioSwitch = on;
    }

    public static void setReYunSwitch(boolean on) {
        isReYunSwitch = on;
    }
}
