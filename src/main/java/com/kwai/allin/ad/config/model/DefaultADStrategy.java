package com.kwai.allin.ad.config.model;

import com.kwai.allin.ad.Param;

import java.util.HashMap;
import java.util.Map;

/**
 * The guarantee ("保底") strategy of one ad type: the per-channel params to fall back on when no
 * other config names a slot for that type.
 */
public class DefaultADStrategy {
    private final Map<String, Param> mConfig = new HashMap<>();
    private String mLabel;
    private int mType;

    public void setConfig(Map<String, Param> config, String label, int type) {
        mConfig.putAll(config);
        mLabel = label;
        mType = type;
    }

    /**
     * The channel's guarantee slot id for this strategy's type, or null.
     */
    public String getSlotId(String channel) {
        Param param = mConfig.get(channel);
        return param == null ? null : param.getSlotId(mType);
    }

    @Override
    public String toString() {
        return mLabel + "(" + mType + "):" + mConfig.keySet();
    }
}
