package com.kwai.game;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's live streaming and live rooms through the bridge's Live and LiveRoom routers; this
 * build has no live service, and the game is told so with what it asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBridgeTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    /**
     * The data of the last request router.function the SDK sent the game.
     */
    private static JSONObject told(String router, String function) throws Exception {
        JSONObject found = null;
        for (String reply : Engine.replies) {
            JSONObject request = new JSONObject(reply).optJSONObject("request");
            if (request != null && (router + "." + function).equals(request.getString("router") + "." + request.getString("function"))) {
                found = request.getJSONObject("data");
            }
        }
        return found;
    }

    @Test
    public void aLiveStartAndARoomEntryTellTheGameTheyFailed() throws Exception {
        Engine.play();
        Engine.bridge("Live", "startLive", "{\"title\":\"Boss fight\",\"isLandscape\":true}");
        Engine.bridge("LiveRoom", "enter", "{\"userId\":\"anchor_7\",\"liveStreamId\":\"stream_1\"}");
        Launcher.settle(3000);
        assertEquals("-1", told("Live", "onLiveStartFail").getString("errorCode"));
        JSONObject room = told("LiveRoom", "onEnterRoomError");
        assertEquals("anchor_7 -1", room.getString("anchorId") + " " + room.getString("errorCode"));
    }
}
