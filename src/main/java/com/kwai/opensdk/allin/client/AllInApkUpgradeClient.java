package com.kwai.opensdk.allin.client;

import android.app.Activity;

import com.kwai.common.internal.upgrade.UpdateManager;

/**
 * Public API of the APK self-upgrade for a game that shows its own upgrade UI: it answers the
 * AllInApkUpgradeListener events with these calls, which UpdateManager carries out.
 */
public class AllInApkUpgradeClient {

    public static void gotoDownloadApk(Activity activity) {
        UpdateManager.getInstance().gotoDownloadApk(activity);
    }

    public static void cancelGotoDownloadApk(Activity activity) {
        UpdateManager.getInstance().cancelGotoDownloadApk(activity);
    }

    public static void gotoInstallApk(Activity activity) {
        UpdateManager.getInstance().gotoInstallApk(activity);
    }

    public static void cancelGotoInstallApk(Activity activity) {
        UpdateManager.getInstance().cancelGotoInstallApk(activity);
    }

    public static void stopDownloadWhenDownloading() {
        UpdateManager.getInstance().stopDownloadWhenDownloading();
    }

    public static long getSdcardFreeSpace() {
        return UpdateManager.getInstance().getSdcardFreeSpace();
    }
}
