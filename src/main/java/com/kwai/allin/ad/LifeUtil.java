/*
 * Tracks whether the app is in the foreground by counting started activities. init registers the
 * callbacks once, onActivityStarted raises the count and onActivityStopped lowers it. The step
 * from 0 to 1 calls ADApi.onAppForeground. The front activity is held weakly, set again on start
 * and resume, and ADApi's show path falls back to it.
 */
package com.kwai.allin.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the application context and the activity in front, and tells ADApi when the app comes
 * back to the foreground.
 */
public class LifeUtil implements Application.ActivityLifecycleCallbacks {
    private static final LifeUtil INSTANCE = new LifeUtil();
    private Context mAppContext;
    private WeakReference<Activity> mCurrent;
    private int mStarted;

    public static LifeUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Registers once on the activity's application; the given activity counts as started and in
     * front.
     */
    void init(Activity activity) {
        if (mAppContext == null) {
            mAppContext = activity.getApplicationContext();
            if (mAppContext instanceof Application) {
                ((Application) mAppContext).registerActivityLifecycleCallbacks(this);
                // The calling activity has already started before registration, so it is counted
                // by hand here.
                mStarted = 1;
            }
        }
        mCurrent = new WeakReference<>(activity);
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public Activity getCurrentActivity() {
        return mCurrent == null ? null : mCurrent.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStarted++;
        // Only the first start after all activities stopped counts. Going from A to B starts B at
        // 2 before A stops, so no splash is shown.
        if (mStarted == 1) {
            mCurrent = new WeakReference<>(activity);
            ADApi.getApi().onAppForeground(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrent = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (mStarted > 0) {
            mStarted--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the one held, so a late destroy of an older
        // activity keeps the current one.
        if (getCurrentActivity() == activity) {
            mCurrent = null;
        }
    }
}
