/*
 * Enters a viewer into a live room and forwards the room's events back across the bridge. enter
 * reads a user id and a stream id from the request and takes the most recent activity. It passes
 * them, with an anonymous listener, to LiveRoomApi.enter. Each listener callback builds a
 * JSONObject and sends it through AllinBridge.sendAllinRequest, with module "LiveRoom" and the
 * callback's name as the method. Some callbacks forward only part of their arguments, and several
 * send an empty object, so the receiver learns only that the event happened.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import android.app.Activity;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.gzone.live.opensdk.interfaces.ILivePlaySDK;
import com.kwai.gzone.live.opensdk.interfaces.RoomHandler;
import com.kwai.gzone.live.opensdk.model.message.QLiveDataBundle;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;
import com.kwai.sdk.liveroom.LiveRoomApi;
import com.kwai.sdk.liveroom.LiveRoomHandler;
import com.kwai.sdk.liveroom.LiveRoomListener;
import com.kwai.sdk.liveroom.model.Gift;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveRoomBridge extends BaseBridge {

  private static final String TAG = "LiveRoomBridge";
  /**
   * This is the shared instance returned by getInstance. The class declares no private
   * constructor, so other instances can still be created.
   */
  private static LiveRoomBridge INSTANCE = new LiveRoomBridge();

  public static LiveRoomBridge getInstance() {
    return INSTANCE;
  }

  /**
   * A missing userId or liveStreamId is passed on as an empty string rather than rejected. The
   * activity is whichever one the lifecycle manager last recorded.
   */
  public void enter(JSONObject jsonObject) {
    Flog.d(TAG, "enter");
    final String userId = jsonObject.optString("userId", "");
    final String liveStreamId = jsonObject.optString("liveStreamId", "");
    final Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
    LiveRoomListener roomListener =
        new LiveRoomListener() {

          // Sends the room's like count, stream id and watch count. A JSONException drops the
          // remaining keys, but the object is still sent.
          @Override
          public void onRoomInfoUpdate(RoomHandler.LiveRoomInfo roomInfo) {
            JSONObject jsonObject = new JSONObject();
            try {
              jsonObject.put("likeCount", roomInfo.getLikeCount());
              jsonObject.put("liveStreamId", roomInfo.getLiveStreamId());
              jsonObject.put("watchCount", roomInfo.getWatchCount());
            } catch (JSONException e) {
              e.printStackTrace();
            }
            AllinBridge.getInstance().sendAllinRequest("LiveRoom", "onRoomInfoUpdate", jsonObject);
          }

          // The pause reason and the start timestamp are not forwarded, so the payload is empty.
          @Override
          public void onAuthorPause(
              ILivePlaySDK.AuthorPauseReason pauseReason, long startPauseTimeStamp) {
            JSONObject jsonObject = new JSONObject();
            AllinBridge.getInstance().sendAllinRequest("LiveRoom", "onAuthorPause", jsonObject);
          }

          @Override
          public void onAuthorResume() {
            JSONObject jsonObject = new JSONObject();
            AllinBridge.getInstance().sendAllinRequest("LiveRoom", "onAuthorResume", jsonObject);
          }

          // All three error arguments are forwarded as given, under anchorId, errorCode and
          // errorMsg.
          @Override
          public void onEnterRoomError(String anchorId, String errorCode, String errorMsg) {
            JSONObject jsonObject = new JSONObject();
            try {
              jsonObject.put("anchorId", anchorId);
              jsonObject.put("errorCode", errorCode);
              jsonObject.put("errorMsg", errorMsg);
            } catch (JSONException e) {
              e.printStackTrace();
            }
            AllinBridge.getInstance().sendAllinRequest("LiveRoom", "onEnterRoomError", jsonObject);
          }

          @Override
          public void onEnterRoomStart(String anchorId) {
            JSONObject jsonObject = new JSONObject();
            try {
              jsonObject.put("anchorId", anchorId);
            } catch (JSONException e) {
              e.printStackTrace();
            }
            AllinBridge.getInstance().sendAllinRequest("LiveRoom", "onEnterRoomStart", jsonObject);
          }

          // Only the anchor id crosses the bridge. The LiveRoomHandler passed in is not stored
          // anywhere in this class.
          @Override
          public void onEnterRoomSuccess(String anchorId, LiveRoomHandler liveRoomHandler) {
            JSONObject jsonObject = new JSONObject();
            try {
              jsonObject.put("anchorId", anchorId);
            } catch (JSONException e) {
              e.printStackTrace();
            }
            AllinBridge.getInstance().sendAllinRequest("LiveRoom", "onEnterRoomSuccess", jsonObject);
          }

          @Override
          public void onAudienceCountChanged(long watchCount) {
            JSONObject jsonObject = new JSONObject();
            try {
              jsonObject.put("watchCount", watchCount);
            } catch (JSONException e) {
              e.printStackTrace();
            }
            AllinBridge.getInstance().sendAllinRequest("LiveRoom", "onAudienceCountChanged",
                jsonObject);
          }

          // The id of whoever liked is stored under the key onLikeCountChanged, next to the new
          // likeCount, so the receiver must read that key name.
          @Override
          public void onLikeCountChanged(long likeCount, String whoClickALike) {
            JSONObject jsonObject = new JSONObject();
            try {
              jsonObject.put("likeCount", likeCount);
              jsonObject.put("onLikeCountChanged", whoClickALike);
            } catch (JSONException e) {
              e.printStackTrace();
            }
            AllinBridge.getInstance().sendAllinRequest("LiveRoom", "onLikeCountChanged", jsonObject);
          }

          // Sends the same six counters as the live stream's message callback. The catch covers
          // any Exception, so a getter that throws still lets a partial object through.
          @Override
          public void onReceiveMessage(QLiveDataBundle qLiveDataBundle) {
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
            AllinBridge.getInstance().sendAllinRequest("LiveRoom", "onReceiveMessage", jsonObject);
          }

          // Only the count argument is sent; the Gift object is dropped.
          @Override
          public void onSendGift(Gift gift, int i) {
            JSONObject jsonObject = new JSONObject();
            try {
              jsonObject.put("count", i);
            } catch (JSONException e) {
              e.printStackTrace();
            }
            AllinBridge.getInstance().sendAllinRequest("LiveRoom", "onSendGift", jsonObject);
          }

          // The end info is not forwarded, so receivers get an empty object.
          @Override
          public void onLiveEnd(RoomHandler.LiveRoomEndInfo liveRoomEndInfo) {
            JSONObject jsonObject = new JSONObject();
            AllinBridge.getInstance().sendAllinRequest("LiveRoom", "onLiveEnd", jsonObject);
          }

          @Override
          public void onShareClick() {
            JSONObject jsonObject = new JSONObject();
            AllinBridge.getInstance().sendAllinRequest("LiveRoom", "onShareClick", jsonObject);
          }
        };
    // The listener is built inside this method, so each enter call passes a new listener object to
    // LiveRoomApi.
    LiveRoomApi.getInstance().enter(activity, userId, liveStreamId, roomListener);
  }
}
