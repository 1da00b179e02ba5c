package com.kwai.allin.ad.newapi;

import android.os.Process;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.base.IAD;

/**
 * Facts of the new ad API that every ad report carries: the process id and the SDK version of the
 * channel ("product") reported on.
 */
public class ADApiV2 {
    private static final ADApiV2 INSTANCE = new ADApiV2();

    public static ADApiV2 getInstance() {
        return INSTANCE;
    }

    public String getPid() {
        return String.valueOf(Process.myPid());
    }

    /**
     * The registered channel's SDK version, "" for an unknown channel.
     */
    public String getSDKVersion(String product) {
        IAD ad = product == null ? null : ADApi.CHANNEL.get(product);
        return ad == null ? "" : ad.getSDKVersion();
    }
}
