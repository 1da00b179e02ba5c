/*
 * Connects the anti-addiction client to Unity through one shared delegate. initAntiAddict
 * registers the delegate; the client can then query isGaming, request forced logouts and push
 * status updates, and each of these is forwarded to a UniSDK Unity method. syncAntiAddictStatus
 * and enableCustomUI pass straight through to the client.
 */
package com.kwai.game.unisdk;

import android.util.Log;

import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.AllInAntiAddictDelegate;
import com.kwai.opensdk.allin.client.AntiAddictClient;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class AddictionAgent {
    private static final String TAG = AddictionAgent.class.getName();
    /**
     * Read by the delegate's isGaming; it starts false and is not changed anywhere in this class.
     */
    private static boolean IsGaming = false;
    private static final AllInAntiAddictDelegate sAllInAntiAddictDelegate = new AllInAntiAddictDelegate() {
        @Override
        public boolean isGaming() {
            return IsGaming;
        }

        @Override
        public void forceLogout() {
            if (UniConstant.LogDebug) Log.d(TAG, "[AntiAddict] forceLogout");
            // The logout message is an empty string, so Unity learns only that the event happened.
            UnityPlayer.UnitySendMessage("UniSDK", "OnForceLogoutCallback", "");
        }

        @Override
        public void didAddictInfoUpdate(AddictionInfo addictionInfo) {
            if (UniConstant.LogDebug) Log.d(TAG, String.format("[AntiAddict] " +
                    "didAddictInfoUpdate status: %s, message: %s", addictionInfo.getStatus(), addictionInfo.getMessage()));
            try {
                JSONObject jsonObject = new JSONObject();
                // code is always 0 here. The other fields copy status, message, canClose and
                // interval from the update unchanged.
                jsonObject.put("code", 0);
                jsonObject.put("status", addictionInfo.getStatus());
                jsonObject.put("message", addictionInfo.getMessage());
                jsonObject.put("canClose", addictionInfo.isCanClose());
                jsonObject.put("interval", addictionInfo.getInterval());
                UnityPlayer.UnitySendMessage("UniSDK", "OnSyncAntiAddictStatus", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private static void enableCustomUI(boolean enable) {
        if (UniConstant.LogDebug) Log.d(TAG, String.format("[enableCustomUI] :%s", enable));
        AntiAddictClient.enableCustomUI(enable);
    }

    /**
     * 防沉迷初始化
     */
    private static void initAntiAddict() {
        AntiAddictClient.setupAntiAddictDelegate(sAllInAntiAddictDelegate);
    }

    /**
     * 同步防沉迷状态
     */
    private static void syncAntiAddictStatus() {
        AntiAddictClient.syncAntiAddictStatus();
    }

}
