package com.kwai.allin.ad.preload;

import android.text.TextUtils;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADCell;
import com.kwai.allin.ad.OnADRewardListener;
import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.base.IAD;
import com.kwai.allin.ad.base.Log;

import java.util.Map;

/**
 * Loads reward videos ahead of the game's show calls, so that a show finds them in the channel's
 * cache, and counts the cached ones.
 */
public class ADPreloadManager {
    private static final String TAG = "preload";

    /**
     * Starts a reward video load for each registered channel in params that has a reward slot and
     * no cached reward video yet.
     */
    public static void addLocalParam(Map<String, Param> params) {
        if (params == null) {
            return;
        }
        for (Map.Entry<String, Param> entry : params.entrySet()) {
            IAD ad = ADApi.CHANNEL.get(entry.getKey());
            String slotId = entry.getValue() == null ? null : entry.getValue().getSlotId(3);
            if (ad == null || TextUtils.isEmpty(slotId) || ad.hasCacheSuccess(slotId, 3)) {
                continue;
            }
            Log.d(TAG, "preload reward " + entry.getKey() + "/" + slotId);
            ad.loadAd(slotId, 3, ADCell.create(slotId, 3, ADCell.CALL_FROM_PRELOAD, entry.getKey(),
                    String.valueOf(System.currentTimeMillis()), new OnADRewardListener() {
                    }));
        }
    }

    /**
     * How many registered channels hold a loaded reward video in their configured slot, counted
     * up to max.
     */
    public static int getCacheSuccessVideoSize(int max) {
        int size = 0;
        for (Map.Entry<String, IAD> entry : ADApi.CHANNEL.entrySet()) {
            String slotId = ADApi.getApi().getSlotId(entry.getKey(), 3);
            if (size < max && !TextUtils.isEmpty(slotId) && entry.getValue().hasCacheSuccess(slotId, 3)) {
                size++;
            }
        }
        return size;
    }
}
