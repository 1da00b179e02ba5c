/*
 * Builds the notification-tap intent by hand with channel and originContent extras, starts
 * NotificationTransitActivity with it, and checks that the transit activity finishes, MainActivity
 * is launched and the game receives the content through onNotificationMessageClicked. The second
 * test sends a Relation share and reads the newest request the SDK sent back.
 */
package com.kwai.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.kwai.common.utils.NotificationTransitActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tap on a push notification, which the push channel aims at NotificationTransitActivity, and
 * the relation router's share, which this channel does not have: each reaches the game.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTapRelationTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    /**
     * Settles first so the answer has arrived in Engine.replies, then returns the newest message's
     * request; it throws if that message has none.
     */
    private static JSONObject lastRequest() throws Exception {
        Launcher.settle(3000);
        return new JSONObject(Engine.replies.get(Engine.replies.size() - 1)).getJSONObject("request");
    }

    @Test
    public void aNotificationTapOpensTheGameAndTellsItsPushListener() throws Exception {
        Engine.play();
        // Push is registered first so the tap has a listener to reach.
        Engine.bridge("Push", "registerPush", "{}");
        Application app = RuntimeEnvironment.getApplication();
        Intent tap = new Intent(app, NotificationTransitActivity.class)
                .putExtra("channel", "mockPushName").putExtra("originContent", "{\"gift\":\"boss\"}");
        // Fails unless the manifest declares the transit activity, which is what lets a
        // notification tap open it at all.
        assertNotNull(app.getPackageManager().resolveActivity(tap, 0));
        Activity transit = Robolectric.buildActivity(NotificationTransitActivity.class, tap).setup().get();
        assertTrue(transit.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Launcher.settle(3000);
        JSONObject clicked = null;
        // Scans every reply and keeps the last onNotificationMessageClicked request, whatever
        // router it came on.
        for (String reply : Engine.replies) {
            JSONObject request = new JSONObject(reply).optJSONObject("request");
            if (request != null && "onNotificationMessageClicked".equals(request.getString("function"))) {
                clicked = request;
            }
        }
        assertEquals("{\"gift\":\"boss\"}", clicked.getJSONObject("data").getString("content"));
    }

    @Test
    public void theVideoShareAnswersThatTheChannelHasNone() throws Exception {
        Engine.play();
        Engine.bridge("Relation", "share", "{\"filePath\":\"/sdcard/clip.mp4\",\"tag\":\"boss\"}");
        JSONObject request = lastRequest();
        assertEquals("Relation.onShareCallback", request.getString("router") + "." + request.getString("function"));
        // The code is read from the data of the pushed Relation.onShareCallback, not from a direct
        // reply.
        assertEquals(1004, request.getJSONObject("data").getInt("code"));
    }
}
