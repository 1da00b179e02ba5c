/*
 * Hands attribution and advertising identifiers from DataUtil to the game and turns game report
 * requests into AllInSDKClient.trackEvent calls, each using event type code 6. The getters ignore
 * their JSON argument and log the value they return. The report methods build a map of event data
 * from the request before tracking it.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerBridge extends BaseBridge {

    private final String TAG = AppsFlyerBridge.class.getSimpleName();
    private static AppsFlyerBridge INSTANCE = new AppsFlyerBridge();

    public static AppsFlyerBridge getInstance(){
        return INSTANCE;
    }
    /**
     * Logs and returns the map DataUtil holds; the JSON argument is not read.
     */
    public Map<String, String> getAppsflyerData(JSONObject jsonObject){
        Map<String, String> afMap = DataUtil.getAfMap();
        Flog.d(TAG , "getAppsflyerData: " + afMap);
        return afMap;
    }

    /** 获取appsflyer的id */
    public String getAppsflyerId(JSONObject jsonObject){
        String afId = DataUtil.getAfId();
        Flog.d(TAG , "getAppsflyerId: " + afId);
        return afId;
    }

    /** 获取google_adid的id */
    public String getGAId(JSONObject jsonObject){
        String gaId = DataUtil.getGaId();
        Flog.d(TAG , "getGAId: " + gaId);
        return gaId;
    }


    /** 上报自定义事件 */
    public void reportCustomEvent(JSONObject jsonObject) {
        Flog.d(TAG , "reportCustomEvent: " + jsonObject.toString());

        try {
            String eventId = jsonObject.optString("eventId");

            Map<String, Object> data = new HashMap<>();
            // exParams is required: getJSONObject throws when the key is absent or no object, and
            // the catch below drops the event.
            Map<String, Object> exParams = toMap(jsonObject.getJSONObject("exParams"));
            if(exParams!=null) {
                data.putAll(exParams);
            }
            // The event name comes from "eventId", which is empty when absent, and the data is the
            // top-level content of exParams.
            AllInSDKClient.trackEvent(6, eventId, data);

        }catch (Exception e){
            e.printStackTrace();
            Flog.d(TAG , "reportCustomEvent:  error！" + e.getMessage());
        }

    }

    public void reportPay(JSONObject jsonObject) {
        Flog.d(TAG , "reportPay: " + jsonObject.toString());
        try {
            // Every top-level field of the request becomes event data under the fixed name
            // game_pay, with no renaming or filtering.
            Map<String, Object> data = toMap(jsonObject);

            AllInSDKClient.trackEvent(6, "game_pay", data);
        } catch (Exception e) {
            e.printStackTrace();
            Flog.d(TAG , "reportPay: data exchange error！" + e.getMessage());
        }
    }


    /**
     * The object's top-level values, as the JSON parser gave them.
     */
    private static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.get(key));
        }
        return map;
    }

    public void reportUserLevel(JSONObject jsonObject) {
        // A missing or non-numeric currentLevel is reported as level 1, sent under the key "level"
        // with the event game_level_change.
        int level = jsonObject.optInt("currentLevel", 1);
        Flog.d(TAG , "reportUserLevel: " + level);
        Map<String, Object> data = new HashMap<>();
        data.put("level", level);
        AllInSDKClient.trackEvent(6, "game_level_change", data);
    }

}
