package com.kwai.common.push;

/**
 * Push events for the game. pushName names the push channel that sent the event.
 */
public interface AllInPushListener {
    void onReceivePassThroughMessage(String pushName, String content);

    void onNotificationMessageClicked(String pushName, String content);

    void onNotificationMessageArrived(String pushName, String content);

    void onTokenAvailable(String pushName, String token);

    void onRegisterResult(String pushName, boolean isSuccess, long errorCode);

    void onUnRegisterResult(String pushName, boolean isSuccess, long errorCode);

    void onSubscribeResult(String pushName, boolean isSuccess, long errorCode);

    void onUnSubscribeResult(String pushName, boolean isSuccess, long errorCode);
}
