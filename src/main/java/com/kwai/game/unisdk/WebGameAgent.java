/*
 * Bridges Unity requests into web game pages. openGame parses a JSON string, takes its packageUrl
 * as the target, drops the packageUrl and result keys, and forwards the remaining JSON to openUrl.
 * openUrl builds a portrait, full-screen WebPageSetting and passes the remaining JSON as a single
 * "params" entry. An "orientation" key in that JSON may change the orientation before
 * WebGamePage.openGame is called with the shared listener, which sends OnWebGameClose to the Unity
 * "UniSDK" object when the page closes.
 */
package com.kwai.game.unisdk;

import android.os.Build;
import android.util.Log;

import com.kwai.common.internal.web.model.AllInWebViewOrientation;
import com.kwai.common.internal.web.model.AllInWebViewWindowStyle;
import com.kwai.game.webgame.IWebPageListener;
import com.kwai.game.webgame.WebGamePage;
import com.kwai.game.webgame.WebPageSetting;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebGameAgent
{
    private static final String TAG = WebGameAgent.class.getName();


    /**
     * One listener instance serves every page opened here; any exception from the Unity message is
     * printed and swallowed so the close path never throws.
     */
    private static final IWebPageListener listener = new IWebPageListener()
    {
        @Override
        public void onPageClose()
        {
            try
            {
                UnityPlayer.UnitySendMessage("UniSDK", "OnWebGameClose", "");

            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Compares the device SDK level with the caller's minimum, e.g. SDK 28 against apiLevel 21
     * gives true.
     */
    public static boolean isSupport(int apiLevel)
    {
        return Build.VERSION.SDK_INT >= apiLevel;

    }

    /**
     * Throws JSONException when params_ is not valid JSON or has no packageUrl;
     * {"packageUrl":"u","result":1,"orientation":"Landscape"} opens u with
     * {"orientation":"Landscape"} as params.
     */
    public static void openGame(String params_) throws JSONException
    {
        if (UniConstant.LogDebug) {
            Log.d(TAG, String.format("[openGame] params :%s", params_));
        }

        JSONObject params = new JSONObject(params_);

        String url = params.getString("packageUrl");

        // Both keys are stripped so that only page parameters reach openUrl; remove on an absent
        // key does nothing.
        params.remove("packageUrl");
        params.remove("result");


        openUrl(url, params.toString());
    }

    public static void openUrl(String url_)
    {
        openUrl(url_, null);
    }

    // params is a json format string
    public static void openUrl(String url_, String params)
    {
        final String url = url_;

        if (UniConstant.LogDebug) {
            Log.d(TAG, String.format("[openUrl] url :%s", url_));
        }
        WebPageSetting setting = new WebPageSetting();
        setting.orientation = AllInWebViewOrientation.Portrait;
        setting.windowStyle = AllInWebViewWindowStyle.FullScreen;

        HashMap<String, String> map = null;
        // Null or empty params leave map null and the orientation portrait; otherwise the whole
        // JSON text is forwarded unchanged under the single key "params".
        if (params != null && !params.isEmpty()) {
            map = new HashMap<String, String>();
            map.put("params", params);

            HashMap<String, AllInWebViewOrientation> oList = new HashMap<String, AllInWebViewOrientation>();
            oList.put("Portrait", AllInWebViewOrientation.Portrait);
            oList.put("Landscape", AllInWebViewOrientation.Landscape);
            oList.put("AUTO", AllInWebViewOrientation.AUTO);

            try {
                JSONObject jsonObject = new JSONObject(params);
                Iterator<String> keys = jsonObject.keys();
                while(keys.hasNext())
                {
                    String key = keys.next();
                    // Only the exact, case-sensitive values Portrait, Landscape and AUTO change
                    // the orientation; any other value keeps Portrait.
                    if (key.equals("orientation")) {
                        String value = jsonObject.optString(key);
                        if (oList.containsKey(value)) {
                            setting.orientation = oList.get(value);
                        }
                    }
                }
            } catch (JSONException e) {
                // On malformed JSON the error is printed and the page still opens in portrait,
                // with the raw string left in map.
                e.printStackTrace();
            }
        }
        WebGamePage.openGame(url, map, setting, listener);
    }

}
