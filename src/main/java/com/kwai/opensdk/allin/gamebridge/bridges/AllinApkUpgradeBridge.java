/*
 * Lets the game drive in-app APK upgrades. Command methods forward to static AllInApkUpgradeClient
 * calls, most of them with the current main activity. getAllInApkUpgradeCustomUI builds a listener
 * that reports each upgrade event back to the game as an AllinApkUpgrade event through
 * AllinBridge.sendAllinRequest, with VersionInfo sent as a nested JSON object.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import com.kwai.common.GlobalData;
import com.google.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.upgrade.AllInApkUpgradeListener;
import com.kwai.common.internal.upgrade.model.VersionInfo;
import com.kwai.opensdk.allin.client.AllInApkUpgradeClient;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class AllinApkUpgradeBridge extends BaseBridge {

    private static AllinApkUpgradeBridge INSTANCE;

    private final static String TAG = AllinApkUpgradeBridge.class.getSimpleName();

    /**
     * The instance is created on the first call rather than at class load.
     */
    public static AllinApkUpgradeBridge getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AllinApkUpgradeBridge();
        }
        return INSTANCE;
    }

    public void cancelGotoDownloadApk(JSONObject jsonObject) {
        Flog.d(TAG, "cancelGotoDownloadApk");
        AllInApkUpgradeClient.cancelGotoDownloadApk(GlobalData.getMainActivity());
    }

    public void cancelGotoInstallApk(JSONObject jsonObject) {
        Flog.d(TAG, "cancelGotoInstallApk");
        AllInApkUpgradeClient.cancelGotoInstallApk(GlobalData.getMainActivity());
    }

    /**
     * Each call returns a new listener. This method does not register it, so upgrade events reach
     * the game only after a caller hands the listener to the upgrade client.
     */
    public AllInApkUpgradeListener getAllInApkUpgradeCustomUI() {
        Flog.d(TAG, "allInApkUpgradeCustomUI");
        AllInApkUpgradeListener myAllInApkUpgradeListener = new AllInApkUpgradeListener() {
            @Override
            public void onApkDownloadComplete(VersionInfo paramVersionInfo) {
                JSONObject object = new JSONObject();
                try {
                    // Gson writes the VersionInfo as JSON text, which is parsed back so the game
                    // receives an object, not a quoted string. If that fails, the event is still
                    // sent, without "versionInfo".
                    object.put("versionInfo", new JSONObject(new Gson().toJson(paramVersionInfo)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinRequest("AllinApkUpgrade", "onApkDownloadComplete", object);
            }

            @Override
            public void onApkNeedDownload(VersionInfo paramVersionInfo) {
                JSONObject object = new JSONObject();
                try {
                    object.put("versionInfo", new JSONObject(new Gson().toJson(paramVersionInfo)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinRequest("AllinApkUpgrade", "onApkNeedDownload", object);
            }

            @Override
            public void onDownloadFaild() {
                // Events that carry no details send an empty data object with the event name.
                AllinBridge.getInstance().sendAllinRequest("AllinApkUpgrade", "onDownloadFaild", new JSONObject());
            }

            @Override
            public void onDownloadProgress(int paramProgress) {
                JSONObject object = new JSONObject();
                try {
                    // The progress value is passed on unchanged as received from the upgrade
                    // client.
                    object.put("progress", paramProgress);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinRequest("AllinApkUpgrade", "onDownloadProgress", object);
            }

            @Override
            public void onDownloadWaiting() {
                AllinBridge.getInstance().sendAllinRequest("AllinApkUpgrade", "onDownloadWaiting", new JSONObject());
            }

            @Override
            public void onForceUpgradeFailNoStorePermission(VersionInfo paramVersionInfo) {
                JSONObject object = new JSONObject();
                try {
                    object.put("versionInfo", new JSONObject(new Gson().toJson(paramVersionInfo)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AllinBridge.getInstance().sendAllinRequest("AllinApkUpgrade", "onForceUpgradeFailNoStorePermission", object);
            }

            @Override
            public void onWithoutForceUpgrade() {
                AllinBridge.getInstance().sendAllinRequest("AllinApkUpgrade", "onWithoutForceUpgrade", new JSONObject());

            }
        };
        return myAllInApkUpgradeListener;
    }

    public long getSdcardFreeSpace(JSONObject jsonObject) {
        Flog.d(TAG, "getSdcardFreeSpace");
        // The value is returned directly as the result of the game's call; the request is not
        // read.
        return AllInApkUpgradeClient.getSdcardFreeSpace();
    }

    public void gotoDownloadApk(JSONObject jsonObject) {
        Flog.d(TAG, "gotoDownloadApk");
        AllInApkUpgradeClient.gotoDownloadApk(GlobalData.getMainActivity());
    }

    public void gotoInstallApk(JSONObject jsonObject) {
        Flog.d(TAG, "gotoInstallApk");
        AllInApkUpgradeClient.gotoInstallApk(GlobalData.getMainActivity());
    }

    public void stopDownloadWhenDownloading(JSONObject jsonObject) {
        Flog.d(TAG, "stopDownloadWhenDownloading");
        AllInApkUpgradeClient.stopDownloadWhenDownloading();
    }
}
