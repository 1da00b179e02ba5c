package com.kwai.allin.ad.loadstrategy;

import com.kwai.allin.ad.base.IAD;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets one load per channel, slot and ad type be in flight. A mark ends when the adapter removes it
 * or after LOAD_TIMEOUT_MS, so a load whose answer never comes does not block the slot for good.
 */
public class ADLoadStrategy {
    private static final long LOAD_TIMEOUT_MS = 60 * 1000;
    private static final ADLoadStrategy INSTANCE = new ADLoadStrategy();
    private final Map<String, Long> mLoading = new HashMap<>();

    public static ADLoadStrategy getInstance() {
        return INSTANCE;
    }

    /**
     * True, and the slot is marked as loading, when no load of it is in flight.
     */
    public synchronized boolean canLoadAD(IAD ad, int callFrom, String slotId, int type) {
        String key = key(ad, slotId, type);
        Long start = mLoading.get(key);
        long now = System.currentTimeMillis();
        if (start != null && now - start < LOAD_TIMEOUT_MS) {
            return false;
        }
        mLoading.put(key, now);
        return true;
    }

    public synchronized void removeLoadingSlotId(IAD ad, String slotId, int type) {
        mLoading.remove(key(ad, slotId, type));
    }

    private static String key(IAD ad, String slotId, int type) {
        return ad.getSDKChannel() + "_" + slotId + "_" + type;
    }
}
