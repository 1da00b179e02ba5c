/*
 * Stand-in for the vivo ad SDK (com.vivo.mobilead), which no public registry serves. Written from
 * the project's calls only, not the vendor's code: ads load after a short delay on the main thread,
 * show a plain placeholder (a solid block with the word "AD") and call the listeners back.
 */
package com.vivo.mobilead.util;

import android.util.Log;

import com.vivo.mobilead.unified.base.StandInAd;

/**
 * SDK-internal record of an ad load answered to the host (called by the TT listener wrappers).
 */
public class k0 {
    public static void d(String slotId, int slotType) {
        Log.d(StandInAd.TAG, "load answered slot:" + slotId + " type:" + slotType);
    }
}
