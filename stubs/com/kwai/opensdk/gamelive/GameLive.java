/*
 * Stand-in for the maker's game live-streaming library (com.kwai.opensdk.gamelive), which no public
 * registry serves. Written from the project's calls only: this build has no live service, so a live
 * start answers that it failed.
 */
package com.kwai.opensdk.gamelive;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;

public class GameLive {
    /** onLiveStartFail's code: no live service in this build. */
    public static final String ERROR_NO_SERVICE = "-1";

    private static final GameLive INSTANCE = new GameLive();

    public static GameLive getInstance() {
        return INSTANCE;
    }

    public void startLive(Activity activity, File cover, String title, boolean isLandscape, boolean isHD,
                          final GameLiveListener listener) {
        Log.d("GameLiveStandIn", "startLive title=" + title + " cover=" + cover + " landscape=" + isLandscape + " hd=" + isHD);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLiveStartFail(ERROR_NO_SERVICE, "no live service in this build");
            }
        });
    }
}
