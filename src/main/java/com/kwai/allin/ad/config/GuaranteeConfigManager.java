/*
 * Loads fallback ad slot IDs from a bundled asset file and registers them with ADApi as the
 * default configuration for each ad type. load() hands the work to ThreadUtil. There, loadConfig
 * reads ad_config_android.properties, or the .ini asset if that fails, and builds one Param per
 * channel. setGuaranteeConfig then passes that map to setDefaultADConfig seven times, each with a
 * fresh DefaultADStrategy. The static volatile isFinishLoad flag records completion. It is raised
 * only after a non-empty map was registered, so load() tries again on later calls while nothing
 * usable has been found.
 */
package com.kwai.allin.ad.config;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.allin.ad.ADApi;
import com.kwai.allin.ad.LifeUtil;
import com.kwai.allin.ad.Param;
import com.kwai.allin.ad.base.Log;
import com.kwai.allin.ad.base.ThreadUtil;
import com.kwai.allin.ad.config.model.DefaultADStrategy;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 保底广告加载器
 */
public class GuaranteeConfigManager {

    private static final String CONFIG_NAME = "ad_config_android.properties";
    private static final String TAG = "GuaranteeConfigManager";
    private static final String CONFIG_NAME_INI = "ad_config_android.ini";

    /**
     * Volatile because it is written on the ThreadUtil worker and read by callers on other threads
     * through isGuaranteeConfigLoad and load.
     */
    public static volatile boolean isFinishLoad = false;

    public static boolean isGuaranteeConfigLoad() {
        return isFinishLoad;
    }

    public static void load() {
        Log.d(TAG , "start GuaranteeConfigManager load");
        // Only a completed registration short-circuits here; an earlier attempt that found no file
        // or no channel leaves the flag false, so the work runs again.
        if (isFinishLoad) {
            return;
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                setGuaranteeConfig(loadConfig());
            }
        });
    }

    /**
     * Returns a map keyed by channel name; the map is empty, never null, when neither asset could
     * be read.
     */
    private static Map<String, Param> loadConfig() {
        Log.d(TAG, "begin load guarantee ad config");
        Context context = LifeUtil.getInstance().getAppContext();
        Properties properties = getProperties(context, CONFIG_NAME);
        // getProperties returns null on any read failure, including a missing asset, so the .ini
        // file is tried only when the .properties file cannot be opened or parsed.
        if(properties == null) {
            properties = getProperties(context, CONFIG_NAME_INI);
        }
        Log.d( TAG ,"loadConfig Properties is have:" + (properties!= null));

        // Sized by the channel count, since at most one entry per key of ADApi.CHANNEL is added.
        Map<String, Param> levelConfig = new HashMap<>(ADApi.CHANNEL.size());
        if (properties == null) {
            return levelConfig;
        }
        // Keys are the channel name plus a suffix, so for a channel X the file is read for
        // X_app_id, X_banner, X_reward, X_video, X_feed, X_interact, X_splash and X_draw.
        for (String channel : ADApi.CHANNEL.keySet()) {
            Log.d(TAG, "begin load guarantee channel:" + channel);
            String appId = properties.getProperty(channel + "_app_id");
            // Without an app id a channel gets no Param at all, even if slot IDs are present for
            // it.
            if (TextUtils.isEmpty(appId)) {
                continue;
            }
            // Slot setters below are called only for non-empty values, so absent or blank keys
            // leave the Param as constructed.
            Param param = new Param(appId, channel);
            String bannerId = properties.getProperty(channel + "_banner");
            if (!TextUtils.isEmpty(bannerId)) {
                param.setBannerId(bannerId);
            }
            String rewardId = properties.getProperty(channel + "_reward");
            if (!TextUtils.isEmpty(rewardId)) {
                param.setRewardVideoId(rewardId);
            }
            String videoId = properties.getProperty(channel + "_video");
            if (!TextUtils.isEmpty(videoId)) {
                param.setVideoId(videoId);
            }
            String feedId = properties.getProperty(channel + "_feed");
            if (!TextUtils.isEmpty(feedId)) {
                param.setFeedId(feedId);
            }
            String interactId = properties.getProperty(channel + "_interact");
            if (!TextUtils.isEmpty(interactId)) {
                param.setInteractId(interactId);
            }

            String splashId = properties.getProperty(channel + "_splash");
            if (!TextUtils.isEmpty(splashId)) {
                param.setSplashId(splashId);
            }

            String drawId = properties.getProperty(channel + "_draw");
            if (!TextUtils.isEmpty(drawId)) {
                param.setDrawId(drawId);
            }
            levelConfig.put(channel, param);
        }
        Log.d(TAG, "finish load guarantee ad config, channel size:" + levelConfig.size());
        return levelConfig;
    }

    /**
     * @param levelConfig 配置兜底配置
     */
    private static void setGuaranteeConfig(Map<String, Param> levelConfig) {
        // An empty map means there is nothing to register; returning before the flag is set lets a
        // later load() try again.
        if (levelConfig.size() == 0) {
            return;
        }
        Log.d(TAG, "begin setGuaranteeConfig");
        // Each call registers the same channel map for one ad type, identified by a label and
        // number pair, each with its own strategy instance.
        ADApi.getApi().setDefaultADConfig(new DefaultADStrategy(), levelConfig, "激励", 3);
        ADApi.getApi().setDefaultADConfig(new DefaultADStrategy(), levelConfig, "banner", 0);
        ADApi.getApi().setDefaultADConfig(new DefaultADStrategy(), levelConfig, "插屏", 1);
        ADApi.getApi().setDefaultADConfig(new DefaultADStrategy(), levelConfig, "视频", 2);
        ADApi.getApi().setDefaultADConfig(new DefaultADStrategy(), levelConfig, "feed", 5);
        ADApi.getApi().setDefaultADConfig(new DefaultADStrategy(), levelConfig, "draw", 6);
        ADApi.getApi().setDefaultADConfig(new DefaultADStrategy(), levelConfig, "开屏", 4);
        Log.d(TAG, "finish setGuaranteeConfig");
        // Set last, so isGuaranteeConfigLoad reports true only after all seven registrations have
        // returned.
        isFinishLoad = true;
    }

    private static Properties getProperties(Context context, String name) {
        Properties properties = new Properties();
        InputStreamReader inputStream = null;
        try {
            // The reader decodes the asset with the platform default charset.
            inputStream = new InputStreamReader(context.getAssets().open(name));
            properties.load(inputStream);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        } finally {
            // The reader is null when open() itself threw, and then there is nothing to close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }
}
