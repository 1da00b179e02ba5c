/*
 * Stand-in for the maker's live-room libraries (com.kwai.sdk.liveroom, com.kwai.gzone.live.opensdk),
 * which no public registry serves. Written from the project's calls only: this build has no live room
 * service, so entering a room answers that it failed.
 */
package com.kwai.sdk.liveroom;

import com.kwai.gzone.live.opensdk.interfaces.ILivePlaySDK;
import com.kwai.gzone.live.opensdk.interfaces.RoomHandler;
import com.kwai.gzone.live.opensdk.model.message.QLiveDataBundle;
import com.kwai.sdk.liveroom.model.Gift;

public interface LiveRoomListener {
    void onRoomInfoUpdate(RoomHandler.LiveRoomInfo roomInfo);

    void onAuthorPause(ILivePlaySDK.AuthorPauseReason pauseReason, long startPauseTimeStamp);

    void onAuthorResume();

    void onEnterRoomError(String anchorId, String errorCode, String errorMsg);

    void onEnterRoomStart(String anchorId);

    void onEnterRoomSuccess(String anchorId, LiveRoomHandler liveRoomHandler);

    void onAudienceCountChanged(long watchCount);

    void onLikeCountChanged(long likeCount, String whoClickALike);

    void onReceiveMessage(QLiveDataBundle qLiveDataBundle);

    void onSendGift(Gift gift, int count);

    void onLiveEnd(RoomHandler.LiveRoomEndInfo liveRoomEndInfo);

    void onShareClick();
}
