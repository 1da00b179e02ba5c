/*
 * Connects the game side to push notifications and local notification helpers. registerPush hands
 * PushImpl a single listener. That listener turns every push event into a "Push" request sent
 * through AllinBridge. The request's method name matches the callback, and its JSON payload always
 * starts with "pushName". The notification methods call NotificationUtil directly with the global
 * application context. The one instance is created eagerly and holds the cached listener as its
 * only mutable state.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import android.content.Intent;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.push.AllInPushListener;
import com.kwai.common.push.PushImpl;
import com.kwai.allin.alive.util.NotificationUtil;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBridge extends BaseBridge {

    private static final String TAG = "PushBridge";

    private static PushBridge sInstance = new PushBridge();

    /**
     * Stays null until the first registerPush call. After that it is reused for the life of the
     * singleton.
     */
    private AllInPushListener pushListener = null;

    private PushBridge() {

    }

    public static PushBridge getInstance() {
        return sInstance;
    }

    /**
     * Creates the listener on first use and returns the same object afterwards, so repeated
     * registerPush calls hand PushImpl one listener. Every callback follows one pattern. It logs
     * the event, builds a JSON object with "pushName" and the event data, and forwards it to the
     * game. A JSONException is only logged, and the request is still sent with whatever keys were
     * added before the failure.
     */
    private AllInPushListener getPushListener() {
        if (null == pushListener) {
            pushListener = new AllInPushListener() {
                @Override
                public void onNotificationMessageArrived(String pushName, String msg) {
                    Flog.d(TAG, "onNotificationMessageArrived:" + pushName + "\t" + msg);
                    JSONObject response = new JSONObject();
                    try {
                        response.put("pushName", pushName);
                        response.put("content", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinRequest("Push", "onNotificationMessageArrived", response);
                }

                @Override
                public void onNotificationMessageClicked(String pushName, String msg) {
                    Flog.d(TAG, "onNotificationMessageClicked:" + pushName + "\t" + msg);
                    JSONObject response = new JSONObject();
                    try {
                        response.put("pushName", pushName);
                        response.put("content", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinRequest("Push", "onNotificationMessageClicked", response);
                }

                @Override
                public void onReceivePassThroughMessage(String pushName, String msg) {
                    Flog.d(TAG, "onReceivePassThroughMessage:" + pushName + "\t" + msg);
                    JSONObject response = new JSONObject();
                    try {
                        response.put("pushName", pushName);
                        response.put("content", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinRequest("Push", "onReceivePassThroughMessage", response);
                }

                @Override
                public void onRegisterResult(String pushName, boolean isSuccess, long result) {
                    Flog.d(TAG, "onRegisterResult:" + pushName + "\t" + result);
                    JSONObject response = new JSONObject();
                    try {
                        response.put("pushName", pushName);
                        response.put("isSuccess", isSuccess);
                        response.put("errorCode", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinRequest("Push", "onRegisterResult", response);
                }

                @Override
                public void onSubscribeResult(String pushName, boolean isSuccess, long result) {
                    Flog.d(TAG, "onSubscribeResult:" + pushName + "\t" + result);
                    JSONObject response = new JSONObject();
                    try {
                        response.put("pushName", pushName);
                        response.put("isSuccess", isSuccess);
                        response.put("errorCode", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinRequest("Push", "onSubscribeResult", response);
                }

                @Override
                public void onTokenAvailable(String pushName, String token) {
                    Flog.d(TAG, "onTokenAvailable:" + pushName + "\t" + token);
                    JSONObject response = new JSONObject();
                    try {
                        response.put("pushName", pushName);
                        response.put("token", token);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinRequest("Push", "onTokenAvailable", response);
                }

                @Override
                public void onUnRegisterResult(String pushName, boolean isSuccess, long result) {
                    Flog.d(TAG, "onUnRegisterResult:" + pushName + "\t" + result);
                    JSONObject response = new JSONObject();
                    try {
                        response.put("pushName", pushName);
                        response.put("isSuccess", isSuccess);
                        response.put("errorCode", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinRequest("Push", "onUnRegisterResult", response);
                }

                @Override
                public void onUnSubscribeResult(String pushName, boolean isSuccess, long result) {
                    Flog.d(TAG, "onUnSubscribeResult:" + pushName + "\t" + result);
                    JSONObject response = new JSONObject();
                    try {
                        response.put("pushName", pushName);
                        response.put("isSuccess", isSuccess);
                        response.put("errorCode", result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AllinBridge.getInstance().sendAllinRequest("Push", "onUnSubscribeResult", response);
                }
            };
        }

        return pushListener;
    }

    /**
     * Returns the system's notification-enabled state for the application context straight to the
     * caller; the params are not read.
     */
    public boolean isNotificationEnable(JSONObject params) {
        Flog.d(TAG, "isNotificationEnable");
        return NotificationUtil.isNotificationEnable(GlobalData.getContext());
    }

    /**
     * Asks NotificationUtil to open the notification settings for the application context; params
     * are ignored.
     */
    public void openNotification(JSONObject params) {
        Flog.d(TAG, "openNotification");
        NotificationUtil.openNotification(GlobalData.getContext());
    }

    public void registerPush(JSONObject params) {
        Flog.d(getTag(), "registerPush");
        // Registration results arrive later through the listener callbacks, not as a return value.
        PushImpl.registerPush(getPushListener());
    }

    public void showNotify(JSONObject params) {
        Flog.d(TAG, "showNotify");
        // Missing "title" or "content" fall back to empty strings. The notification is given a
        // new, empty Intent.
        NotificationUtil.showNotify(params.optString("title", ""),
                params.optString("content", ""), new Intent());
    }

    public void unRegisterPush(JSONObject params) {
        Flog.d(TAG, "unRegisterPush");
        // Takes no listener; any unregister result comes back through the listener given at
        // registration.
        PushImpl.unRegisterPush();
    }
}
