/*
 * Tracks the app's live activities and forwards activity events, which arrive as JSON, to
 * AllInSDKClient. setApplication registers lifecycle callbacks that add each created activity to
 * activityList and drop it when it is destroyed. The on* handlers resolve their target activity by
 * simple class name through getRequestActivity, rebuild the platform arguments from JSON fields,
 * and pass them on. Until setApplication has run the list stays empty, so every lookup falls back
 * to the last activity known to ActivityLifeCycleManager.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;
import com.kwai.opensdk.allin.gamebridge.IniUtil;

import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppBridge extends BaseBridge {

    private static final String TAG = "AppBridge";
    /**
     * Activities that have been created and not yet destroyed, in creation order; the
     * copy-on-write list lets getRequestActivity iterate while lifecycle callbacks add or remove
     * entries.
     */
    private List<Activity> activityList;
    private static AppBridge INSTANCE = new AppBridge();
    /**
     * Last configuration read from a resolved activity, kept so onConfigurationChanged still has
     * one to report when no activity resolves.
     */
    private Configuration mConfiguration;

    private AppBridge() {
        this.activityList = new CopyOnWriteArrayList<>();
    }

    public static AppBridge getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live activity whose simple class name matches, falling back to the last known activity.
     */
    public Activity getRequestActivity(String activityName) {
        for (Activity item : activityList) {
            if (item != null && !item.isFinishing() && activityName.equals(item.getClass().getSimpleName())) {
                return item;
            }
        }
        return ActivityLifeCycleManager.getInstance().getLastActivity();
    }

    /**
     * Reports whether the bridge chosen by "router" can run the method named in "function".
     * getMethod returns a method cached by that bridge's receiveCommand or looks up a declared
     * method taking one JSONObject; a missing method throws and is caught here, so an unknown
     * router or function gives false.
     */
    public Boolean isSupportFunction(JSONObject jsonObject) {
        String function = jsonObject.optString("function");
        String router = jsonObject.optString("router");
        BaseBridge targetBridge = (BaseBridge) AllinBridge.getInstance().getTargetBridge(router);
        Boolean support = false;
        if (targetBridge == null) return support;
        try {
            support = targetBridge.getMethod(targetBridge, function) != null;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return support;
    }

    public void onActivityResult(JSONObject jsonObject) {
        // Missing codes read as 0 and a missing intentUri as an empty string.
        int requestCode = jsonObject.optInt("requestCode");
        int resultCode = jsonObject.optInt("resultCode");
        Activity activity = getRequestActivity(jsonObject.optString("activity"));
        String callback = jsonObject.optString("intentUri", "");
        Intent intent;
        try {
            // The intent is rebuilt from its URI string; if parsing or the SDK call throws, the
            // exception is printed and the result is not delivered.
            intent = Intent.getIntentOld(callback);
            AllInSDKClient.onActivityResult(activity, requestCode, resultCode, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onNewIntent(JSONObject jsonObject) {
        String callback = jsonObject.optString("activity");
        String intentUri = jsonObject.optString("intentUri", "");
        Activity activity = getRequestActivity(callback);
        try {
            // Only URISyntaxException is caught, and a URI that fails to parse skips the SDK call.
            Intent intent = Intent.getIntentOld(intentUri);
            AllInSDKClient.onNewIntent(activity, intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    public void onRequestPermissionsResult(JSONObject jsonObject) {
        Activity activity = getRequestActivity(jsonObject.optString("activity"));
        int requestCode = jsonObject.optInt("requestCode");
        // Absent arrays become zero-length arrays, and elements that are missing or of the wrong
        // type read as "" and 0. The two arrays are built independently, so
        // {"permissions":["a","b"],"grantResults":[0]} yields lengths 2 and 1.
        String[] permissions = new String[0];
        JSONArray permissionArray = jsonObject.optJSONArray("permissions");
        if (permissionArray != null) {
            permissions = new String[permissionArray.length()];
            for (int i = 0; i < permissionArray.length(); i++) {
                permissions[i] = permissionArray.optString(i);
            }
        }
        JSONArray grantResultsArray = jsonObject.optJSONArray("grantResults");
        int[] grantResults = new int[0];
        if (grantResultsArray != null) {
            grantResults = new int[grantResultsArray.length()];
            for (int i = 0; i < grantResultsArray.length(); i++) {
                grantResults[i] = grantResultsArray.optInt(i);
            }
        }

        AllInSDKClient.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public void setApplication(Application application) {
        // A null application registers nothing; otherwise IniUtil.setProperties runs before the
        // callbacks are registered.
        if (application == null) return;
        IniUtil.setProperties(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                // The contains check keeps an activity from being listed twice.
                if (activity != null && !activityList.contains(activity)) {
                    activityList.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity != null) {
                    activityList.remove(activity);
                }
            }
        });
    }

    public void onConfigurationChanged(JSONObject jsonObject) {
        Activity activity = getRequestActivity(jsonObject.optString("activity"));
        // When no activity resolves, the configuration cached by an earlier call is sent again; if
        // none was ever cached, nothing is sent.
        if (activity != null) mConfiguration = activity.getResources().getConfiguration();
        if (mConfiguration != null) {
            AllInSDKClient.onConfigurationChanged(activity, mConfiguration);
        }
    }
}
