/*
 * Drives the ad API and relays its events to Unity. initAD parses a JSON list of positions,
 * initializes the API with the current Unity activity and registers each position with a numeric
 * ad type. showAD displays a position through one shared listener, whose callbacks become JSON
 * messages to the UniSDK Unity object. The reporting methods pass straight to the API, converting
 * type names with getAdType the same way initAD does.
 */
package com.kwai.game.unisdk;

import android.util.Log;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.OnADSceneListener;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADAgent {
    private static final String TAG = ADAgent.class.getName();
    /**
     * This one listener instance is shared by every showAD call. Each callback logs when
     * UniConstant.LogDebug is set, builds a small JSON object and sends it to the matching
     * On...Callback method of the UniSDK object. If building the JSON fails, the error is printed
     * and the message is dropped.
     */
    private static final OnADSceneListener onADSceneListener = new OnADSceneListener() {
        @Override
        public void onAdClick(String channel, String slotId) {
            if (UniConstant.LogDebug) Log.d(TAG, String.format("[AD] onAdClick channel: %s, slotId: %s", channel, slotId));
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("channel", channel);
                jsonObject.put("slotId", slotId);
                UnityPlayer.UnitySendMessage("UniSDK", "OnAdClickCallback", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onAdClose(String channel, String slotId) {
            if (UniConstant.LogDebug) Log.d(TAG, String.format("[AD] onAdClose channel: %s, slotId: %s", channel, slotId));
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("channel", channel);
                jsonObject.put("slotId", slotId);
                UnityPlayer.UnitySendMessage("UniSDK", "OnAdCloseCallback", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onAdCompletion(String channel, int code, String msg) {
            if (UniConstant.LogDebug) Log.d(TAG, String.format("[AD] onAdCompletion channel: %s, code: %d, msg: %s", channel, code, msg));
            try {
                JSONObject jsonObject = new JSONObject();
                // Completion reports carry code, msg and channel but no slotId, because the
                // callback receives none.
                jsonObject.put("code", code);
                jsonObject.put("msg", msg);
                jsonObject.put("channel", channel);
                UnityPlayer.UnitySendMessage("UniSDK", "OnAdCompletionCallback", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onAdLoad(String channel, String slotId, int code, String msg, ADHandler adHandler) {
            if (UniConstant.LogDebug) Log.d(TAG, String.format("[AD] onAdLoad channel: %s, slotId: %s, code: %d, msg: %s", channel, slotId, code, msg));
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("msg", msg);
                jsonObject.put("channel", channel);
                jsonObject.put("slotId", slotId);
                // adType is added only when a handler is supplied, so Unity must treat the key as
                // optional. For example, a load with a null handler yields only code, msg, channel
                // and slotId.
                if (adHandler != null) {
                    jsonObject.put("adType", adHandler.getType());
                }
                UnityPlayer.UnitySendMessage("UniSDK", "OnAdLoadCallback", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onAdReward(String channel, String slotId, int code, String msg) {
            if (UniConstant.LogDebug) Log.d(TAG, String.format("[AD] onAdReward channel: %s, slotId: %s, code: %d, msg: %s", channel, slotId, code, msg));
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", code);
                jsonObject.put("msg", msg);
                jsonObject.put("channel", channel);
                jsonObject.put("slotId", slotId);
                UnityPlayer.UnitySendMessage("UniSDK", "OnAdRewardCallback", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onAdShow(String channel, String slotId) {
            if (UniConstant.LogDebug) Log.d(TAG, String.format("[AD] onAdShow channel: %s, slotId: %s", channel, slotId));
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("channel", channel);
                jsonObject.put("slotId", slotId);
                UnityPlayer.UnitySendMessage("UniSDK", "OnAdShowCallback", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private static String getAdChannel(String channel) {
        // Maps upper-case channel names to lower-case ones. An unlisted name falls back to the
        // same value as the third case, and a null name throws NullPointerException from the
        // string switch.
        switch (channel) {
            case "PANGOLIN":
                return "bytedance";
            case "GDT":
                return "gdt";
            case "KWAI":
                return "kwai";
            case "SIGMOB":
                return "sigmob";
        };
        return "kwai";
    }

    private static int getAdType(String adType) {
        // Turns the type name into the integer the ad API takes: BANNER 0, INTERACTION 1, VIDEO 2,
        // REWARD_VIDEO 3. Any other name, such as a lower-case "banner", falls back to 3, and null
        // throws NullPointerException.
        switch (adType) {
            case "BANNER":
                return 0;
            case "INTERACTION":
                return 1;
            case "VIDEO":
                return 2;
            case "REWARD_VIDEO":
                return 3;
        };
        return 3;
    }

    /**
     * init
     * @param jsonData
     */
    private static void initAD(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // ADs is read before init is called, so a missing or non-array ADs field throws first
            // and the ad API is not initialized at all.
            JSONArray jsonArray = jsonObject.getJSONArray("ADs");
            ADApi.getApi().init(UnityPlayer.currentActivity);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Example: {"ADs":[{"position":"p1","adType":"BANNER"}]} registers p1 with type 0.
                // A non-object entry yields null here and the next line throws, as does a missing
                // position or adType. The catch then ends the loop, so earlier positions stay
                // registered and later ones are not.
                JSONObject item = jsonArray.optJSONObject(i);
                String position = item.getString("position");
                String adType = item.getString("adType");
                ADApi.getApi().registerPosition(position, getAdType(adType));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示广告
     *
     * @param position
     * @param scene
     */
    private static void showAD(final String position, final String scene) {
        if (UniConstant.LogDebug) Log.d(TAG, String.format("[AD] showAD position: %s, scene: %s", position, scene));
        // A null or empty scene uses the two-argument overload, which takes no activity. Any other
        // scene is passed along with UnityPlayer.currentActivity.
        if (scene != null && scene.length() != 0){
            ADApi.getApi().showAD(UnityPlayer.currentActivity, position, scene, onADSceneListener);
        } else {
            ADApi.getApi().showAD(position, onADSceneListener);
        }
    }

    /**
     * 上报广告按钮展示事件
     *
     * @param adType
     * @param position
     * @param scene
     */
    private static void reportAdButtonShow(String adType, String position, String scene) {
        // The type string goes through getAdType, so unknown names are reported as type 3.
        ADApi.getApi().reportADButtonShow(getAdType(adType), position, scene);
    }

    /**
     * 上报广告奖励
     */
    private static void reportAdRewardComplete() {
        ADApi.getApi().reportAdRewardComplete();
    }
}
