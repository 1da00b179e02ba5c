/*
 * Starts SFManager with a deep-link URI built from the given scheme, then hands it the current
 * activity's intent once initialisation succeeds and every later intent the activity receives.
 */
package com.kwai.game.unisdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.kwai.common.ActivityLifeCycleListener;
import com.kwai.common.ActivityLifeCycleListenerImpl;
import com.kwai.common.GlobalData;
import com.kwai.common.sf.SFManager;
import com.unity3d.player.UnityPlayer;

public class SFAgent {
    private static final String TAG = SFAgent.class.getName();

    private static void init(String schemeName) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(schemeName);
        builder.authority("home");
        builder.path("gameCenter");

        SFManager.getInstance().init(builder.toString(), new SFManager.InitHandler() {
            @Override
            public void initSuccess() {
                // The launch intent is handled only after initSuccess, so a link that started the
                // app is not processed before SFManager is ready.
                SFManager.getInstance().doTask(UnityPlayer.currentActivity.getIntent());
            }
        });
        // The contains check keeps repeated init calls from adding the listener twice, which would
        // run doTask twice per new intent.
        if (!GlobalData.getActivityLifeCycleListener().contains(sActivityLifeCycleListener)) {
            GlobalData.addActivityLifeCycleListener(sActivityLifeCycleListener);
        }
    }

    private static final ActivityLifeCycleListener sActivityLifeCycleListener =
            new ActivityLifeCycleListenerImpl() {
                @Override
                public void onNewIntent(Activity activity, Intent intent) {
                    super.onNewIntent(activity, intent);
                    SFManager.getInstance().doTask(intent);
                }
            };
}
