package com.kwai.baseapi;

import com.kwai.common.GlobalData;

/**
 * App-wide values the base API sends with requests: the oversea flag, the Google advertising id
 * and the SDK's name.
 */
public class AppManager {
    private static final AppManager sInstance = new AppManager();
    private static final String DEFAULT_GAID = "-1";
    private static final String APP_TYPE = "allin";

    private String gaId = DEFAULT_GAID;

    public static AppManager getInstance() {
        return sInstance;
    }

    public boolean isOverseaEnv() {
        return GlobalData.isOverseaEnv();
    }

    public String getGaId() {
        return gaId;
    }

    public void setGaId(String gaId) {
        this.gaId = gaId == null ? DEFAULT_GAID : gaId;
    }

    public String getAppType() {
        return APP_TYPE;
    }
}
