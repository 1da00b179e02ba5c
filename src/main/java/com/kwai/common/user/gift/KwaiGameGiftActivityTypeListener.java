package com.kwai.common.user.gift;

/**
 * Answer of checkGiftActivityStatus: code (0 is success), message and whether the gift was taken.
 */
public interface KwaiGameGiftActivityTypeListener {

    void onResult(int code, String message, boolean result);
}
