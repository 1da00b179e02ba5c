/*
 * Tracks the app's activities through the Application lifecycle callbacks, which it receives only
 * once registered with the Application, in two ordered lists: activityList holds activities from
 * create or start until stop, and unDestroyedActivityList holds every created one until destroy.
 * Each callback first updates the lists, then forwards the event to the listeners from
 * KwaiGameSDK.getActivityLifeCycleListener() and, on resume, pause and destroy, to KwaiRouter.
 * When activityList goes between empty and non-empty, an App2HomeEvent foreground or background is
 * posted. The query methods scan from the end of a list for the newest activity that is not
 * finishing.
 */
package com.kwai.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.kwai.common.cloudgame.CloudRunMode;
import com.kwai.common.internal.event.KwaiEventCenter;
import com.kwai.common.internal.event.event.App2HomeEvent;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.router.KwaiRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理app中打开的activity
 */
public class ActivityLifeCycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Created when the class loads, so getInstance never returns null and needs no lock.
     */
    private static ActivityLifeCycleManager sInstance = new ActivityLifeCycleManager();

    /**
     * Removed on stop and appended again on the next start, so the end is always the most recently
     * started activity, e.g. [A, B], stop A, start A gives [B, A].
     */
    private List<Activity> activityList = new CopyOnWriteArrayList<>();
    /**
     * Trimmed only in onActivityDestroyed, so it keeps stopped activities that activityList has
     * already dropped.
     */
    private List<Activity> unDestroyedActivityList = new CopyOnWriteArrayList<>();
    /**
     * Set on resume and cleared only when that same activity stops, so it stays set while the
     * activity is merely paused.
     */
    private Activity mCurrentShowActivity;

    private ActivityLifeCycleManager() {
    }

    public static ActivityLifeCycleManager getInstance() {
        return sInstance;
    }

    /**
     * 退出app
     */
    public void exitApp() {
        // Walks newest to oldest and only calls finish(); the entries leave the lists later,
        // through onActivityDestroyed.
        if (unDestroyedActivityList != null && unDestroyedActivityList.size() > 0) {
            for (int i = unDestroyedActivityList.size() - 1; i >= 0; i--) {
                Activity activity = unDestroyedActivityList.get(i);
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 当前正在显示的 activity
     */
    public Activity getCurrentShowActivity() {
        // Null once the shown activity has stopped and no other has resumed, e.g. while the app is
        // in the background.
        if (mCurrentShowActivity == null) {
            return getLastActivity();
        } else {
            return mCurrentShowActivity;
        }
    }

    /**
     * 获取当前app 最上层activity
     *
     * @return 当前app activity栈的堆栈顶
     */
    public Activity getLastActivity() {
        try {
            // For [A, B] with B finishing, the loop skips B and returns A; the catch also covers
            // an entry being removed on another thread between size() and get(i).
            if (activityList != null && activityList.size() > 0) {
                for (int i = activityList.size() - 1; i >= 0; i--) {
                    Activity activityTemp = activityList.get(i);
                    if (activityTemp != null && !activityTemp.isFinishing()) {
                        return activityTemp;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 没有可用的activity时先返回主activity
        Activity mainActivity = KwaiGameSDK.getMainActivity();
        if (mainActivity != null) {
            return mainActivity;
        }
        if (unDestroyedActivityList != null && unDestroyedActivityList.size() > 0) {
            for (int i = unDestroyedActivityList.size() - 1; i >= 0; i--) {
                Activity activityTemp = unDestroyedActivityList.get(i);
                if (activityTemp != null && !activityTemp.isFinishing()) {
                    return activityTemp;
                }
            }
        }

        // Reached only when activityList has no usable entry, there is no main activity, and every
        // undestroyed activity is finishing.
        return null;
    }


    /**
     * 获取当前app Stack中倒数第二个activity
     *
     * @return 当前app activity栈中栈顶下面的activity
     */
    public Activity getUpperActivity() {
        try {
            // Starts at size - 2, so the newest entry is skipped even if it is finishing; for [A,
            // B, C] with B finishing the result is A, and a single entry gives null.
            if (activityList != null && activityList.size() > 1) {
                for (int i = activityList.size() - 2; i >= 0; i--) {
                    Activity activityTemp = activityList.get(i);
                    if (activityTemp != null && !activityTemp.isFinishing()) {
                        return activityTemp;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        CloudRunMode.onActivityCreated(activity);
        // onActivityStarted adds the same activity again, so the guard keeps create followed by
        // start at one entry.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
        if (!unDestroyedActivityList.contains(activity)) {
            unDestroyedActivityList.add(activity);
        }

        ArrayList<ActivityLifeCycleListener> listeners = KwaiGameSDK.getActivityLifeCycleListener();
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onCreate(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Must run before the add below: a start while no other activity is tracked marks the
        // return to foreground.
        if (activityList.isEmpty() || (activityList.size() == 1 && activityList.contains(activity))) {
            Flog.d("ActivityLifeCycleManager", "foreground");
            KwaiEventCenter.getInstance().post(App2HomeEvent.class).foreground();
        }
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
        ArrayList<ActivityLifeCycleListener> listeners = KwaiGameSDK.getActivityLifeCycleListener();
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onStart(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mCurrentShowActivity = activity;
        ArrayList<ActivityLifeCycleListener> listeners = KwaiGameSDK.getActivityLifeCycleListener();
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onResume(activity);
        }
        KwaiRouter.getInstance().onActivityResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ArrayList<ActivityLifeCycleListener> listeners = KwaiGameSDK.getActivityLifeCycleListener();
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onPause(activity);
        }
        KwaiRouter.getInstance().onActivityPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Compared by identity, so a stop of an older activity after a newer one resumed leaves
        // the newer one recorded.
        if (activity == mCurrentShowActivity) {
            mCurrentShowActivity = null;
        }
        activityList.remove(activity);
        ArrayList<ActivityLifeCycleListener> listeners = KwaiGameSDK.getActivityLifeCycleListener();
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onStop(activity);
        }
        // Pairs with the check in onActivityStarted: the last started activity stopping empties
        // the list and posts background, and the next start on an empty list posts foreground.
        if (activityList.isEmpty()) {
            Flog.d("ActivityLifeCycleManager", "background");
            KwaiEventCenter.getInstance().post(App2HomeEvent.class).background();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The activityList removal does nothing when onActivityStopped already removed the
        // activity; the router's release and the listeners' onDestroy follow the list updates.
        activityList.remove(activity);
        unDestroyedActivityList.remove(activity);
        KwaiRouter.getInstance().release(activity);
        ArrayList<ActivityLifeCycleListener> listeners = KwaiGameSDK.getActivityLifeCycleListener();
        for (ActivityLifeCycleListener listener : listeners) {
            listener.onDestroy(activity);
        }
    }

}
