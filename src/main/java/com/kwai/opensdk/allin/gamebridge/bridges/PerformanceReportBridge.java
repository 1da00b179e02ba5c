/*
 * Forwards game performance figures from bridge requests to AllInSDKClient's report calls, with
 * one method for each kind of report. Each method reads plain values out of the request and passes
 * them on without validation, and none sends a response back.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 游戏性能上报相关api
 */

public class PerformanceReportBridge extends BaseBridge {
    //使用单例模式
    private static PerformanceReportBridge INSTANCE = new PerformanceReportBridge();

    private PerformanceReportBridge() {

    }

    public static PerformanceReportBridge getInstance() {
        return INSTANCE;
    }

    /**
     * 游戏网络延迟上报
     *
     * @param originJsonObject
     */
    public void reportNetworkDelay(JSONObject originJsonObject) {
        // Acts only when netWorkDelayInfo is an object; otherwise nothing is reported. All four
        // values go out as strings, so a numeric delayTime of 35 arrives as "35", and missing keys
        // become "".
        JSONObject jsonObject = originJsonObject.optJSONObject("netWorkDelayInfo");
        if(jsonObject!=null){
            String delayTime = jsonObject.optString("delayTime", "");
            String netAddress = jsonObject.optString("netAddress", "");
            String port = jsonObject.optString("port", "");
            String pingType = jsonObject.optString("pingType", "");
            AllInSDKClient.reportGameNetworkWithDelayTime(delayTime, netAddress, port, pingType);
        }
    }

    /**
     * 游戏目标帧率上报
     *
     * @param originJsonObject
     */
    public void reportTargetFPS(JSONObject originJsonObject) {
        // A missing or non-numeric fps reports 0.
        int fps = originJsonObject.optInt("fps", 0);
        int targetFPS = fps;
        AllInSDKClient.reportGameTargetFPS(targetFPS);
    }


    /**
     * 游戏场景上报
     *
     * @param originJsonObject
     */
    public void reportSceneAction(JSONObject originJsonObject) {
        String sceneName = originJsonObject.optString("sceneName", "");
        String action = originJsonObject.optString("action", "");
        AllInSDKClient.reportScene(sceneName, action);
    }

    /**
     * 游戏画质上报
     *
     * @param originJsonObject
     */
    public void reportPictureQuality(JSONObject originJsonObject) {
        // optString without a default returns "" when the key is missing.
        String pictureQuality = originJsonObject.optString("pictureQuality");
        AllInSDKClient.reportGamePictureQuality(pictureQuality);
    }

    /**
     * 游戏其他扩展信息上传
     *
     * @param originJsonObject
     */
    public void reportExpandInfo(JSONObject originJsonObject) {
        // Flattens expandInfo into a string map, converting every value with optString, so a
        // number 3 becomes "3" and a nested object becomes its JSON text. A missing expandInfo
        // still produces a report, with an empty map.
        JSONObject expandObjeck = originJsonObject.optJSONObject("expandInfo");
        HashMap<String, String> map = new HashMap<String, String>();
        if(expandObjeck!=null){
            Iterator<String> iterator = expandObjeck.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = expandObjeck.optString(key);
                map.put(key, value);
            }
        }
        AllInSDKClient.reportGameExpandInfo(map);
    }


}
