package com.kwai.common.ab;

import java.util.List;

/**
 * Told which A/B keys changed after a fetch from the SDK server; the new values take effect at
 * once.
 */
public interface ABConfigChangeListener {
    void addEffectiveImmediatelyKey(List<String> keys);
}
