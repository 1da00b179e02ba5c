package com.kwai.opensdk.kwaigame.client.feedback;

/**
 * Told whether customer service has answered the player's feedback with a reply not yet read.
 */
public interface AllInFeedBackListener {
    void onFeedBackStatus(boolean hasNewReply);
}
