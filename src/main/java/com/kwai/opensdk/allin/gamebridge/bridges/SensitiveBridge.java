/*
 * Forwards sensitive-word checks from the game bridge to the SDK's Sensitive client, in an
 * asynchronous and a synchronous form. Both read "msg" and an optional "typeList" array of strings
 * from the param object before calling the SDK. The asynchronous form sends the listener's result
 * back through AllinBridge as a JSON object tied to the original request. The synchronous form
 * returns the result as a Gson JSON string.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import com.google.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;
import com.kwai.opensdk.kwaigame.client.Sensitive;
import com.kwai.opensdk.kwaigame.client.listener.SensitiveListener;
import com.kwai.opensdk.kwaigame.client.model.SensitiveResult;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SensitiveBridge extends BaseBridge {
    private static final String TAG = SensitiveBridge.class.getSimpleName();
    private static SensitiveBridge INSTANCE = new SensitiveBridge();

    public static BaseBridge getInstance() {
        return INSTANCE;
    }

    public void isSensitiveWord(JSONObject param, final JSONObject requestJSON) {
        Flog.d(TAG, "isSensitiveWord");
        // A missing "msg" becomes an empty string, so the SDK is still called.
        String msg = param.optString("msg", "");
        // If "typeList" is missing or not an array, an empty list goes to the SDK.
        JSONArray jsonArray = param.optJSONArray("typeList");
        List<String> typeList = new LinkedList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    String type = jsonArray.getString(i);
                    typeList.add(type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Sensitive.isSensitiveWord(msg, typeList, new SensitiveListener() {
            @Override
            public void OnResult(SensitiveResult result) {
                try {
                    // A null result sends no response, so the request gets no reply.
                    if (result != null) {
                        // Gson writes the result model as text, which is then parsed back into a
                        // JSONObject because sendAllinResponse takes one.
                        String resultJson = new Gson().toJson(result);
                        JSONObject jsonObject = new JSONObject(resultJson);
                        // The result goes in the third argument, the slot the other bridges use
                        // for successful data.
                        AllinBridge.getInstance().sendAllinResponse(requestJSON, null, jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Parses "msg" and "typeList" the same way as isSensitiveWord, but takes the result as a
     * return value rather than through a listener.
     */
    public String isSensitiveWorldSync(JSONObject param) {
        Flog.d(TAG, "isSensitiveWorldSync");
        String msg = param.optString("msg", "");
        JSONArray jsonArray = param.optJSONArray("typeList");
        List<String> typeList = new LinkedList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    String type = jsonArray.getString(i);
                    typeList.add(type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        SensitiveResult result = Sensitive.isSensitiveWordSync(msg, typeList);
        if (result != null) {
            return new Gson().toJson(result);
        }
        // An empty string tells the caller the SDK gave no result.
        return "";
    }
}
