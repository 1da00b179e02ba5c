/*
 * Lets the game check whether a quick-jump key is usable and trigger the jump itself, both via
 * AllInSDKClient. Each call stores the key in the static saveKey field and passes it on. The
 * asynchronous answer goes back as a response to the original request through
 * AllinBridge.sendAllinResponse, so the game can match reply to request.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.quickjump.QuickJumpKeyEnableListener;
import com.kwai.common.quickjump.QuickJumpListener;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickJumpBridge extends BaseBridge {

    private static final String TAG = "QuickJumpBridge";

    private static QuickJumpBridge sInstance = new QuickJumpBridge();

    /**
     * Holds the key from the latest check or jump call; each call overwrites it, and a missing key
     * stores an empty string.
     */
    public static String saveKey = "";

    private QuickJumpBridge() {

    }

    public static QuickJumpBridge getInstance() {
        return sInstance;
    }

    /**
     * 查询一键跳转的key是否有效
     */

    public void checkQuickJumpEnable(JSONObject data, final JSONObject requestJSON) {
        Flog.d(TAG, "checkQuickJumpEnable");
        saveKey = data.optString("key");
        AllInSDKClient.checkQuickJumpEnable(saveKey, new QuickJumpKeyEnableListener() {
            @Override
            public void onKeyEnable(boolean enable) {
                JSONObject response = new JSONObject();
                try {
                    response.put("enable", enable);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinResponse(requestJSON, null, response);
            }
        });
    }

    /**
     * 一键跳转
     */

    public void quickJump(JSONObject data, JSONObject json) {
        Flog.d(TAG, "quickJump");
        saveKey = data.optString("key");
        // The listener is built per call around this request, so overlapping jumps reply to their
        // own callers.
        AllInSDKClient.quickJump(saveKey, quickJumpListener(json));
    }


    /**
     * A listener for one quickJump call, so each result answers its own request. It replies with
     * "code" and "msg".
     */
    QuickJumpListener quickJumpListener(final JSONObject request) {
        return new QuickJumpListener() {
            @Override
            public void result(int errorCode, String msg) {
                JSONObject response = new JSONObject();
                try {
                    response.put("code", errorCode);
                    response.put("msg", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinResponse(request, null, response);
            }
        };
    }
}
