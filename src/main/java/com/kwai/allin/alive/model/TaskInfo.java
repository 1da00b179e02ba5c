package com.kwai.allin.alive.model;

/**
 * One download: where from, where to, and how to check and install the file.
 */
public class TaskInfo {
    public String appId;
    public String url;
    public String path;
    public String md5;
    public String packageName;
    public boolean needInstall;
    public boolean isWifiRequired;
    /**
     * 0..100
     */
    public int progress;
}
