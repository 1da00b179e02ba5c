package com.kwai.common.internal.upgrade.model;

/**
 * The "data" of the SDK server's version answer; also sent to the game as JSON.
 */
public class VersionInfo {
    private long versionCode;
    private String versionName;
    private String downloadUrl;
    private boolean forceUpgrade;
    private String description;

    public long getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public String getDescription() {
        return description;
    }
}
