/*
 * Reports the end of playback as "ad_completion", or as "ad_completion_fail" for any code other
 * than SUCCESS. It then hands the code to onAdCompletion, an empty hook that subclasses override.
 */
package com.kwai.allin.ad;

import com.kwai.allin.ad.base.Log;

/**
 * Adds the end of video playback to OnADListener.
 */
public abstract class OnADVideoListener extends OnADListener {

    public void onAdDidCompletion(String slotId, int type, int callFrom, String channel, int code, String msg) {
        Log.reportLoad(code == ADCode.SUCCESS ? "ad_completion" : "ad_completion_fail", callFrom, type, slotId, channel);
        onAdCompletion(channel, code, msg);
    }

    public void onAdCompletion(String channel, int code, String msg) {
    }
}
