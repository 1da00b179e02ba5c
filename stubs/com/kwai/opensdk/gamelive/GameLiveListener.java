/*
 * Stand-in for the maker's game live-streaming library (com.kwai.opensdk.gamelive), which no public
 * registry serves. Written from the project's calls only: this build has no live service, so a live
 * start answers that it failed.
 */
package com.kwai.opensdk.gamelive;

import android.opengl.GLSurfaceView;
import android.view.View;

import com.kwai.opensdk.gamelive.data.BufferData;
import com.kwai.opensdk.gamelive.data.Location;
import com.kwai.opensdk.gamelive.data.QLiveDataBundle;
import com.kwai.opensdk.gamelive.data.SurfaceViewAndRanderHandler;

public interface GameLiveListener {
    void onLiveStartSuccess();

    boolean onReciveLiveMsg(QLiveDataBundle qLiveDataBundle);

    void showTipDialog(String title, String msg);

    void onLiveStartFail(String errorCode, String errorMsg);

    void onLiveEnd(String stopReason);

    void onStatisticsEvent(String key, String value);

    View getViewRootWithoutSurfaceView();

    GLSurfaceView getGLSurfaceView();

    Location getLocation();

    SurfaceViewAndRanderHandler getSurfaceViewAndRanderHandler();

    BufferData getFrameBufferData();
}
