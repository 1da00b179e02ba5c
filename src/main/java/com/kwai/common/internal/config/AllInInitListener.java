package com.kwai.common.internal.config;

/**
 * Result of the SDK init; GlobalData keeps the game's one as the global SDK listener.
 */
public interface AllInInitListener {
    void onSuccess(String channel);

    void onError(int code, String msg);
}
