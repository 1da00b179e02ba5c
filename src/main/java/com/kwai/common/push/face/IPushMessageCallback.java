package com.kwai.common.push.face;

/**
 * Called when the user taps a push notification.
 */
public interface IPushMessageCallback {
    void onNotificationMessageClicked(String channel, String content);
}
