/*
 * Starts the box after the privacy prompt and checks a repeated init and the recommended tasks. It
 * then runs two download tasks, checks their notifications, and reads the install task kept in the
 * box's content provider. told() is the shared wait. It polls Launcher.sent() for lines of the
 * form "UniSDK.<method> <json>" and parses the JSON of the wanted occurrence, so each assertion
 * waits for its callback instead of a fixed delay. skip counts only earlier messages of the same
 * method, which is why the second init and the second download pass 1.
 */
package com.kwai.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.kwai.allin.alive.model.KwaiAppTask;
import com.kwai.opensdk.kwaigame.client.KBoxAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The box after the privacy prompt: its start, the apps it recommends, a task done by downloading
 * the app, and the task it keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    /**
     * The first message the game was told by method after the first skip of them, waiting for it.
     */
    static JSONObject told(String method, int skip) throws Exception {
        // Polls for up to 30 s, stepping the looper 50 ms between scans. Each scan restarts at the
        // first message, so skip always counts from the start of the list.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Launcher.step(50)) {
            int seen = 0;
            for (String message : Launcher.sent()) {
                // The trailing space stops a method from matching a longer name with the same
                // prefix. seen only grows on matches, so with OnKBoxInitCallback sent twice, skip
                // 0 returns the first and skip 1 the second.
                if (message.startsWith("UniSDK." + method + " ") && seen++ == skip) {
                    // The JSON is the text after the first space, which follows the
                    // "UniSDK.<method>" prefix.
                    return new JSONObject(message.substring(message.indexOf(' ') + 1));
                }
            }
        }
        throw new AssertionError("the game was not told " + method + " in " + Launcher.sent());
    }

    static void agreeAndInitBox() throws Exception {
        Launcher.start();
        Launcher.settle(15000);
        assertTrue(Launcher.tap("同意"));
        Launcher.settle(5000);
        Launcher.onUnityThread("BoxAgent.initKBox", "\"ks_demo_game\", false");
        // An init answer of code 1 is what this test accepts as the box being started.
        assertEquals(1, told("OnKBoxInitCallback", 0).getInt("code"));
    }

    @Test
    public void theBoxRecommendsAppsDownloadsOneAndKeepsItsTask() throws Exception {
        agreeAndInitBox();
        // Started again, it answers again.
        Launcher.onUnityThread("BoxAgent.initKBox", "\"ks_demo_game\", false");
        assertEquals(1, told("OnKBoxInitCallback", 1).getInt("code"));

        Launcher.onUnityThread("BoxAgent.getMultiTasks", "3");
        // The three requested tasks come back under kwaiAppTasks; index 1 is the second, the farm
        // app.
        JSONArray tasks = told("OnGetMultiTasksCallback", 0).getJSONArray("kwaiAppTasks");
        assertEquals(3, tasks.length());
        JSONObject farm = tasks.getJSONObject(1);
        assertEquals("box_app_2", farm.getString("appId"));
        assertEquals("com.kwai.box.demo.farm", farm.getString("appPackage"));
        assertEquals("install", farm.getString("taskAction"));
        assertTrue(farm.getString("taskUrl").endsWith("/box/apk/com.kwai.box.demo.farm.apk"));

        // The task id passed is the appId read from the list, so doTask finds the task by that id.
        Launcher.onUnityThread("BoxAgent.doTask", "\"box_app_2\", false");
        assertEquals("box_app_2", told("OnTaskDownloadStartCallback", 0).getString("appId"));
        assertEquals(100, told("OnTaskDownloadChangeCallback", 0).getInt("progress"));
        assertEquals("box_app_2", told("OnTaskDownloadCompleteCallback", 0).getString("appId"));
        assertEquals(1, told("OnTaskDoneCallback", 0).getInt("code"));
        NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first notification posted and checks that its custom view was inflated from
        // the box_notification_download layout.
        Notification notice = shadowOf(notices).getAllNotifications().get(0);
        assertEquals("box_notification_download", RuntimeEnvironment.getApplication().getResources()
                .getResourceEntryName(notice.contentView.getLayoutId()));

        // A second app's notice: swiping each away clears that app's download.
        Launcher.onUnityThread("BoxAgent.doTask", "\"box_app_3\", false");
        assertEquals("box_app_3", told("OnTaskDownloadCompleteCallback", 1).getString("appId"));
        Set<String> swiped = new HashSet<>();
        // Each notification's delete intent carries a box_app_id extra; collecting them in a set
        // checks both apps without depending on notification order.
        for (Notification each : shadowOf(notices).getAllNotifications()) {
            swiped.add(shadowOf(each.deleteIntent).getSavedIntent().getStringExtra("box_app_id"));
        }
        assertEquals(new HashSet<>(Arrays.asList("box_app_2", "box_app_3")), swiped);

        // The game's own install task, kept in the box's task store.
        KwaiAppTask task = (KwaiAppTask) KBoxAPI.getInstance().getNewTask("install");
        // The three fields are joined so a single assertion compares them all.
        assertEquals("1001 1 0", task.taskId + " " + task.styleValue + " " + task.stylePolicy);
        Cursor stored = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.kwai.game.box.task/BoxTask"), new String[]{"task_id", "task_type"}, null, null, null);
        // The projection asks for task_id and task_type, read by index 0 and 1 below.
        assertTrue(stored.moveToFirst());
        assertEquals("1001", stored.getString(0));
        assertEquals("install", stored.getString(1));
        // The store must hold exactly one task row.
        assertFalse(stored.moveToNext());
        // No projection asks for every column.
        Cursor all = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.kwai.game.box.task/BoxTask"), null, null, null, null);
        assertTrue(all.moveToFirst());
        // getColumnIndexOrThrow throws if task_id is not among the columns returned for a null
        // projection.
        assertEquals("1001", all.getString(all.getColumnIndexOrThrow("task_id")));
    }
}
