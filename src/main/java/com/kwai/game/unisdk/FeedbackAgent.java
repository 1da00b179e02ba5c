/*
 * Bridges the feedback feature: registers it with the game user id, forwards log lines at a named
 * level to the SDK log, and opens the feedback page with parameters flattened from a JSON object.
 */
package com.kwai.game.unisdk;

import android.util.Log;

import com.kwai.common.FeaturesListType;
import com.kwai.common.internal.log.ILog;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.kwaigame.client.feedback.AllInFeedBackClient;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackAgent {
    private static final String TAG = FeedbackAgent.class.getName();

    private static void initFeedback(String userId) {
        if (UniConstant.LogDebug) {
            Log.d(TAG, String.format("[Feedback] initFeedback userId: %s ", userId));
        }
        HashMap<String, String> fAttrMap = new HashMap<String, String>();
        fAttrMap.put("GAME_USER_ID", userId);
        AllInSDKClient.registerFeatures(
                FeaturesListType.FEED_BACK,
                fAttrMap
        );
    }

    private static void printFeedbackLog(String level, String msg) {
        // level must be the exact name of an ILog.LogLevel constant; Enum.valueOf throws
        // IllegalArgumentException for any other text, and that exception is not caught here.
        ILog.LogLevel logLevel = ILog.LogLevel.valueOf(level);
        AllInSDKClient.printlnLog(logLevel, msg);
    }

    /**
     * 显示意见反馈页面
     *
     * @param jsonData json 格式的参数，每个键值都会作为字符串传给反馈页面
     * @return 显示成功时，返回 true。
     */
    private static boolean showFeedbackPage(String jsonData) {
        // Only top-level keys are copied, each value read through getString into a string map.
        // Malformed JSON prints the stack trace and returns false without opening the page.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            Map<String, String> params = new HashMap<>();
            for (Iterator iter = jsonObject.keys(); iter.hasNext(); ) {
                String key = (String) iter.next();
                params.put(key, jsonObject.getString(key));
            }
            boolean result = AllInFeedBackClient.showUserFeedback(UnityPlayer.currentActivity, params);
            if (UniConstant.LogDebug) {
                Log.d(TAG, String.format("[Feedback] showFeedbackPage jsonData: %s, result: %s", jsonData, result));
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
