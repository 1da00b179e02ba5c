package com.kwai.common;

import android.app.Activity;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Knows whether the app is in the foreground by counting started activities (through the SDK's
 * lifecycle listeners), tells its listeners of each change and hands the return to the foreground
 * on to TaskDespatchManager. GlobalData.setContext creates it, so counting starts with the app.
 */
public class AppForegroundStatusManager {

    /**
     * The only change type so far: seen through activity start and stop.
     */
    public static final int TYPE_ACTIVITY = 0;

    private static final AppForegroundStatusManager sInstance = new AppForegroundStatusManager();

    private final List<AppForegroundChangeListener> listeners = new CopyOnWriteArrayList<>();
    private int startedCount;
    private long lastChangeTime = SystemClock.elapsedRealtime();

    private AppForegroundStatusManager() {
        KwaiGameSDK.addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
            @Override
            public void onStart(Activity activity) {
                startedCount++;
                if (startedCount == 1) {
                    onChanged(true, activity);
                }
            }

            @Override
            public void onStop(Activity activity) {
                if (startedCount > 0) {
                    startedCount--;
                    if (startedCount == 0) {
                        onChanged(false, activity);
                    }
                }
            }
        });
    }

    public static AppForegroundStatusManager getInstance() {
        return sInstance;
    }

    public boolean isAppForground() {
        return startedCount > 0;
    }

    public void registerForegroundChangeListener(AppForegroundChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterForegroundChangeListener(AppForegroundChangeListener listener) {
        listeners.remove(listener);
    }

    private void onChanged(boolean isForeground, Activity activity) {
        long now = SystemClock.elapsedRealtime();
        long duration = now - lastChangeTime;
        lastChangeTime = now;
        for (AppForegroundChangeListener listener : listeners) {
            listener.onForegroundChanged(isForeground, TYPE_ACTIVITY, duration, activity);
        }
        if (isForeground) {
            TaskDespatchManager.onForeground();
        }
    }

    public interface AppForegroundChangeListener {
        /**
         * @param duration milliseconds spent in the state that just ended
         */
        void onForegroundChanged(boolean isForeground, int type, long duration, Activity activity);
    }
}
