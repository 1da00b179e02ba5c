/*
 * Plain data holder for one task with its ad and app details, exposed mostly as public fields with
 * a few getters and setters. Two tasks count as equal when both their taskId and appId strings
 * match. hashCode combines the same two fields, so instances can serve as keys in hash sets and
 * maps.
 */
package com.kwai.allin.alive.model;

public class KwaiAppTask {

    public String taskId;
    public String taskUrl;
    public String videoUrl;
    public String taskDes;
    public String taskAction;
    public String styleValue;
    public String stylePolicy;
    public boolean taskIgnore;
    public String extension;
    public String adId;
    public String adType;
    public String adUrl;
    public String adThumb;
    /**
     * Changed only through setExposureReport and false until then.
     */
    private boolean isExposureReport;
    public String taskStatus;
    public String detail;
    public String appId;
    public String appName;
    public String adGuideText;
    public String exposure;
    public String appPackage;
    public String appMd5;
    public String adSrcHeight;
    public String adSrcWidth;
    /**
     * Defaults to the string "0" rather than null, so getExpireDate returns a non-null value
     * unless a caller assigns null.
     */
    public String taskExpireDate = "0";
    public String adBigBannerUrl;
    public String adSmallBannerUrl;
    /**
     * Stays 0 until setExposureImageType is called.
     */
    private int exposureImageType;
    public boolean appInstall;

    public String getTaskAction() {
        return taskAction;
    }

    public String getTaskUrl() {
        return taskUrl;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getAdType() {
        return adType;
    }

    public String getStyleValue() {
        return styleValue;
    }

    public String getStylePolicy() {
        return stylePolicy;
    }

    public String getExtension() {
        return extension;
    }

    public boolean isExposureReport() {
        return isExposureReport;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof KwaiAppTask) {
            // Other fields, such as adId or taskStatus, play no part in equality.
            return taskId.equals(((KwaiAppTask) o).getTaskId()) && appId.equals(((KwaiAppTask) o).appId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0; for example, a null taskId with an appId whose hash is 7
        // gives 31 * 0 + 7 = 7.
        int result = taskId != null ? taskId.hashCode() : 0;
        return 31 * result + (appId != null ? appId.hashCode() : 0);
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setExposureReport(boolean exposureReport) {
        isExposureReport = exposureReport;
    }

    public String getThumb() {
        return adThumb;
    }

    public String getExposure() {
        return exposure;
    }

    public String getGuideText() {
        return adGuideText;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getSrcWidth() {
        return adSrcWidth;
    }

    public String getSrcHeight() {
        return adSrcHeight;
    }

    public String getExpireDate() {
        return taskExpireDate;
    }

    public int getExposureImageType() {
        return exposureImageType;
    }

    public void setExposureImageType(int exposureImageType) {
        this.exposureImageType = exposureImageType;
    }

    public boolean isAppInstall() {
        return appInstall;
    }
}
