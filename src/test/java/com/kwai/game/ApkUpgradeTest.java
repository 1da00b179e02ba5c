package com.kwai.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The SDK's server has a newer release of the game: the channel's store is opened at its update
 * page at start, and a sign-in waits while the game's own upgrade UI (the AllinApkUpgrade router)
 * downloads and installs the release.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkUpgradeTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    @AfterClass
    public static void noRelease() {
        System.clearProperty("stub.release");
    }

    /**
     * Starts the game, agreeing to the privacy prompt and allowing the phone state where asked.
     */
    private static void play() throws Exception {
        Launcher.start();
        Launcher.settle(15000);
        Launcher.tap("同意");
        Launcher.settle(5000);
        Launcher.tap("Allow");
        Launcher.settle(5000);
    }

    private static void send(String router, String function, String data) throws Exception {
        Launcher.bridge("{\"header\":{\"messageVersion\":\"2.1.8\"},\"request\":{\"router\":\"" + router
                + "\",\"function\":\"" + function + "\",\"returnType\":2,\"data\":" + data + "}}");
        Launcher.settle(10000);
    }

    /**
     * The data of the last message of that function the SDK sent the game, or null.
     */
    private static JSONObject told(String function) throws Exception {
        JSONObject found = null;
        for (JSONObject reply : Launcher.replies()) {
            JSONObject message = reply.has("request") ? reply.getJSONObject("request") : reply.getJSONObject("response");
            if (function.equals(message.getString("function"))) {
                found = message.optJSONObject("data");
            }
        }
        return found;
    }

    @Test
    public void theStoreOpensAtTheReleaseAndTheLoginWaitsUntilTheGameDownloadsAndInstallsIt() throws Exception {
        System.setProperty("stub.release", "2");
        play();
        Uri store = Launcher.outside().get(0).getData();
        assertEquals("vivogame://game.vivo.com/openjump", store.getScheme() + "://" + store.getAuthority() + store.getPath());
        assertEquals("1 com.kwai.game", store.getQueryParameter("update") + " " + store.getQueryParameter("pkgName"));
        assertEquals(36, store.getQueryParameter("downloadToken").length());

        send("Launcher", "init", "{\"config\":\"{\\\"isAllInApkUpgradeCustomUI\\\":true}\"}");
        send("Account", "login", "{}");
        Launcher.tap("Deny");
        Launcher.settle(10000);
        assertEquals(2, told("onApkNeedDownload").getJSONObject("versionInfo").getInt("versionCode"));
        assertNull(told("login"));

        send("AllinApkUpgrade", "gotoDownloadApk", "{}");
        assertEquals(100, told("onDownloadProgress").getInt("progress"));
        assertEquals("2.0", told("onApkDownloadComplete").getJSONObject("versionInfo").getString("versionName"));
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "upgrade_2.apk");
        assertTrue(apk.length() > 0);

        send("AllinApkUpgrade", "gotoInstallApk", "{}");
        Intent install = Launcher.outside().get(Launcher.outside().size() - 1);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.kwai.game.allin.fileprovider/external_files/upgrade_2.apk", install.getDataString());
    }
}
