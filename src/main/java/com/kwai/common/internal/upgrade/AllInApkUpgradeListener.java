package com.kwai.common.internal.upgrade;

import com.kwai.common.internal.upgrade.model.VersionInfo;

/**
 * Lets the game show its own upgrade UI. The game answers through AllInApkUpgradeClient
 * (gotoDownloadApk / cancelGotoDownloadApk, gotoInstallApk / cancelGotoInstallApk).
 */
public interface AllInApkUpgradeListener {
    /**
     * A forced upgrade is needed before the game can go on.
     */
    void onApkNeedDownload(VersionInfo versionInfo);

    /**
     * The check found no forced upgrade (or could not tell); the game goes on.
     */
    void onWithoutForceUpgrade();

    void onForceUpgradeFailNoStorePermission(VersionInfo versionInfo);

    void onDownloadWaiting();

    void onDownloadProgress(int progress);

    void onDownloadFaild();

    void onApkDownloadComplete(VersionInfo versionInfo);
}
