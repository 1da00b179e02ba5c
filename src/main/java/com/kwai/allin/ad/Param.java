/*
 * Holds one channel's settings; ADApi keeps these by channel in its params maps. ADApi.getSlotId
 * calls getSlotId(type) and treats a null or empty answer as unset, so the lookup falls through to
 * the next config source. Slot ids are written through setters and read back through the type
 * switch; the splash id also has its own getter.
 */
package com.kwai.allin.ad;

/**
 * One channel's ad configuration: its app id and the slot id of each ad type, plus the sizes the
 * channel uses when the caller gives none.
 */
public class Param {
    public String channel;
    public String appId;
    public String appKey;
    /** 600 x 90 is the default banner size. */
    public int bannerWidth = 600;
    public int bannerHeight = 90;
    public Position bannerPosition;
    /**
     * Unlike the banner size, the interstitial size has no default and stays 0 unless set.
     */
    private int interactWidth;
    private int interactHeight;
    private String bannerId;
    private String interactId;
    private String videoId;
    private String rewardVideoId;
    private String splashId;
    private String feedId;
    private String drawId;
    private String extra;

    public Param() {
    }

    /**
     * Slot ids stay null here, so a Param built this way answers null for every type until its
     * setters run.
     */
    public Param(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    /**
     * Delegates to the two-argument constructor so that appId and channel are assigned in one
     * place.
     */
    public Param(String appId, String appKey, String channel) {
        this(appId, channel);
        this.appKey = appKey;
    }

    /**
     * Slot id for an ad type: 0 banner, 1 interstitial, 2 video, 3 reward video, 4 splash, 5 feed,
     * 6 draw; null for any other type.
     */
    public String getSlotId(int type) {
        // For example, getSlotId(3) returns rewardVideoId. getSlotId(7) or getSlotId(-1) skips
        // every case and returns null, which ADApi then treats like an unset slot.
        switch (type) {
            case 0:
                return bannerId;
            case 1:
                return interactId;
            case 2:
                return videoId;
            case 3:
                return rewardVideoId;
            case 4:
                return splashId;
            case 5:
                return feedId;
            case 6:
                return drawId;
        }
        return null;
    }

    public String getChannel() {
        return channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getSplashId() {
        return splashId;
    }

    public String getExtra() {
        return extra;
    }

    public Position getBannerPosition() {
        return bannerPosition;
    }

    public void setBannerPosition(Position bannerPosition) {
        this.bannerPosition = bannerPosition;
    }

    public int getBannerWidth() {
        return bannerWidth;
    }

    public int getBannerHeight() {
        return bannerHeight;
    }

    public int getInteractWidth() {
        return interactWidth;
    }

    public int getInteractHeight() {
        return interactHeight;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setInteractId(String interactId) {
        this.interactId = interactId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setRewardVideoId(String rewardVideoId) {
        this.rewardVideoId = rewardVideoId;
    }

    public void setSplashId(String splashId) {
        this.splashId = splashId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setDrawId(String drawId) {
        this.drawId = drawId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
