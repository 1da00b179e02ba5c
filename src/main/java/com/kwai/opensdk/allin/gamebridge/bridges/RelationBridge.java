/*
 * Bridges sharing, profile and social-id calls from the game to AllInSDKClient and KwaiSocialAPI.
 * Most calls act on the most recent activity from ActivityLifeCycleManager and only log their
 * inputs. Share results come back asynchronously through one listener registered in the
 * constructor and are sent to the game as "Relation"/"onShareCallback" requests. transformGameIds
 * instead answers its own request with a map built from the API callback.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import android.app.Activity;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.IKwaiShareCallback;
import com.kwai.opensdk.allin.KwaiSocialAPI;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RelationBridge extends BaseBridge {

    private static final String TAG = "RelationBridge";

    /**
     * Eager creation means the share listener in the constructor is registered once, when the
     * class loads.
     */
    private static RelationBridge sInstance = new RelationBridge();

    /**
     * Registers the share-result listener. Every share outcome is forwarded to the game with
     * "code" and "msg". If building the JSON fails, nothing is sent.
     */
    private RelationBridge() {
        AllInSDKClient.addKwaiShareListener(new IKwaiShareCallback() {
            @Override
            public void onShareResponse(int errorCode, String errorMsg) {
                Flog.d(TAG, " onShareResponse errorCode = " + errorCode + " errorMsg = " + errorMsg);
                JSONObject response = new JSONObject();
                try {
                    response.put("code", errorCode);
                    response.put("msg", errorMsg);

                    AllinBridge.getInstance().sendAllinRequest("Relation",
                            "onShareCallback", response);
                } catch (JSONException e) {
                    Flog.d(TAG, "RelationBridge onShareResponse data error!");
                    e.printStackTrace();
                }
            }
        });
    }

    public static RelationBridge getInstance() {
        return sInstance;
    }

    /**
     * Saves the file at "filePath" through the client and returns its result. Any exception,
     * including a null data argument, returns false instead of propagating.
     */
    public boolean save(JSONObject data) {
        try {
            Flog.d(TAG, "save: " + data.toString());
            String filePath = data.optString("filePath", "");
            File shareFile = new File(filePath);

            Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
            return AllInSDKClient.save(activity, shareFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Copies the "scopes" array into CommonConfig. If an element cannot be read as a string, the
     * loop stops, but the scopes collected so far are still set. With no "scopes" array,
     * CommonConfig is left unchanged.
     */
    public void setScope(JSONObject params) {
        Flog.d(TAG, "setScope");
        JSONArray jsonArray = params.optJSONArray("scopes");

        if (jsonArray != null) {
            List<String> scopes = new ArrayList<String>();
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    scopes.add(jsonArray.getString(i));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            CommonConfig.getInstance().setScope(scopes);
        }
    }

    /**
     * Starts a share of the file at "filePath" with the optional "exParams" and "tag" strings
     * (empty when missing). The result arrives through the constructor's listener, not here.
     * Exceptions are swallowed.
     */
    public void share(JSONObject data) {
        try {
            Flog.d(TAG, "share: " + data.toString());
            String filePath = data.optString("filePath", "");

            String exParams = data.optString("exParams", "");
            String tag = data.optString("tag", "");
            File shareFile = new File(filePath);

            Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
            AllInSDKClient.share(activity, shareFile, exParams, tag);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Reads "openId" into accessToken and "targetOpenId" into openId, then passes all six strings,
     * missing ones as empty, to the client.
     */
    public void shareMessage(JSONObject data) {
        Flog.d(TAG, "shareMessage: " + data.toString());
        String accessToken = data.optString("openId", "");
        String openId = data.optString("targetOpenId", "");
        String url = data.optString("url", "");
        String title = data.optString("title", "");
        String description = data.optString("description", "");
        String imageUrl = data.optString("image", "");

        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        AllInSDKClient.shareMessage(activity, accessToken, openId, url, title, description, imageUrl);
    }

    /**
     * Opens the profile for "targetOpenId", or an empty id when the key is missing, on the most
     * recent activity.
     */
    public void showProfile(JSONObject data) {
        Flog.d(TAG, "showProfile: " + data);
        String openId = data.optString("targetOpenId", "");
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        AllInSDKClient.showProfile(activity, openId);
    }

    /**
     * Joins the "gameIds" array into one comma-separated string, e.g. ["a","b","c"] becomes
     * "a,b,c". It asks KwaiSocialAPI to translate that string, then answers the request with the
     * result under "openIdMps".
     */
    public void transformGameIds(final JSONObject data, final JSONObject request) {
        Flog.d(TAG, "transformGameIds:" + data.toString());
        JSONArray jsonArray = data.optJSONArray("gameIds");
        StringBuilder gameIds = new StringBuilder();
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    gameIds.append(jsonArray.getString(i));
                    // The comma is skipped after the last element, so the string never ends with a
                    // separator. A missing or empty array sends an empty string.
                    if (i != jsonArray.length() - 1) {
                        gameIds.append(",");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        KwaiSocialAPI.transformGameIds(gameIds.toString(), new KwaiSocialAPI.CallBack() {
            @Override
            public void onResult(Map<String, String> map) {

                JSONObject response = new JSONObject();

                try {
                    JSONObject keys = new JSONObject();
                    // Each map entry becomes a string field of "openIdMps". If this fails
                    // part-way, the response is still sent, possibly without "openIdMps".
                    for (String key : map.keySet()) {
                        keys.put(key, map.get(key));
                        Flog.d(TAG, "openIdMps key:" + key + " value:" + map.get(key));
                    }

                    response.put("openIdMps", keys);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                AllinBridge.getInstance().sendAllinResponse(request, null, response);

            }
        });
    }
}
