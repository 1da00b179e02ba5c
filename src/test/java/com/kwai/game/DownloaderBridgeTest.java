/*
 * Sends Downloader commands over the bridge and lets the test pick each download's outcome by
 * tapping a labelled button. The start reply is used as the download id. A status query gives "-1"
 * before the start outcome and "0" after it. currentConfig returns the started url. A quickStart
 * whose failure is picked is then reported with its url and code -1. lastRequest() reads the
 * newest message the SDK pushed to the game.
 */
package com.kwai.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The game's resource downloads through the bridge's Downloader router. Without the channel's
 * download module the SDK lets the person pick the download's outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloaderBridgeTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    /**
     * A Downloader command on the engine's thread, as the game sends it.
     */
    private static String send(String function, String data) throws Exception {
        // With returnType 1 the command's answer comes straight back from Launcher.bridge; this is
        // how start's id and the status codes are read.
        String reply = Launcher.bridge("{\"header\":{\"messageVersion\":\"2.1.8\"},\"request\":{"
                + "\"router\":\"Downloader\",\"function\":\"" + function + "\",\"returnType\":1,\"data\":" + data + "}}");
        Launcher.settle(3000);
        return reply;
    }

    private static JSONObject lastRequest() throws Exception {
        List<JSONObject> replies = Launcher.replies();
        // Expects the newest entry to be an SDK-initiated request, such as a Downloader callback;
        // a response there makes getJSONObject throw.
        return replies.get(replies.size() - 1).getJSONObject("request");
    }

    @Test
    public void aStartedDownloadIsTrackedFromItsStartAndAFailureIsToldWithItsUrl() throws Exception {
        Launcher.start();
        Launcher.settle(15000);
        Launcher.tap("同意");
        Launcher.settle(5000);

        String id = send("start", "{\"config\":{\"url\":\"https://cdn.example/level2.bundle\",\"filePath\":\"/sdcard/level2.bundle\"}}");
        String query = "{\"downloadId\":\"" + id + "\"}";
        // Before any outcome is picked, the started download reports status "-1".
        assertEquals("-1", send("status", query));
        // Tapping the button whose label holds the callback name drives that callback for the
        // pending download.
        assertTrue(Launcher.tap("onStart 开始"));
        Launcher.settle(3000);
        assertEquals("Downloader.onStart", lastRequest().getString("router") + "." + lastRequest().getString("function"));
        assertEquals("/sdcard/level2.bundle", lastRequest().getJSONObject("data").getString("filePath"));
        // After onStart the same id reports "0", so the id stays valid from start to query.
        assertEquals("0", send("status", query));
        assertEquals("https://cdn.example/level2.bundle", new JSONObject(send("currentConfig", query)).getString("url"));

        // quickStart takes url and filePath directly in data, while start nests them under config.
        send("quickStart", "{\"url\":\"https://cdn.example/level3.bundle\",\"filePath\":\"/sdcard/level3.bundle\"}");
        assertTrue(Launcher.tap("onFailed 下载失败"));
        Launcher.settle(3000);
        JSONObject failed = lastRequest().getJSONObject("data");
        // The failure message carries the url of the download that failed, and its code, joined
        // for one comparison.
        assertEquals("https://cdn.example/level3.bundle -1", failed.getString("url") + " " + failed.getInt("code"));
    }
}
