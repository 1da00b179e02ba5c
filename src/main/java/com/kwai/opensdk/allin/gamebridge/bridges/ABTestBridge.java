/*
 * Exposes the A/B config client to game messages. isEnable and getValue answer synchronously from
 * the ABConfigClient singleton. OnABConfigChangeListener installs a callback that later pushes
 * changed keys to the game as an ABTest.OnABConfigChangeListener event through
 * AllinBridge.sendAllinRequest.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import com.kwai.common.ab.ABConfigChangeListener;
import com.kwai.common.ab.ABConfigClient;
import com.google.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ABTestBridge extends BaseBridge {
    private static final String TAG = ABTestBridge.class.getSimpleName();
    private static ABTestBridge INSTANCE = new ABTestBridge();

    public static ABTestBridge getInstance() {
        return INSTANCE;
    }

    /**
     * 是否生效
     */
    public boolean isEnable(JSONObject jsonObject) {
        Flog.d(TAG, "isEnable");
        return ABConfigClient.getInstance().isEnable();
    }

    /**
     * key 对应的 值
     */
    public String getValue(JSONObject jsonObject) {
        Flog.d(TAG, "getValue");
        // A missing "key" is read as an empty string. A key with no value returns "", and any
        // other value is returned as its toString text.
        String key = jsonObject.optString("key");
        Object value = ABConfigClient.getInstance().getValue(key);
        return (value == null) ? "" : value.toString();
    }

    /**
     * 监听 ab 测试参数更新
     */
    public void OnABConfigChangeListener(JSONObject headerObject, JSONObject jsonObject) {
        Flog.d(TAG, "setABConfigChangeListener");
        ABConfigClient.getInstance().setABConfigChangeListener(new ABConfigChangeListener() {
            @Override
            public void addEffectiveImmediatelyKey(List<String> keys) {
                // A null key list is replaced by an empty one, so the event always carries a
                // "keys" array.
                if (keys == null) {
                    keys = new LinkedList<>();
                }
                JSONObject object = new JSONObject();
                try {
                    // Gson writes the list as JSON array text, which is parsed back into a
                    // JSONArray; for example, keys a and b become ["a","b"].
                    String parameters = new Gson().toJson(keys);
                    object.put("keys", new JSONArray(parameters));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinRequest("ABTest", "OnABConfigChangeListener", object);
            }
        });
    }
}
