/*
 * Forwards ad lifecycle callbacks to the game side. Each override packs its arguments into a
 * JSONObject and sends it through AllinBridge as an "Ad" request named after the callback. If
 * building the JSON fails, only a log line is written and the event is not sent, because the send
 * sits inside the same try block.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import com.kwai.allin.ad.ADHandler;
import com.kwai.allin.ad.OnADSceneListener;
import com.kwai.common.internal.log.Flog;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import org.json.JSONException;
import org.json.JSONObject;

class GameAdListener extends OnADSceneListener {
    public static final String TAG = "GameAdListener";

    public GameAdListener() {
    }

    @Override
    public void onAdClick(String channel, String slotId) {
        Flog.d(TAG, "click channel:" + channel + " slotId:" + slotId);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", channel);
            jsonObject.put("slotId", slotId);
            AllinBridge.getInstance().sendAllinRequest("Ad", "onAdClick", jsonObject);
        } catch (JSONException e) {
            Flog.d(TAG, "onAdClick data error!");
            e.printStackTrace();
        }
    }

    @Override
    public void onAdClose(String channel, String slotId) {
        Flog.d(TAG, "click channel:" + channel + " slotId:" + slotId);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", channel);
            jsonObject.put("slotId", slotId);
            AllinBridge.getInstance().sendAllinRequest("Ad", "onAdClose", jsonObject);
        } catch (JSONException e) {
            Flog.d(TAG, "onAdClose data error!");
            e.printStackTrace();
        }
    }

    @Override
    public void onAdCompletion(String channel, int code, String msg) {
        // The log line maps code 0 to a success label and any other code to a failure label; the
        // raw code is what gets forwarded.
        Flog.d(TAG, "=>onAdCompletion:" + channel + "  code:" + (code == 0 ? "成功" : "失败") + " msg:" + msg);
        JSONObject jsonObject = new JSONObject();
        try {
            // Completion carries no slot id, unlike the other events, so the game side sees only
            // channel, code and msg.
            jsonObject.put("channel", channel);
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            AllinBridge.getInstance().sendAllinRequest("Ad", "onAdCompletion", jsonObject);
        } catch (JSONException e) {
            Flog.d(TAG, "onAdCompletion data error!");
            e.printStackTrace();
        }
    }

    @Override
    public void onAdLoad(String channel, String slotId, int code, String msg, ADHandler adHandler) {
        Flog.d(TAG, "=>onAdLoad:" + channel + " slotId:" + slotId + "  code:" + code + " msg:" + msg);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", channel);
            jsonObject.put("slotId", slotId);
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            AllinBridge.getInstance().sendAllinRequest("Ad", "onAdLoad", jsonObject);
        } catch (JSONException e) {
            Flog.d(TAG, "onAdLoad data error!");
            e.printStackTrace();
        }
    }

    @Override
    public void onAdReward(String channel, String slotId, int code, String msg) {
        // The log labels code 0 as valid and anything else as invalid; the raw code is forwarded
        // unchanged.
        Flog.d(TAG, "=>onAdReward:" + channel + "  code:" + (code == 0 ? "成功" : "无效") + " msg:" + msg);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", channel);
            jsonObject.put("slotId", slotId);
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            AllinBridge.getInstance().sendAllinRequest("Ad", "onAdReward", jsonObject);
        } catch (JSONException e) {
            Flog.d(TAG, "onAdReward data error!");
            e.printStackTrace();
        }
    }

    @Override
    public void onAdShow(String channel, String slotId) {
        Flog.d(TAG, "show channel:" + channel + " slotId:" + slotId);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel", channel);
            jsonObject.put("slotId", slotId);
            AllinBridge.getInstance().sendAllinRequest("Ad", "onAdShow", jsonObject);
        } catch (JSONException e) {
            Flog.d(TAG, "onAdShow data error!");
            e.printStackTrace();
        }
    }
}
