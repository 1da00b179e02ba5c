/*
 * Push.registerPush and unRegisterPush write the listener through setPushListener; the fixed
 * callback reads it on each tap, so taps before registration or after unregistering are dropped.
 */
package com.kwai.common.push;

import com.kwai.common.push.face.IPushMessageCallback;

/**
 * Keeps the push listener the game registered, so that a notification tap (handled by
 * NotificationTransitActivity) reaches the game's onNotificationMessageClicked.
 */
public class MyPushManager {

    /**
     * Volatile because the listener is written by registration calls and read by tap handling,
     * possibly on different threads.
     */
    private volatile AllInPushListener mPushListener;

    private final IPushMessageCallback mPushMessageCallback = new IPushMessageCallback() {
        @Override
        public void onNotificationMessageClicked(String channel, String content) {
            // Reads the field once so a concurrent unRegisterPush cannot null it between the check
            // and the call.
            AllInPushListener listener = mPushListener;
            if (listener != null) {
                listener.onNotificationMessageClicked(channel, content);
            }
        }
    };

    private MyPushManager() {
    }

    /**
     * Holder idiom: the instance is created lazily and thread-safely on the first getInstance
     * call.
     */
    private static class MyPushManagerHolder {
        private static final MyPushManager INSTANCE = new MyPushManager();
    }

    public static MyPushManager getInstance() {
        return MyPushManagerHolder.INSTANCE;
    }

    /**
     * Package-private, so only code in this package, such as Push, can replace the listener.
     */
    void setPushListener(AllInPushListener listener) {
        mPushListener = listener;
    }

    public IPushMessageCallback getPushMessageCallback() {
        return mPushMessageCallback;
    }
}
