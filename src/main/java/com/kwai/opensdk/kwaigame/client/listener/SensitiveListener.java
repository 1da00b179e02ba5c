package com.kwai.opensdk.kwaigame.client.listener;

import com.kwai.opensdk.kwaigame.client.model.SensitiveResult;

/**
 * Answer of a sensitive-word check.
 */
public interface SensitiveListener {
    void OnResult(SensitiveResult result);
}
