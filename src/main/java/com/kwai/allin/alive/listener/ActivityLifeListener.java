/*
 * Receives four activity lifecycle events, each with the activity concerned.
 */
package com.kwai.allin.alive.listener;

import android.app.Activity;

public interface ActivityLifeListener {
    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);
}
