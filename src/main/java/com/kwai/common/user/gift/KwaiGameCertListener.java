package com.kwai.common.user.gift;

/**
 * Receives the real-name certification info when the game draws the certification UI itself.
 */
public interface KwaiGameCertListener {

    void onResult(KwaiGameCertInfo certInfo);
}
