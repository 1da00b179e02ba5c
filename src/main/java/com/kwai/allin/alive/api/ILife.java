/*
 * Plugin contract for forwarding Activity creation and destruction and for registering or
 * unregistering ActivityLifeListener instances.
 */
package com.kwai.allin.alive.api;

import android.app.Activity;

import com.kwai.allin.alive.listener.ActivityLifeListener;
import com.kwai.allin.alive.plugin.base.IPlugin;

public interface ILife extends IPlugin {
    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void register(ActivityLifeListener listener);

    void unRegister(ActivityLifeListener listener);

}
