/*
 * Stand-in for the maker's middleware library (com.kwai.middleware.azeroth), which no public registry
 * serves. Written from the project's calls only: it holds the common parameters the app gives at init.
 */
package com.kwai.middleware.azeroth;

import android.util.Log;

import com.kwai.middleware.azeroth.configs.InitCommonParams;
import com.kwai.middleware.azeroth.configs.InitParams;

public class Azeroth {
    private static final Azeroth INSTANCE = new Azeroth();

    private volatile InitCommonParams commonParams;

    public static Azeroth get() {
        return INSTANCE;
    }

    public void init(InitParams params) {
        commonParams = params.getCommonParams();
        Log.d("AzerothStandIn", "init platform=" + commonParams.getPlatform() + " channel=" + commonParams.getChannel());
    }

    /** Null until init. */
    public InitCommonParams getCommonParams() {
        return commonParams;
    }

    public boolean isDebugMode() {
        InitCommonParams params = commonParams;
        return params != null && params.isDebugMode();
    }
}
