/*
 * Bridges the A/B config client to Unity. initABTest registers a listener that, whenever the
 * client reports keys that take effect immediately, sends their list as JSON to the UniSDK
 * object's OnABTestConfigChange method. getABTestConfigValue and isABTestEnable read the client's
 * shared singleton directly.
 */
package com.kwai.game.unisdk;

import android.util.Log;

import com.kwai.common.ab.ABConfigChangeListener;
import com.kwai.common.ab.ABConfigClient;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABTestAgent {
    private static final String TAG = ABTestAgent.class.getName();
    /**
     * 初始化ABTest（setABConfigChangeListener）
     */
    private static void initABTest() {
        ABConfigClient.getInstance().setABConfigChangeListener(new ABConfigChangeListener() {
            @Override
            public void addEffectiveImmediatelyKey(List<String> training) {
                if (UniConstant.LogDebug) Log.d(TAG, String.format("[ABTest] addEffectiveImmediatelyKey keys: %s", training.toString()));
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", 0);
                    // The message has the form {"code":0,"keys":[...]}, with code fixed at 0 and
                    // the keys copied in list order. A JSONException is only printed, so Unity
                    // then gets no message.
                    jsonObject.put("keys", new JSONArray(training));
                    UnityPlayer.UnitySendMessage("UniSDK", "OnABTestConfigChange", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取 key 对应的值
     *
     * @param key 配置项 key
     * @return 配置项 Key 对应的配置值
     */
    private static String getABTestConfigValue(String key) {
        // String.valueOf turns whatever the client returns for the key into text for the caller.
        return String.valueOf(ABConfigClient.getInstance().getValue(key));
    }

    /**
     * ABTest是否启用
     *
     * @return false：不启用，true：启用
     */
    private static boolean isABTestEnable() {
        return ABConfigClient.getInstance().isEnable();
    }
}
