package com.kwai.allin.alive.model;

/**
 * The activity of an ad.
 */
public class ActInfo {
    public String id;
    public String deeplink;
    public String detail;
    /**
     * Epoch milliseconds as text.
     */
    public String expireAt;
    public String desc;
    public boolean exposure;
}
