/*
 * Stand-in for the maker's live-room libraries (com.kwai.sdk.liveroom, com.kwai.gzone.live.opensdk),
 * which no public registry serves. Written from the project's calls only: this build has no live room
 * service, so entering a room answers that it failed.
 */
package com.kwai.sdk.liveroom;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class LiveRoomApi {
    /** onEnterRoomError's code: no live room service in this build. */
    public static final String ERROR_NO_SERVICE = "-1";

    private static final LiveRoomApi INSTANCE = new LiveRoomApi();

    public static LiveRoomApi getInstance() {
        return INSTANCE;
    }

    /**
     * userId is the anchor whose room liveStreamId is; the listener hears the failure with it.
     */
    public void enter(Activity activity, final String userId, String liveStreamId, final LiveRoomListener listener) {
        Log.d("LiveRoomStandIn", "enter anchor=" + userId + " liveStreamId=" + liveStreamId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onEnterRoomError(userId, ERROR_NO_SERVICE, "no live room service in this build");
            }
        });
    }
}
