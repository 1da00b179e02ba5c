/*
 * Holds no state itself: each static method forwards to the GlobalData method of the same name, so
 * values read here change as soon as GlobalData's setters run.
 */
package com.kwai.common;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * The name the SDK's parts use for the shared state; every call goes to GlobalData.
 */
public class KwaiGameSDK {

    public static Activity getMainActivity() {
        return GlobalData.getMainActivity();
    }

    /**
     * Null until GlobalData.setContext has been called.
     */
    public static Context getApplicationContext() {
        return GlobalData.getContext();
    }

    /**
     * Each call returns a new copy of the listener list.
     */
    public static ArrayList<ActivityLifeCycleListener> getActivityLifeCycleListener() {
        return GlobalData.getActivityLifeCycleListener();
    }

    public static void addActivityLifeCycleListener(ActivityLifeCycleListener listener) {
        GlobalData.addActivityLifeCycleListener(listener);
    }

    public static void removeActivityLifeCycleListener(ActivityLifeCycleListener listener) {
        GlobalData.removeActivityLifeCycleListener(listener);
    }
}
