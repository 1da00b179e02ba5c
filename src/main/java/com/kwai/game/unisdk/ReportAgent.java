/*
 * Sends a named event through Report.report, converting a flat JSON object of parameters into a
 * string map first.
 */
package com.kwai.game.unisdk;

import android.util.Log;

import com.kwai.common.internal.report.model.Report;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportAgent {
    private static final String TAG = ReportAgent.class.getName();

    /**
     * 上报事件
     *
     * @param eventName 事件名称
     * @param jsonData  json 格式的事件参数
     */
    private static void reportTaskEvent(String eventName, String jsonData) {
        if (UniConstant.LogDebug) {
            Log.d(TAG, String.format("[reportTaskEvent] eventName: %s jsonData: %s", eventName, jsonData));
        }
        // Malformed JSON only prints a stack trace, so the event is dropped; for {"stage":"boss"}
        // the map holds stage → "boss".
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            Map<String, String> params = new HashMap<>();
            for (Iterator iter = jsonObject.keys(); iter.hasNext(); ) {
                String key = (String) iter.next();
                params.put(key, jsonObject.getString(key));
            }
            Report.report(eventName, params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
