/*
 * Sets up third-party share platforms and starts shares for the game bridge. init reads the
 * entries of "paramList" and registers each channel's keys with PlatformConfig. share turns the
 * request's platform number and "model" object into a ShareModel and passes it to Share.share. The
 * listener sends "code" and "msg" back through AllinBridge against the original request.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import com.kwai.common.internal.PlatformConfig;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.share.AllInShareListener;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;
import com.kwai.opensdk.kwaigame.client.Share;
import com.kwai.opensdk.kwaigame.client.model.ShareModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareBridge extends BaseBridge {
    private static final String TAG = ShareBridge.class.getSimpleName();

    private static ShareBridge INSTANCE = new ShareBridge();

    private ShareBridge() {
    }

    public static ShareBridge getInstance() {
        return INSTANCE;
    }

    public void init(JSONObject param) {
        try {
            Flog.d(TAG, "init:" + param);
            // Without "paramList" nothing is registered.
            JSONArray jsonArray = param.optJSONArray("paramList");
            if (jsonArray == null) {
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws for an entry that is not an object; the catch below then
                // ends the loop, so later entries are not registered.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // A missing "Channel" gives "", which matches no branch, so the entry is ignored.
                String type = jsonObject.optString("Channel");
                String Key = jsonObject.optString("Key", "");
                String Id = jsonObject.optString("Id", "");
                String Direct = jsonObject.optString("Direct", "");
                String Scope = jsonObject.optString("Scope", "");

                // WX uses only Key, QQ uses Id and Key, and WB uses Key, Direct and Scope; any
                // other channel is skipped.
                if ("WX".equals(type)) {
                    PlatformConfig.getInstance().addWinXinParam(Key);
                } else if ("QQ".equals(type)) {
                    PlatformConfig.getInstance().addQQParam(Id, Key);
                } else if ("WB".equals(type)) {
                    PlatformConfig.getInstance().addSinaParam(Key, Direct, Scope);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void share(JSONObject param, final JSONObject requestJSON) {
        Flog.d(TAG, "share:" + param);
        // Maps the game-side platform value to the SDK's share platform value
        int platform = 0;
        int sharePlatform = param.optInt("sharePlatform", 0);
        // Game values 1 to 4 become 2 to 5, and 5 becomes 1; for example, sharePlatform 5 is sent
        // as platform 1. Any other value, including a missing one, leaves 0.
        if (sharePlatform == 1) {
            platform = 2;
        } else if (sharePlatform == 2) {
            platform = 3;
        } else if (sharePlatform == 3) {
            platform = 4;
        } else if (sharePlatform == 4) {
            platform = 5;
        } else if (sharePlatform == 5) {
            platform = 1;
        }
        JSONObject jsonObject = param.optJSONObject("model");
        // Without a "model" object no share starts and no response is sent.
        if (jsonObject == null) {
            return;
        }
        int shareType = jsonObject.optInt("shareType");
        String title = jsonObject.optString("title");
        String shareUrl = jsonObject.optString("url");
        String content = jsonObject.optString("content");
        String picture = jsonObject.optString("image");
        ShareModel shareModel = null;

        // shareType 2 shares only the "image" value; 1 builds a web share from title, content, url
        // and image.
        if (shareType == 2) {
            shareModel = ShareModel.createImage(picture);
        } else if (shareType == 1) {
            shareModel = ShareModel.createWeb(title, content, shareUrl, picture);
        }
        // Any other shareType leaves the model null, so nothing is shared and the request gets no
        // reply.
        if (shareModel != null) {
            Share.share(shareModel, new AllInShareListener() {
                @Override
                public void onResult(int i, String msg) {
                    JSONObject resultData = new JSONObject();
                    try {
                        resultData.put("msg", msg);
                        resultData.put("code", i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Sent even if a put failed, carrying whichever fields were added.
                    AllinBridge.getInstance().sendAllinResponse(requestJSON, null, resultData);
                }
            }, platform);
        }
    }
}
