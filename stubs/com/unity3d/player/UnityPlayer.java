/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer): the engine comes with
 * the game's export and can't run here. It is a plain view with the members that MainActivity and the
 * agents use. It runs no game: it shows a solid block with the word "Unity", and it writes every
 * message that the SDK sends to the game to android.util.Log, one line each:
 *
 *   tag  "UnitySendMessage"
 *   line "<object>.<method> <message>"      e.g.  UniSDK.OnLoginCallback {"code":0,"userId":"..."}
 *
 * The launcher and the tests read these lines (Robolectric's ShadowLog) to see what the game was told.
 * Like the engine, it loads the game's native plug-in (the stand-in in stubs/native), whose replies
 * to AllinBridge go to the same log as "AllinBridge.sendMessageToProxy <message>".
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.InputEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class UnityPlayer extends FrameLayout {
    public static final String LOG_TAG = "UnitySendMessage";

    /**
     * The activity that hosts the player; the engine sets it when the player is made.
     */
    public static Activity currentActivity;

    // The engine loads the game's native plug-ins here, once, before the first player runs.
    static {
        System.loadLibrary("allinbridge");
    }

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
        setBackgroundColor(Color.rgb(0x22, 0x55, 0x33));
        setFocusable(true);
        TextView label = new TextView(context);
        label.setText("Unity");
        label.setTextColor(Color.WHITE);
        label.setTextSize(32);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(LOG_TAG, gameObject + "." + method + " " + message);
    }

    public View getView() {
        return this;
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        if (currentActivity == getContext()) {
            currentActivity = null;
        }
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void newIntent(Intent intent) {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void lowMemory() {
    }

    /**
     * The game takes every key and touch it is given.
     */
    public boolean injectEvent(InputEvent event) {
        return true;
    }
}
