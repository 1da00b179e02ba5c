/*
 * Stand-in for the maker's game live-streaming library (com.kwai.opensdk.gamelive), which no public
 * registry serves. Written from the project's calls only: this build has no live service, so a live
 * start answers that it failed.
 */
package com.kwai.opensdk.gamelive.data;

public class QLiveDataBundle {
    private long displayLikeCount;
    private long displayWatchingCount;
    private long likeCount;
    private long pendingLikeCount;
    private long pushInterval;
    private long watchingCount;

    public long getDisplayLikeCount() {
        return displayLikeCount;
    }

    public long getDisplayWatchingCount() {
        return displayWatchingCount;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public long getPendingLikeCount() {
        return pendingLikeCount;
    }

    public long getPushInterval() {
        return pushInterval;
    }

    public long getWatchingCount() {
        return watchingCount;
    }
}
