/*
 * Checks text for sensitive words through the Sensitive client and returns the result to the Unity
 * object UniSDK as OnCheckSensitiveWordCallback with a JSON string. An optional JSON array of
 * extra words is parsed with Gson before the call; the shared listener turns each result into
 * code, msg and, when present, a words array.
 */
package com.kwai.game.unisdk;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kwai.opensdk.kwaigame.client.Sensitive;
import com.kwai.opensdk.kwaigame.client.listener.SensitiveListener;
import com.kwai.opensdk.kwaigame.client.model.SensitiveResult;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SensitiveAgent {
    private static final String TAG = SensitiveAgent.class.getName();

    private static void checkSensitiveWord(String inputTxt, String words) {
        // A null or empty words string passes a null list, while ["foo","bar"] becomes a
        // two-element list. If parsing fails the exception is printed and neither the check nor
        // the callback happens, so Unity gets no reply for that input.
        if (words == null || words.length() == 0) {
            Sensitive.isSensitiveWord(inputTxt, null, sSensitiveListener);
        } else {
            try {
                Type listType = new TypeToken<List<String>>() {
                }.getType();
                List<String> sensitiveList = new Gson().fromJson(words, listType);
                Sensitive.isSensitiveWord(inputTxt, sensitiveList, sSensitiveListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static final SensitiveListener sSensitiveListener = new SensitiveListener() {
        @Override
        public void OnResult(SensitiveResult result) {
            if (UniConstant.LogDebug) {
                Log.d(TAG, "[Sensitive] onResult");
            }
            try {
                JSONObject message = new JSONObject();
                if (result != null) {
                    message.put("code", result.code);
                    message.put("msg", result.msg);
                    if (result.words != null) {
                        String wordsJsonText = new Gson().toJson(result.words);
                        message.put("words", new JSONArray(wordsJsonText));
                    }
                    UnityPlayer.UnitySendMessage(UniConstant.Target, "OnCheckSensitiveWordCallback", message.toString());
                } else {
                    // A null result is still reported, as code -1, so the Unity side always gets a
                    // reply once the listener is called.
                    message.put("code", -1);
                    message.put("msg", "sensitive result is null");
                    UnityPlayer.UnitySendMessage(UniConstant.Target, "OnCheckSensitiveWordCallback", message.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
