/*
 * Handles a tap on a push notification. It reads the channel and original payload from its intent
 * and brings the app's launch activity to the front. It then reports the click to the registered
 * push callback and finishes itself.
 */
package com.kwai.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.kwai.allin.alive.util.NotificationUtil;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.KwaiSDKlog;
import com.kwai.common.push.MyPushManager;
import com.kwai.common.push.face.IPushMessageCallback;

public class NotificationTransitActivity extends Activity {

    private static final String KEY_ORIGIN_CONTENT = "originContent";
    private static final String KEY_CHANNEL = "channel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent = getIntent();
            String channel = intent.getStringExtra(KEY_CHANNEL);
            String originContent = intent.getStringExtra(KEY_ORIGIN_CONTENT);

            Context context = GlobalData.getContext();
            Intent launchIntent = NotificationUtil.getLaunchIntent(context);
            // CLEAR_TOP with SINGLE_TOP reuses an existing launch activity at the top of its task
            // and delivers the intent to it, instead of stacking a new copy.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(launchIntent);
            KwaiSDKlog.d("push", "点击监听:" + launchIntent);
            IPushMessageCallback pushMessageCallback = MyPushManager.getInstance().getPushMessageCallback();
            if (pushMessageCallback != null) {
                // A missing payload is passed as "", while a missing channel stays null. The
                // callback is reached only if starting the launch activity did not throw.
                pushMessageCallback.onNotificationMessageClicked(channel, originContent == null ? "" : originContent);
            }
        } catch (Exception e) {
            Log.e("push", "notification click handling failed", e);
        }
        // finish runs even after an exception, so this screen never stays open.
        finish();
    }
}
