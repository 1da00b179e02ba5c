/*
 * Stand-in for the maker's analytics library (com.kwai.kanas; the first commit holds only its
 * KanasEventHelper), which no public registry serves. Written from the project's calls only: Kanas
 * builds each event with KanasEventHelper and hands it, as one JSON line, to the config's logger,
 * and posts the line to the log server: the server stand-in that the developer setting
 * allin_server_host names (none when it is empty).
 */
package com.kwai.kanas;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.UUID;

/**
 * Keeps the session id: a new one each time the app comes back from the background.
 */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private volatile String sessionId = UUID.randomUUID().toString();
    private int started;
    private boolean backgrounded;

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0 && backgrounded) {
            backgrounded = false;
            sessionId = UUID.randomUUID().toString();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started = Math.max(0, started - 1);
        if (started == 0) {
            backgrounded = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
