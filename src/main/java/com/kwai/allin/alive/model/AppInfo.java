/*
 * Plain data of one advertised app, with its store entries as a nested list; both classes build
 * their toString text by joining field names and values.
 */
package com.kwai.allin.alive.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The advertised app, from ad_app_info of the material reply.
 */
public class AppInfo {
    public String appId;
    public String appName;
    public String appType;
    public String downloadUrl;
    public String md5;
    public String packageName;
    public String schemaStart;
    public String schemaActive;
    public String localPath;
    public String sign;
    public boolean downloadDirect;
    public boolean isInstall;
    public boolean isActive;
    public boolean isYesterdayActive;
    public boolean isSilence;
    /**
     * Starts as an empty list, so iterating it works unless someone assigns null.
     */
    public List<StoreInfo> storeInfo = new ArrayList<>();

    public static class StoreInfo {
        public String store;
        public String url;
        public String packageNameApp;
        public String packageNameStore;

        @Override
        public String toString() {
            // Prints all four fields; a null field shows as the text null.
            return "StoreInfo{store=" + store + ", url=" + url + ", packageNameApp=" + packageNameApp
                    + ", packageNameStore=" + packageNameStore + "}";
        }
    }

    @Override
    public String toString() {
        // Leaves out schemaStart, schemaActive, sign, isYesterdayActive and isSilence; storeInfo
        // prints through List.toString, which calls each StoreInfo.toString.
        return "AppInfo{appId=" + appId + ", appName=" + appName + ", appType=" + appType
                + ", downloadUrl=" + downloadUrl + ", md5=" + md5 + ", packageName=" + packageName
                + ", localPath=" + localPath + ", downloadDirect=" + downloadDirect
                + ", isInstall=" + isInstall + ", isActive=" + isActive + ", storeInfo=" + storeInfo + "}";
    }
}
