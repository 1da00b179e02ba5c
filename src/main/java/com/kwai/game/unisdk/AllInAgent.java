/*
 * Starts the SDK, reports initialization to Unity and handles app exit. initSDK reads a debug flag
 * from game_config.properties and the app label, then initializes the client and closes its
 * floating view. init sends code 0 and the current channel to the UniSDK object's OnInitCallback.
 * showChannelExitDialog asks the client for its exit flow and ends the process itself when that
 * flow is unavailable.
 */
package com.kwai.game.unisdk;

import android.content.Context;
import android.util.Log;

import com.kwai.common.AllInExitListener;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.unity3d.player.UnityPlayer;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class AllInAgent {

    /**
     * Init results reach this listener but are not forwarded; Unity's init message comes from init
     * instead.
     */
    private static final AllInInitListener initListener = new AllInInitListener() {
        @Override
        public void onError(int i, String s) {
        }
        @Override
        public void onSuccess(String authCode) {
        }
    };

    /**
     * 获取应用名称
     *
     * @param context
     * @return 应用的名称，初始化需要
     */
    public synchronized static String getAppName(Context context) {
        int labelRes;
        try {
            // labelRes is 0 when the label is plain text rather than a string resource. getString
            // then throws, and the catch returns null, which initSDK passes on as the app name.
            labelRes = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String getChannel() {
        // Any exception from DataUtil becomes a null return, so callers must handle null;
        // getPublishMarket does the same.
        String channel = null;
        try {
            channel = DataUtil.getChannel();
        } catch (Exception ignored) {
        }
        return channel;
    }

    private static String getPublishMarket() {
        String publishChannel = null;
        try {
            publishChannel = GlobalData.getPublishAppMarket();
        } catch (Exception ignored) {
        }
        return publishChannel;
    }

    /**
     * 向 Unity 发送初始化回调（附带渠道）
     */
    private static void init(boolean debug, String authCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 0);
            // Unlike getChannel, this calls DataUtil directly, so any exception other than
            // JSONException propagates out of init.
            jsonObject.put("channel", DataUtil.getChannel());
            UnityPlayer.UnitySendMessage("UniSDK", "OnInitCallback", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void initSDK(Context activity) {

        Properties properties = AllInSdkUtil.getProperties(activity, "game_config.properties");
        boolean isDebug = false;
        if (properties != null) {
            // parseBoolean is true only for "true" in any letter case, so a missing isTest key or
            // a missing file leaves debug off.
            isDebug = Boolean.parseBoolean(properties.getProperty("isTest"));
        }
        AllInSDKClient.init(isDebug, initListener, getAppName(activity), new int[]{1, 2});
        AllInSDKClient.closeFloat();
    }

    /**
     * 展示渠道方退出弹窗
     */
    private static void showChannelExitDialog() {
        // 是否支持渠道退出框；不支持时直接结束进程
        boolean success = AllInSDKClient.exitApp(new AllInExitListener(){
            @Override
            public void onExit(int i) {
                if (UniConstant.LogDebug) Log.d("UniSDK", String.format("[ShowChannelExitDialog] onExit. i: %d", i));
                // Only code 4001 ends the process; any other code leaves the app running.
                if (i == 4001) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            }
        });
        // A false return from exitApp ends the process at once, without waiting for the listener.
        if (!success) {
            if (UniConstant.LogDebug) Log.d("UniSDK", "[ShowChannelExitDialog] showExitWithChannel is false");
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }
}
