package com.kwai.allin.ad;

import java.util.Map;

/**
 * Receives the revenue of an ad impression from channels that report one.
 */
public interface AdValueListener {
    void onPaidEvent(Map<String, String> adValue);
}
