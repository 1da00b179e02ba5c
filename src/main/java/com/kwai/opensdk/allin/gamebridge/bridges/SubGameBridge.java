/*
 * Switches the active game in MultiGame for sub-game flows. setup switches to the requested appId,
 * and setdown switches back to the appId held in CommonConfig. login optionally switches first,
 * then starts an SDK login with AccountBridge's user listener.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import android.text.TextUtils;

import com.kwai.common.internal.config.CommonConfig;
import com.kwai.opensdk.MultiGame;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.json.JSONObject;

public class SubGameBridge extends BaseBridge {
    private String TAG = SubGameBridge.class.getSimpleName();
    private static SubGameBridge INSTANCE = new SubGameBridge();

    private SubGameBridge() {
    }

    public static SubGameBridge getInstance() {
        return INSTANCE;
    }

    public void login(JSONObject param) {
        String appId = param.optString("appId", "");
        // With an empty appId, login runs for the game that is already active.
        if (!TextUtils.isEmpty(appId)) {
            MultiGame.getInstance().switchGame(appId);
        }
        // Copies the "login" entry from this bridge's inherited userListenerMap into
        // AccountBridge's map under the same key before login starts.
        AccountBridge.getInstance().getUserListenerMap().put("login", userListenerMap.get("login"));
        AllInSDKClient.login(AccountBridge.getInstance().getUserListener());
    }

    public void setdown(JSONObject param) {
        MultiGame.getInstance().switchGame(CommonConfig.getInstance().getAppId());
    }

    public void setup(JSONObject param) {
        String appId = param.optString("appId", "");
        // Unlike login, this switches even when "appId" is missing, passing an empty string.
        MultiGame.getInstance().switchGame(appId);
    }
}
