/*
 * Starts a game live stream from a JSON request and relays the live SDK's status callbacks back
 * across the bridge. startLive reads a cover path, a title and two flags from the request. It
 * takes the most recent activity from the lifecycle manager and hands all of these to GameLive
 * together with an anonymous listener. Each event callback builds a small JSONObject and sends it
 * through AllinBridge.sendAllinRequest, with module "Live" and the callback's own name as the
 * method. The hook methods that would supply views, a surface, a location or frame data all return
 * null.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;
import com.kwai.opensdk.gamelive.GameLive;
import com.kwai.opensdk.gamelive.GameLiveListener;
import com.kwai.opensdk.gamelive.data.BufferData;
import com.kwai.opensdk.gamelive.data.Location;
import com.kwai.opensdk.gamelive.data.QLiveDataBundle;
import com.kwai.opensdk.gamelive.data.SurfaceViewAndRanderHandler;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveBridge extends BaseBridge {
    private static final String TAG = "LiveBridge";
    /**
     * Created eagerly when the class loads; getInstance hands out this one object.
     */
    private static LiveBridge INSTANCE = new LiveBridge();

    public static LiveBridge getInstance() {
        return INSTANCE;
    }


    /**
     * Every key is optional: a missing coverPath becomes new File(""), a missing title becomes an
     * empty string, and both flags default to false.
     */
    public void startLive(JSONObject jsonObject) {
        Flog.d(TAG, "startLive");
        final Activity act = ActivityLifeCycleManager.getInstance().getLastActivity();
        final String coverPath = jsonObject.optString("coverPath", "");
        final String title = jsonObject.optString("title", "");
        final boolean isHD = jsonObject.optBoolean("isHD", false);
        final boolean isLandscape = jsonObject.optBoolean("isLandscape", false);
        // The SDK call takes isLandscape before isHD, the reverse of the order in which they are
        // read above, so keep that argument order when editing the call.
        GameLive.getInstance().startLive(act, new File(coverPath), title, isLandscape, isHD, new GameLiveListener() {
            @Override
            public void onLiveStartSuccess() {
                JSONObject jsonObject = new JSONObject();
                AllinBridge.getInstance().sendAllinRequest("Live", "onLiveStartSuccess", jsonObject);
            }

            // Copies the six counters from the bundle. The catch covers any Exception, so a getter
            // that throws leaves the later keys out, but the partial object is still forwarded.
            // The method returns false once the event has been sent.
            @Override
            public boolean onReciveLiveMsg(QLiveDataBundle qLiveDataBundle) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("displayLikeCount", qLiveDataBundle.getDisplayLikeCount());
                    jsonObject.put("displayWatchingCount", qLiveDataBundle.getDisplayWatchingCount());
                    jsonObject.put("likeCount", qLiveDataBundle.getLikeCount());
                    jsonObject.put("pendingLikeCount", qLiveDataBundle.getPendingLikeCount());
                    jsonObject.put("pushInterval", qLiveDataBundle.getPushInterval());
                    jsonObject.put("watchingCount", qLiveDataBundle.getWatchingCount());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinRequest("Live", "onReciveLiveMsg", jsonObject);
                return false;
            }

            @Override
            public void showTipDialog(String s, String s1) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("title", s);
                    jsonObject.put("msg", s1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinRequest("Live", "showTipDialog", jsonObject);
            }

            // The error code arrives as a String and is forwarded unchanged under errorCode, with
            // the message under errorMsg.
            @Override
            public void onLiveStartFail(String s, String s1) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("errorCode", s);
                    jsonObject.put("errorMsg", s1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinRequest("Live", "onLiveStartFail", jsonObject);
            }

            // The stop reason is sent under the key stopReas, which is the name the receiving side
            // has to read.
            @Override
            public void onLiveEnd(String s) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("stopReas", s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinRequest("Live", "onLiveEnd", jsonObject);
            }

            @Override
            public void onStatisticsEvent(String s, String s1) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("key", s);
                    jsonObject.put("value", s1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinRequest("Live", "onStatisticsEvent", jsonObject);
            }

            // This hook and the four after it give the SDK no root view, GL surface, location,
            // surface handler or frame buffer.
            @Override
            public View getViewRootWithoutSurfaceView() {
                return null;
            }

            @Override
            public GLSurfaceView getGLSurfaceView() {
                return null;
            }

            @Override
            public Location getLocation() {
                return null;
            }

            @Override
            public SurfaceViewAndRanderHandler getSurfaceViewAndRanderHandler() {
                return null;
            }

            @Override
            public BufferData getFrameBufferData() {
                return null;
            }
        });
    }
}
