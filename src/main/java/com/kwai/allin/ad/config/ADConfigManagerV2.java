package com.kwai.allin.ad.config;

import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.base.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad config of the new API: keeps the channel params read from the local config.
 */
public class ADConfigManagerV2 {
    private static final ADConfigManagerV2 INSTANCE = new ADConfigManagerV2();
    private final Map<String, Param> mLocalParams = new HashMap<>();

    public static ADConfigManagerV2 getInstance() {
        return INSTANCE;
    }

    public synchronized void onAddLocalParam(Map<String, Param> params) {
        if (params != null) {
            mLocalParams.putAll(params);
        }
        Log.d("configV2", "local params:" + mLocalParams.keySet());
    }
}
