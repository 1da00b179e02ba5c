/*
 * Reports "ad_reward" with the ad type fixed at 3, reward video, then passes the outcome to
 * onAdReward, which does nothing unless overridden.
 */
package com.kwai.allin.ad;

import com.kwai.allin.ad.base.Log;

/**
 * Adds the reward of a reward video to OnADVideoListener.
 */
public abstract class OnADRewardListener extends OnADVideoListener {

    public void onAdDidReward(int callFrom, String channel, String slotId, int code, String msg) {
        Log.reportLoad("ad_reward", callFrom, 3, slotId, channel);
        onAdReward(channel, slotId, code, msg);
    }

    public void onAdReward(String channel, String slotId, int code, String msg) {
    }
}
