package com.kwai.common.push;

/**
 * Static entry of the push feature used by the game bridge; hands each call to Push.
 */
public class PushImpl {

    public static void registerPush(AllInPushListener listener) {
        Push.registerPush(listener);
    }

    public static void unRegisterPush() {
        Push.unRegisterPush();
    }
}
