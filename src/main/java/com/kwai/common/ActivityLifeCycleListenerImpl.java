/*
 * Implements all nine ActivityLifeCycleListener methods with empty bodies, so an instance used as
 * is ignores every event, including the new intent, permission result and configuration change
 * calls that the client sends.
 */
package com.kwai.common;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * Empty listener: subclasses override only the events they need.
 */
public class ActivityLifeCycleListenerImpl implements ActivityLifeCycleListener {

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * Ignores the grant results; a subclass must override this to react to permission answers.
     */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }
}
