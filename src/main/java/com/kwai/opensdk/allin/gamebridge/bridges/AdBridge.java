/*
 * Translates game ad commands into calls on the ADApi singleton. Constructing the eager singleton
 * registers an ad-value listener once; each paid event is forwarded to the game as an
 * Ad.onPaidEvent event through AllinBridge. A single GameAdListener is shared by loadADByType and
 * showAd, so callbacks for ads loaded or shown here go through that one object. Layout commands
 * convert small integer codes or raw gravity values into Position objects for ADApi.setADPosition.
 * initAdConfig starts ADApi before it registers any positions.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import android.text.TextUtils;
import android.view.Gravity;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.AdValueListener;
import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.Position;
import com.kwai.allin.ad.preload.ADPreloadManager;
import com.kwai.common.GlobalData;
import com.google.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdBridge extends BaseBridge {
    private static AdBridge INSTANCE = new AdBridge();
    /**
     * Static and shared: created in the constructor and passed to every load and show call.
     */
    private static GameAdListener gameadListener;

    public static AdBridge getInstance() {
        return INSTANCE;
    }
    public static final String TAG = AdBridge.class.getSimpleName();

    private AdBridge() {
        Flog.d(TAG, "AdBridge construct>>>>>>>>>>>>>>>>>>>>>>>>>>");
        gameadListener = new GameAdListener();

        /*
         * 设置广告收益监听
         * callback：onPaidEvent
         */
        ADApi.getApi().addAdValueListener(new AdValueListener() {
            @Override
            public void onPaidEvent(Map<String, String> map) {
                Flog.d(TAG, "当前广告价值：" + map.toString());
                JSONObject jsonObject = new JSONObject();
                try {
                    JSONObject jobjectAdValue = new JSONObject();
                    for (String s : map.keySet()) {
                        jobjectAdValue.put(s, map.get(s));
                    }
                    jsonObject.put("adValue", jobjectAdValue);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinRequest("Ad", "onPaidEvent", jsonObject);
            }
        });
    }

    /**
     * 设置广告配置参数
     */
    public void addParam(JSONObject jsonObject) {
        // Builds a single Param from flat fields. Missing strings become "" and a missing
        // bannerPosition becomes 0; the integer is wrapped in a Position without mapping it to a
        // gravity.
        Flog.d(TAG, "AdBridge addParam");
        String appId = jsonObject.optString("appId");
        String appKey = jsonObject.optString("appKey");
        String channel = jsonObject.optString("channel");

        String bannerId = jsonObject.optString("bannerId");
        int bannerPosition = jsonObject.optInt("bannerPosition");
        String interactId = jsonObject.optString("interactId");
        String rewardVideoId = jsonObject.optString("rewardVideoId");
        List<Param> paramList = new ArrayList<>();
        Param param = new Param(appId, appKey, channel);
        param.setBannerId(bannerId);
        param.setBannerPosition(new Position(bannerPosition));
        param.setInteractId(interactId);
        param.setRewardVideoId(rewardVideoId);
        paramList.add(param);
        ADApi.getApi().addParams(paramList);
    }

    /**
     * 开启热启动闪屏
     */
    public void enableHotStartSplash(JSONObject jsonObject) {
        Flog.d(TAG, "AdBridge enableHotStartSplash 融合广告位id" + " - " + "闪屏");
        // Passes a fixed label string; the request contents are not read.
        ADApi.getApi().enableHotStartSplash("融合广告位id" + " - " + "闪屏");
    }

    /**
     * 获取已缓存成功的激励视频数量
     */
    public int getCacheSuccessVideoSize(JSONObject jsonObject) {
        Flog.d(TAG, "AdBridge getCacheSuccessVideoSize");
        // The count is read from the preload manager with a fixed argument; the request is not
        // used.
        int size = ADPreloadManager.getCacheSuccessVideoSize(4);
        return size;
    }

    /**
     * 获取当前支持的渠道
     */
    public String getSupportChannel(JSONObject jsonObject) {
        // Channel names are the keys of the support map, returned as JSON array text in the key
        // set's iteration order.
        Set<String> supportMap = ADApi.getSupportChannel().keySet();
        List<String> supportChannel = new ArrayList<String>(supportMap);

        String parameters = new Gson().toJson(supportChannel);
        Flog.d(TAG, "AdBridge getSupportChannel:" + parameters);
        return parameters;
    }

    /**
     * 隐藏广告
     */
    public void hideAd(JSONObject jsonObject) {
        Flog.d(TAG, "AdBridge hideAD");
        // A missing adType is read as 0.
        int adType = jsonObject.optInt("adType");
        ADApi.getApi().hideAD(adType);
    }

    /**
     * 广告初始化
     */
    public void initAdConfig(JSONObject jsonObject) {
        /**
         * adsConfig ={
         *                 "ads"：[
         *                     {
         *                         "adType": 0,
         *                         "position":"ad0"
         *                     }
         *                 ]
         *                 "bannerAdSize":{
         *                     "width":0,
         *                     "height":0,
         *                 }
         *                 "feedAdSize":{
         *                     "width":0,
         *                     "height":0,
         *                 }
         *                 "bannerPosition":2,//gravity
         *                 "feedPosition"：0//gravity
         *     }
         */
        // The ad core starts on the game's activity before the positions are registered.
        ADApi.getApi().init(GlobalData.getMainActivity());
        try {
            // A null "adsConfig" does nothing. A missing "ads" array registers no positions, but
            // banner and feed sizes are still set.
            JSONObject adsConfig = jsonObject.optJSONObject("adsConfig");
            if (adsConfig == null) {
                return;
            }
            //adPositions
            JSONArray adPositions = adsConfig.optJSONArray("ads");
            // Entries with an empty position are skipped. An element that is not an object makes
            // getJSONObject throw; the catch below then stops the rest of the setup, but positions
            // registered before it stay registered.
            for (int index = 0; adPositions != null && index < adPositions.length(); index++) {
                JSONObject adPosition = adPositions.getJSONObject(index);
                int adType = adPosition.optInt("adType");
                String position = adPosition.optString("position");
                if (!TextUtils.isEmpty(position)) {
                    ADApi.getApi().registerPosition(position, adType);
                }
            }
            //bannerAdSize
            Position bannerPosition = new Position();
            JSONObject bannerAdSize = adsConfig.optJSONObject("bannerAdSize");
            if (bannerAdSize != null) {
                int bannerWidth = bannerAdSize.optInt("width");
                int bannerHeight = bannerAdSize.optInt("height");
                bannerPosition.setExpertWidth(bannerWidth);
                bannerPosition.setExpertHeight(bannerHeight);
            }
            // A missing bannerPosition reads as 0, which getAdPosition maps to bottom, centered
            // horizontally.
            int bannerGravity = adsConfig.optInt("bannerPosition");
            bannerGravity = getAdPosition(bannerGravity);
            // The banner layout is applied under type 0 and the feed layout under type 5.
            bannerPosition.gravity = bannerGravity;
            //设置默认flag
            ADApi.getApi().setADPosition(0, bannerPosition);
            //feedAdSize
            Position bannerFeedPosition = new Position();
            JSONObject feedAdSize = adsConfig.optJSONObject("feedAdSize");
            if (feedAdSize != null) {
                int feedWidth = feedAdSize.optInt("width");
                int feedHeight = feedAdSize.optInt("height");
                // The feed sizes use the feed-specific setters, unlike the banner sizes above.
                bannerFeedPosition.setExpertFeedWidth(feedWidth);
                bannerFeedPosition.setExpertFeedHeight(feedHeight);
            }
            int feedGravity = adsConfig.optInt("feedPosition");
            feedGravity = getAdPosition(feedGravity);
            bannerFeedPosition.gravity = feedGravity;
            //设置默认flag
            ADApi.getApi().setADPosition(5, bannerFeedPosition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps 0 to bottom and centered, 1 to centered, 2 to top and centered. Every other code, such
     * as 7 or -1, falls back to bottom and centered.
     */
    private int getAdPosition(int positionFlag) {
        if (positionFlag == 0) {
            positionFlag = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if (positionFlag == 1) {
            positionFlag = Gravity.CENTER;
        } else if (positionFlag == 2) {
            positionFlag = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else {
            positionFlag = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        return positionFlag;
    }

    /**
     * 初始化信息流广告
     */
    public void initFeedAd(JSONObject jsonObject) {
        Flog.d(TAG, "AdBridge initFeedAd");
        int adType = jsonObject.optInt("adType");
        // The gravity value is used as sent, not mapped through getAdPosition, so the game must
        // send real Gravity flags here.
        int gravity = jsonObject.optInt("gravity");
        int width = jsonObject.optInt("width");
        int height = jsonObject.optInt("height");
        Position position = new Position();
        position.setGravity(gravity);
        position.setExpertWidth(width);
        position.setExpertHeight(height);
        ADApi.getApi().setADPosition(adType, position);
    }

    /**
     * 加载广告
     */
    public void loadADByType(JSONObject jsonObject) {
        String id = jsonObject.optString("id");
        int type = jsonObject.optInt("type");
        Map<String, Object> tagetObject = null;
        try {
            // Params are copied as they are, so nested values stay org.json objects such as
            // JSONObject, JSONArray or JSONObject.NULL. Without "params", null is passed on as the
            // map.
            JSONObject paramsJsonObject = jsonObject.optJSONObject("params");
            if (paramsJsonObject != null) {
                tagetObject = new HashMap<>();
                Iterator<String> keys = paramsJsonObject.keys();
                while (keys.hasNext()) {
                    String next = keys.next();
                    Object o = paramsJsonObject.opt(next);
                    tagetObject.put(next, o);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ADApi.getApi().loadAdByType(id, type, tagetObject, gameadListener);
    }

    /**
     * 注册广告位
     */
    public void registerPosition(JSONObject jsonObject) {
        int adType = jsonObject.optInt("adType");
        String position = jsonObject.optString("position");
        Flog.d(TAG, "AdBridge registerPosition adType:" + adType + " position:" + position);
        ADApi.getApi().registerPosition(position, adType);
    }

    /**
     * reportADButtonShow
     */
    public void reportADButtonShow(JSONObject jsonObject) {
        int adType = jsonObject.optInt("adType");
        String scene = jsonObject.optString("scene");
        String position = jsonObject.optString("position");
        ADApi.getApi().reportADButtonShow(adType, position, scene);
        Flog.d(TAG, "AdBridge reportADButtonShow adType:" + adType + " scene:" + scene + " position:" + position);
    }

    /**
     * 上报激励广告完成
     */
    public void reportAdRewardComplete(JSONObject jsonObject) {
        Flog.d(TAG, "AdBridge reportAdRewardComplete");
        ADApi.getApi().reportAdRewardComplete();
    }

    /**
     * 设置广告位置
     */
    public void setADPosition(JSONObject jsonObject) {
        int adType = jsonObject.optInt("adType");
        int position = jsonObject.optInt("position");
        Flog.d(TAG, "AdBridge setADPosition adType:" + adType + " position:" + position);
        int gravity = 0;
        // This mapping differs from getAdPosition: any code other than 0 or 1 gives top and
        // centered, so 2 and 5 both put the ad at the top.
        if (position == 0) {
            gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if (position == 1) {
            gravity = Gravity.CENTER;
        } else {
            gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        }
        ADApi.getApi().setADPosition(adType, new Position(gravity));
    }

    /**
     * 展示广告
     */
    public void showAd(JSONObject jsonObject) {
        String scene = jsonObject.optString("scene");
        String position = jsonObject.optString("position");
        Flog.d(TAG, "AdBridge showAD scene:" + scene + " position:" + position);
        // The ad is shown on the current main activity, and its callbacks go to the shared
        // listener.
        ADApi.getApi().showAD(GlobalData.getMainActivity(), position, scene
                , gameadListener);
    }

    /**
     * 切换渠道
     */
    public void switchChannel(JSONObject jsonObject) {
        String channel = jsonObject.optString("channel");
        Flog.d(TAG, "AdBridge SwitchChannel:" + channel);
        ADApi.getApi().setDefault(channel);
    }

    /**
     * 打开测试suite
     */
    public void useMediationTestSuite(JSONObject jsonObject) {
        Flog.d(TAG, "AdBridge useMediationTestSuite");
        try {
            // The class is loaded by name, so this only works when it is on the classpath.
            // Otherwise the ClassNotFoundException is logged by the catch below.
            String clsName = "com.google.android.ads.mediationtestsuite.MediationTestSuite";
            Class<?> clz = Class.forName(clsName);
            Object object = clz.newInstance();
            Method launchM = null;
            // Picks the first public one-argument "launch" whose parameter type accepts the main
            // activity. If none is found, launchM stays null, and the invoke throws into the same
            // catch.
            for (Method m : clz.getMethods()) {
                Class<?>[] types = m.getParameterTypes();
                if ("launch".equals(m.getName()) && types.length == 1
                        && types[0].isInstance(GlobalData.getMainActivity())) {
                    launchM = m;
                    break;
                }
            }
            launchM.invoke(object, GlobalData.getMainActivity());
            Flog.d(TAG, "AdBridge useMediationTestSuite invoke success");
        } catch (Exception e) {
            Flog.e(TAG, "reflect invoke class " + "com.google.android.ads.mediationtestsuite.MediationTestSuite" + " error:" + e.toString());
        }
    }

    /**
     * 使用 textureView 渲染
     */
    public void useTextureView(JSONObject jsonObject) {
        // A missing isChecked is read as false.
        boolean isChecked = jsonObject.optBoolean("isChecked");
        ADApi.getApi().useTextureView(isChecked);
        Flog.d(TAG, "AdBridge useTextureView: " + isChecked);
    }
}
