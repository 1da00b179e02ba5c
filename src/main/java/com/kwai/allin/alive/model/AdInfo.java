package com.kwai.allin.alive.model;

/**
 * One ad of the material reply (install_ad, active_ad or activity_ad).
 */
public class AdInfo {
    public String id;
    public String type;
    public String url;
    public String cover;
    public String guide;
    public String appName;
    /**
     * "install", "active" or "activity"
     */
    public String action;
    public int width;
    public int height;
    public ActInfo actInfo;
}
