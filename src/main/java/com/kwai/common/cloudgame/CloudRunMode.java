package com.kwai.common.cloudgame;

import android.app.Activity;

/**
 * Cloud-gaming run mode, entered only when a cloud-game host runs the game and hands it the
 * device's global id. This build has no cloud host, so the mode stays off: activities need no
 * cloud adjustment and the global id comes from the phone (DataUtil).
 */
public class CloudRunMode {

    public static void onActivityCreated(Activity activity) {
        // Nothing to adjust while the mode is off.
    }

    public static boolean isOn() {
        return false;
    }

    public static String getGlobalId() {
        return "";
    }
}
