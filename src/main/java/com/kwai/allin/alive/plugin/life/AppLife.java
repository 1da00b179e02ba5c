/*
 * Tracks the app's visible activities and fans activity lifecycle events out to registered
 * listeners. init registers an Application callback that keeps activityList current and attaches a
 * ReportFragment on each resume. That fragment calls onCreate, onResume, onPause and onDestroy
 * here, which forward to every ActivityLifeListener. getLastActivity only sees activities after
 * init has succeeded.
 */
package com.kwai.allin.alive.plugin.life;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.kwai.allin.alive.GlobalConfig;
import com.kwai.allin.alive.api.ILife;
import com.kwai.allin.alive.listener.ActivityLifeListener;
import com.kwai.allin.alive.plugin.base.IPluginInit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLife implements ILife, IPluginInit {
    /**
     * Eagerly created single instance returned by getInstance; the fragment forwarding path always
     * targets this object.
     */
    private static AppLife manager = new AppLife();
    /**
     * An activity can appear here more than once, since create, start and resume each add it;
     * pause removes one occurrence, while stop and destroy loop until every occurrence is gone.
     */
    private List<Activity> activityList = new ArrayList<>();
    private Application.ActivityLifecycleCallbacks mSingleActivityCallBack = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activityList.add(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityList.add(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // The fragment is added only once per activity, because injectIfNeededIn looks for it
            // by tag first.
            ReportFragment.injectIfNeededIn(activity);

            activityList.add(activity);

        }

        @Override
        public void onActivityPaused(Activity activity) {
            activityList.remove(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            while (activityList.remove(activity)) {
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            while (activityList.remove(activity)) {
            }
        }
    };

    /**
     * Copy-on-write, so dispatch loops iterate over a snapshot and a listener may register or
     * unregister during a callback without breaking the loop.
     */
    private List<ActivityLifeListener> mCallBacks = new CopyOnWriteArrayList<>();

    public static AppLife getInstance() {
        return manager;
    }

    /**
     * Scans from the newest entry backward and returns the first activity that is not finishing;
     * for [A, B] with B finishing it returns A, and it returns null when the list is empty or
     * every entry is finishing.
     */
    public Activity getLastActivity() {
        if (activityList != null && activityList.size() > 0) {
            for (int i = activityList.size() - 1; i >= 0; i--) {
                Activity activity = activityList.get(i);
                if (activity != null && !activity.isFinishing()) {
                    return activity;
                }
            }

        }
        return null;
    }

    @Override
    public int getOrder() {
        return -3;
    }

    @Override
    public void init(LocalinitCallback callback) {
        // Reports code 101 without registering when there is no context; otherwise registers on
        // the application context and reports 1.
        if (GlobalConfig.getContext() == null) {
            callback.onInitFinish(101, "Context is null");
        } else {
            ((Application) GlobalConfig.getContext().getApplicationContext()).registerActivityLifecycleCallbacks(mSingleActivityCallBack);
            callback.onInitFinish(1, "success");
        }
    }

    @Override
    public void onCreate(Activity activity) {
        if (mCallBacks.size() > 0) {
            for (ActivityLifeListener listener : mCallBacks) {
                listener.onCreate(activity);
            }
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if (mCallBacks.size() > 0) {
            for (ActivityLifeListener listener : mCallBacks) {
                listener.onDestroy(activity);
            }
        }
    }

    public void onPause(Activity activity) {
        if (mCallBacks.size() > 0) {
            for (ActivityLifeListener listener : mCallBacks) {
                listener.onPause(activity);
            }
        }
    }

    public void onResume(Activity activity) {
        if (mCallBacks.size() > 0) {
            for (ActivityLifeListener listener : mCallBacks) {
                listener.onResume(activity);
            }
        }
    }

    @Override
    public synchronized void register(ActivityLifeListener listener) {
        if (!mCallBacks.contains(listener)) {
            mCallBacks.add(listener);
        }
    }

    @Override
    public synchronized void unRegister(ActivityLifeListener listener) {
        mCallBacks.remove(listener);
    }
}
