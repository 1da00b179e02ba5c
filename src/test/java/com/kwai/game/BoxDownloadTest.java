/*
 * Uses BoxTest's start and wait helpers for two downloads from the box's APK path. The first file
 * downloads with start, progress and completion callbacks. The second file is missing, so its
 * download gets a second started callback and an error. The completed callback must then still
 * have been sent only once.
 */
package com.kwai.game;

import static org.junit.Assert.assertEquals;

import com.kwai.common.GlobalData;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A plain APK download the game asks the box for, and one from an address that has no file.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxDownloadTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    private static String apk(String name) {
        // Builds host + "/box/apk/" + name and quotes it as a JSON string literal so it can be
        // spliced into the argument text; without allin_server_host the host part is empty.
        return JSONObject.quote(GlobalData.getPropertieByKey("allin_server_host", "") + "/box/apk/" + name);
    }

    @Test
    public void anApkDownloadReportsItsProgressAndAMissingOneAnError() throws Exception {
        BoxTest.agreeAndInitBox();

        Launcher.onUnityThread("BoxAgent.downloadApk", apk("com.kwai.box.demo.fishing.apk") + ", false, false");
        BoxTest.told("OnDownloadApkStartedCallback", 0);
        assertEquals(100, BoxTest.told("OnDownloadingApkCallback", 0).getInt("progress"));
        BoxTest.told("OnDownloadApkCompletedCallback", 0);

        Launcher.onUnityThread("BoxAgent.downloadApk", apk("none.apk") + ", false, false");
        BoxTest.told("OnDownloadApkStartedCallback", 1);
        BoxTest.told("OnDownloadApkErrorCallback", 0);
        // Splitting on the name gives one more piece than there are occurrences, so length - 1
        // counts the completed callbacks; 1 means the missing file never completed.
        assertEquals(1, Launcher.sent().toString().split("OnDownloadApkCompletedCallback").length - 1);
    }
}
