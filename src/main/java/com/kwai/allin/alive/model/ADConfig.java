package com.kwai.allin.alive.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad control: the user's day flags and the ad type of each ad position.
 */
public class ADConfig {
    public boolean isActive;
    public boolean isYesterdayActive;
    public boolean isSilence;
    private Map<String, String> adType = new HashMap<>();

    public void setAdType(Map<String, String> adType) {
        this.adType = adType;
    }
}
