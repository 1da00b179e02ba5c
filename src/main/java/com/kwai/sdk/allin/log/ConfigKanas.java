package com.kwai.sdk.allin.log;

import com.kwai.common.internal.config.CommonConfig;

/**
 * The agent KanasManager reads the game's common report parameters from.
 */
public class ConfigKanas {

    public static CommonConfig.KanasAgent getAgent() {
        return CommonConfig.getInstance().getKanasAgent();
    }
}
