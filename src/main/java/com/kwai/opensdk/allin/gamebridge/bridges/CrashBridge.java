/*
 * Forwards crash reports from the game to AllInSDKClient and relays the SDK's requests for extra
 * report fields back to the game.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.log.KwaiCrashReportParamsListener;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashBridge extends BaseBridge {


    private static final String TAG = "CrashBridge";

    private static CrashBridge INSTANCE = new CrashBridge();

    private CrashBridge() {
    }

    public static CrashBridge getInstance() {
        return INSTANCE;
    }

    public void crashLogReport(JSONObject jsonObject) {
        Flog.d(TAG, "crashLogReport:" + jsonObject.toString());
        // Each missing field is sent as an empty string.
        String crashType = jsonObject.optString("crashType", "");
        String errorType = jsonObject.optString("errorType", "");
        String errorMessage = jsonObject.optString("errorMessage", "");
        String errorStack = jsonObject.optString("errorStack", "");
        AllInSDKClient.crashLogReport(crashType, errorType, errorMessage, errorStack);
    }

    /**
     * 上报字段
     */
    public void registerCrashReportParamsListener(JSONObject jsonObject) {
        Flog.d(TAG, "registerCrashReportParamsListener");
        // Every addReportParam call from the SDK becomes one OnCrashReportParamsCallback message
        // carrying a single key and value, so several fields arrive as several messages.
        AllInSDKClient.registerCrashReportParamsListener(new KwaiCrashReportParamsListener() {
            @Override
            public void addReportParam(String key, String value) {
                JSONObject data = new JSONObject();
                try {
                    data.put("key", key);
                    data.put("value", value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinRequest("Crash", "OnCrashReportParamsCallback",
                        data);
            }
        });
    }

    public void testCrash(JSONObject jsonObject) {
        // The exception is thrown on a new thread where nothing catches it, so it goes to the
        // process's uncaught-exception handler rather than back to the bridge caller.
        new Thread(new Runnable() {
            @Override
            public void run() {

                throw new RuntimeException("uniapi crash test...");
            }
        }).start();
    }

}
