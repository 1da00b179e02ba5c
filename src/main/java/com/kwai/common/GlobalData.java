package com.kwai.common;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.AllInSdkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide SDK state: the Application, the game's main activity, the developer properties
 * (asset KwaiGameConstant.ChannelConfig, loaded when the context is set), the publish market, the
 * oversea flag, the app name, the global SDK listener and the one list of activity lifecycle
 * listeners. KwaiGameSDK hands on to this class, so both names share the same state.
 */
public class GlobalData {
    private static final String TAG = "GlobalData";

    private static Application sContext;
    private static Activity sMainActivity;
    private static final Properties sProperties = new Properties();
    private static String sPublishAppMarket;
    private static boolean sOverseaEnv;
    private static String sAppName;
    /**
     * Copy-on-write, so listeners may add or remove themselves while an event is being handed on.
     */
    private static final List<ActivityLifeCycleListener> sLifeCycleListeners = new CopyOnWriteArrayList<>();

    /**
     * Used until the client sets the game's init listener: errors are then only logged.
     */
    private static final AllInInitListener LOG_LISTENER = new AllInInitListener() {
        @Override
        public void onSuccess(String channel) {
            Flog.d(TAG, "init success: " + channel);
        }

        @Override
        public void onError(int code, String msg) {
            Flog.e(TAG, "sdk error " + code + ": " + msg);
        }
    };
    private static AllInInitListener sAllInSdkListener = LOG_LISTENER;

    public static Application getContext() {
        return sContext;
    }

    /**
     * Keeps the Application and loads the developer properties from the assets (once).
     */
    public static void setContext(Application context) {
        sContext = context;
        // Starts counting started activities before the first one appears.
        AppForegroundStatusManager.getInstance();
        if (context != null && sProperties.isEmpty()) {
            Properties properties = AllInSdkUtil.getProperties(context, KwaiGameConstant.ChannelConfig);
            if (properties != null) {
                sProperties.putAll(properties);
            } else {
                Flog.e(TAG, "no " + KwaiGameConstant.ChannelConfig + " in assets");
            }
        }
    }

    public static Activity getMainActivity() {
        return sMainActivity;
    }

    public static void setMainActivity(Activity activity) {
        sMainActivity = activity;
    }

    /**
     * Never null: empty until the context is set. Other loaders may add to it.
     */
    public static Properties getProperties() {
        return sProperties;
    }

    public static String getPropertieByKey(String key, String defValue) {
        return sProperties.getProperty(key, defValue);
    }

    /**
     * The market set by the game, else the one in the developer properties; never null.
     */
    public static String getPublishAppMarket() {
        if (!TextUtils.isEmpty(sPublishAppMarket)) {
            return sPublishAppMarket;
        }
        return CommonConfig.getPublishAppMarketFromProfile();
    }

    public static void setPublishAppMarket(String market) {
        sPublishAppMarket = market;
    }

    public static boolean isOverseaEnv() {
        return sOverseaEnv;
    }

    public static void setOverseaEnv(boolean overseaEnv) {
        sOverseaEnv = overseaEnv;
    }

    /**
     * Developer property "oversea_allin_host": the box server host for oversea builds.
     */
    public static String getOverseaAllinHost() {
        return getPropertieByKey("oversea_allin_host", "");
    }

    /**
     * Developer property "android_id_delay": "true" keeps the device id back until privacy is agreed.
     */
    public static boolean isAndroidIdDelay() {
        return "true".equalsIgnoreCase(getPropertieByKey("android_id_delay", "false"));
    }

    public static String getAppName() {
        return sAppName;
    }

    public static void setAppName(String appName) {
        sAppName = appName;
    }

    public static AllInInitListener getAllInSdkListener() {
        return sAllInSdkListener;
    }

    public static void setAllInSdkListener(AllInInitListener listener) {
        sAllInSdkListener = listener != null ? listener : LOG_LISTENER;
    }

    /**
     * A snapshot: changing the list while handing on an event does not disturb the loop.
     */
    public static ArrayList<ActivityLifeCycleListener> getActivityLifeCycleListener() {
        return new ArrayList<>(sLifeCycleListeners);
    }

    public static void addActivityLifeCycleListener(ActivityLifeCycleListener listener) {
        sLifeCycleListeners.add(listener);
    }

    public static void removeActivityLifeCycleListener(ActivityLifeCycleListener listener) {
        sLifeCycleListeners.remove(listener);
    }
}
