/*
 * Opens the real-name registration flow and reports its outcome to the Unity object UniSDK through
 * the OnRealNameRegisterCallback message as a JSON string. Success sends code 0 with no msg;
 * errors send the SDK's code and message. Query results are ignored.
 */
package com.kwai.game.unisdk;

import com.kwai.common.antiaddict.AllInRealNameListener;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAgent {
    private static final String TAG = RealNameAgent.class.getName();

    private static void showRealNameRegisterPanel() {
        AllInSDKClient.realNameRegister(sRealNameListener);
    }

    private static final AllInRealNameListener sRealNameListener = new AllInRealNameListener() {
        @Override
        public void onSuccess() {
            try {
                JSONObject message = new JSONObject();
                message.put("code", 0);
                UnityPlayer.UnitySendMessage(UniConstant.Target, "OnRealNameRegisterCallback", message.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int code, String message) {
            try {
                JSONObject messageObject = new JSONObject();
                messageObject.put("code", code);
                // If message is null, JSONObject.put removes the msg key, so the payload holds
                // only code.
                messageObject.put("msg", message);
                UnityPlayer.UnitySendMessage(UniConstant.Target, "OnRealNameRegisterCallback", messageObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onQueryResult(String s) {
        }
    };
}
