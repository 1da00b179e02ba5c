/*
 * Registers one push listener with the push module on the UI thread and logs every push event it
 * receives. The listener only writes debug logs when UniConstant.LogDebug is true; it forwards
 * nothing to the game and keeps no state. Its callbacks cover pass-through messages, notification
 * arrival and clicks, the push token, and results of register, unregister, subscribe and
 * unsubscribe calls.
 */
package com.kwai.game.unisdk;

import android.util.Log;

import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.common.push.AllInPushListener;
import com.kwai.common.push.Push;

public class PushAgent {
    private static final String TAG = PushAgent.class.getName();

    /**
     * Always registers the same static listener instance, which is created when the class loads.
     * The game calls from its own thread; registration runs on the UI thread, where the mock push
     * shows its dialog.
     */
    private static void init() {
        // init returns before registration happens; the Runnable runs later on the UI thread, so
        // the listener may not yet be registered when init returns.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Push.registerPush(pushListener);
            }
        });
    }

    private static final AllInPushListener pushListener = new AllInPushListener() {
        @Override
        public void onReceivePassThroughMessage(String pushName, String jsonData) {
            // 透传消息回调
            if (UniConstant.LogDebug) {
                // Message content is logged in full only when LogDebug is on; with it off, every
                // callback in this listener does nothing.
                Log.d(TAG, String.format("[push] 透传消息 onReceivePassThroughMessage. pushName: %s content: %s", pushName, jsonData));
            }
        }

        @Override
        public void onNotificationMessageClicked(String pushName, String jsonData) {
            // 通知点击回调
            if (UniConstant.LogDebug) {
                Log.d(TAG, String.format("[push] 通知点击 onNotificationMessageClicked. pushName: %s content: %s", pushName, jsonData));
            }
        }

        @Override
        public void onNotificationMessageArrived(String pushName, String jsonData) {
            // 通知到达回调
            if (UniConstant.LogDebug) {
                Log.d(TAG, String.format("[push] 通知到达 onNotificationMessageArrived. pushName: %s content: %s", pushName, jsonData));
            }
        }

        @Override
        public void onTokenAvailable(String pushName, String token) {
            // 链接成功回调
            if (UniConstant.LogDebug) {
                // With LogDebug on, the token appears in plain text in logcat.
                Log.d(TAG, String.format("[push] 链接成功 onTokenAvailable. pushName: %s token: %s", pushName, token));
            }
        }

        @Override
        public void onRegisterResult(String pushName, boolean isSuccess, long code) {
            // 推送注册结果回调
            if (UniConstant.LogDebug) {
                // code is a long, so %d formats it directly; isSuccess prints as true or false
                // through %s.
                Log.d(TAG, String.format("[push] 推送注册 onRegisterResult. pushName: %s isSuccess: %s errorCode: %d", pushName, isSuccess, code));
            }
        }

        @Override
        public void onUnRegisterResult(String pushName, boolean isSuccess, long code) {
            // 推送注销结果回调
            if (UniConstant.LogDebug) {
                Log.d(TAG, String.format("[push] 推送注销 onUnRegisterResult. pushName: %s isSuccess: %s errorCode: %d", pushName, isSuccess, code));
            }
        }

        @Override
        public void onSubscribeResult(String pushName, boolean isSuccess, long code) {
            // 订阅结果回调
            if (UniConstant.LogDebug) {
                Log.d(TAG, String.format("[push] 添加结果 onSubscribeResult. pushName: %s isSuccess: %s errorCode: %d", pushName, isSuccess, code));
            }
        }

        @Override
        public void onUnSubscribeResult(String pushName, boolean isSuccess, long code) {
            // 取消订阅结果回调
            if (UniConstant.LogDebug) {
                Log.d(TAG, String.format("[push] 删除结果 onUnSubscribeResult. pushName: %s isSuccess: %s errorCode: %d", pushName, isSuccess, code));
            }
        }
    };
}
