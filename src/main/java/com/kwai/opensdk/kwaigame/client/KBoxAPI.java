package com.kwai.opensdk.kwaigame.client;

import android.content.Context;
import android.view.View;

import com.kwai.common.internal.log.Flog;

import java.util.Map;

/**
 * Box (traffic-diversion) API. The box plug-in com.kwai.allin.box.KBox implements it and sets
 * itself as the instance when it is created.
 */
public abstract class KBoxAPI {
    private static final String TAG = "KBoxAPI";
    private static final String IMPL = "com.kwai.allin.box.KBox";

    protected static KBoxAPI api;

    /**
     * The instance set by the plug-in; if none is set yet, the plug-in is created by name.
     */
    public static KBoxAPI getInstance() {
        if (api == null) {
            try {
                Class.forName(IMPL).getMethod("newInstance").invoke(null);
            } catch (Exception e) {
                Flog.e(TAG, "box plugin not found: " + e.getMessage());
            }
        }
        return api;
    }

    public abstract Object createUI(Object task, Map<String, String> extras, View.OnClickListener listener);

    public abstract void doTask(Object task, boolean isUserClick);

    public abstract String getGameID();

    public abstract void startWithConfig(Context context, Map<String, String> config, Object callback);

    public abstract Object getNewTask(String type);

    public abstract void reportExposure(String type, Object task);
}
