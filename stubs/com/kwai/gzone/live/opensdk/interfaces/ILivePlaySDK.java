/*
 * Stand-in for the maker's live-room libraries (com.kwai.sdk.liveroom, com.kwai.gzone.live.opensdk),
 * which no public registry serves. Written from the project's calls only: this build has no live room
 * service, so entering a room answers that it failed.
 */
package com.kwai.gzone.live.opensdk.interfaces;

public interface ILivePlaySDK {
    enum AuthorPauseReason {
    }
}
