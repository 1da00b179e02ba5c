/*
 * Checks that the game's reports end up as logged events carrying the expected fields: task
 * events, CDN download tasks, crash logs, attribution events and scene actions. Each test starts
 * the game with Engine.play. It then sends a report either as an agent call (Engine.call) or as a
 * bridge message (Engine.bridge). Finally it reads the events by name from Engine.events and
 * compares their fields.
 */
package com.kwai.game;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The game's reports reach the server stand-in (its log) through the SDK's report path: the log
 * plug-ins and the analytics library.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once, before any test of the class, because every test reads back what this server
        // has recorded.
        Launcher.startServer();
    }

    @Test
    public void taskEventsAndCdnReportsReachTheServerWithTheirValues() throws Exception {
        Engine.play();
        Engine.call("ReportAgent", "reportTaskEvent", "task_done", "{\"level\":\"3\",\"stage\":\"boss\"}");
        assertEquals("boss", Engine.events("task_done", 1).get(0).getString("stage"));

        // The returned task id ties the three CDN reports together, and the loop below checks each
        // report's resourceId against it.
        String id = (String) Engine.call("CDNReportAgent", "generateCDNReportTask", "https://cdn.example/a.bundle", 1000);
        assertEquals(true, Engine.call("CDNReportAgent", "syncCDNReportTask", id, 400));
        assertEquals(true, Engine.call("CDNReportAgent", "CDNReportTaskComplete", id, ""));
        // After CDNReportTaskComplete a further sync answers false. The expected states below hold
        // no 500, so this call adds no report.
        assertEquals(false, Engine.call("CDNReportAgent", "syncCDNReportTask", id, 500));
        List<JSONObject> cdn = Engine.events("allin_sdk_cdn_download", 3);
        // Each report travels on its own, so they may arrive in any order.
        List<String> states = new ArrayList<>();
        for (JSONObject report : cdn) {
            assertEquals(id, report.getString("resourceId"));
            states.add(report.getString("errorType") + " " + report.getString("videoSize") + " " + report.getString("loadedSize"));
        }
        // Sorting makes the check independent of arrival order. Generating the task gives 1000
        // expected and 0 loaded, the sync gives 400 loaded, and the completion keeps 400. These
        // sort as "DOWNLOADING 1000 0" < "DOWNLOADING 1000 400" < "FINISHED 1000 400".
        Collections.sort(states);
        assertEquals(Arrays.asList("DOWNLOADING 1000 0", "DOWNLOADING 1000 400", "FINISHED 1000 400"), states);
        // The game's own CDN report through the bridge keeps each of its sizes.
        Engine.bridge("Report", "onCDNResourceDownloadReport", "{\"downloadId\":\"b1\",\"downloadStatus\":\"FINISHED\","
                + "\"responseCost\":7,\"downloadedSize\":400,\"expectedSize\":1000}");
        // The bridged report is taken at index 3, after the three agent reports. Its downloadId is
        // expected as resourceId and its downloadedSize as loadedSize.
        JSONObject bridged = Engine.events("allin_sdk_cdn_download", 4).get(3);
        assertEquals("b1 400", bridged.getString("resourceId") + " " + bridged.getString("loadedSize"));

        // An empty event name: the agent reports it as it is, the bridge drops it.
        Engine.call("ReportAgent", "reportTaskEvent", "", "{\"level\":\"4\"}");
        Engine.bridge("Report", "report", "{\"reportAction\":\"\",\"reportParam\":\"{\\\"level\\\":\\\"5\\\"}\"}");
        // Only one unnamed event is expected: level 4 from the agent call. The bridge report with
        // level 5 must not appear.
        List<JSONObject> unnamed = Engine.events("", 2);
        assertEquals(1, unnamed.size());
        assertEquals("4", unnamed.get(0).getString("level"));
    }

    @Test
    public void theGamesCrashLogIsSentOnTheNextStart() throws Exception {
        Engine.play();
        Engine.bridge("Crash", "crashLogReport", "{\"crashType\":\"CRASHTYPE_U3D\",\"errorType\":\"NullReferenceException\","
                + "\"errorMessage\":\"boss is null\",\"errorStack\":\"Boss.Update()\"}");
        // The crash is sent in one run, and the crash event is looked for only after the game is
        // started again below.
        Launcher.settle(3000);
        Engine.play();
        JSONObject crash = Engine.events("allin_sdk_crash_info", 1).get(0);
        assertEquals("CRASHTYPE_U3D NullReferenceException boss is null Boss.Update()", crash.getString("crash_type") + " "
                + crash.getString("error_type") + " " + crash.getString("error_message") + " " + crash.getString("error_stack"));
    }

    @Test
    public void attributionAndPerformanceReportsOfTheBridgeReachTheServer() throws Exception {
        Engine.play();
        Engine.bridge("AppsFlyer", "reportCustomEvent", "{\"eventId\":\"first_boss\",\"exParams\":{\"level\":7}}");
        // The same eventId without exParams is sent a second time. Only one first_boss event, the
        // one whose level 7 came from exParams, is expected.
        Engine.bridge("AppsFlyer", "reportCustomEvent", "{\"eventId\":\"first_boss\"}");
        Engine.bridge("AppsFlyer", "reportUserLevel", "{\"currentLevel\":\"high\"}");
        List<JSONObject> boss = Engine.events("first_boss", 2);
        assertEquals(1, boss.size());
        assertEquals("7", boss.get(0).getString("level"));
        // A reportUserLevel of "high" is expected to arrive as a game_level_change event with
        // level "1".
        assertEquals("1", Engine.events("game_level_change", 1).get(0).getString("level"));

        Engine.bridge("PerformanceReport", "reportSceneAction", "{\"sceneName\":\"battle\",\"action\":\"enter\"}");
        JSONObject scene = Engine.events("allin_sdk_scene", 1).get(0);
        // sceneName and action arrive as allinScene and allinSceneAction.
        assertEquals("battle enter", scene.getString("allinScene") + " " + scene.getString("allinSceneAction"));
    }
}
