/*
 * Robolectric test that uses only the bridge's JSON calls. It reads the supported channels and
 * sets an ad config with a reward position and a splash position. It then loads and counts a
 * reward video, shows and closes it, and finally shows the splash. A proxy listener records each
 * pushed message as router.function with its data, and the lists are compared exactly, so both
 * message order and field order matter.
 */
package com.kwai.allin.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kwai.game.Launcher;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;
import com.kwai.opensdk.allin.gamebridge.listener.AllinMessageProxyListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's ads through the bridge router "Ad", read through the bridge's proxy listener.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdBridgeTest extends AdGame {
    /**
     * Messages pushed to the game, in order, as "router.function data".
     */
    private final List<String> got = new ArrayList<>();

    private void listen() {
        AllinBridge.getInstance().setProxyListener(new AllinMessageProxyListener() {
            @Override
            public void messageProxy(String returnType, String msg) {
                // Return type "1" marks a direct reply, which is skipped, so only pushed messages
                // are recorded.
                if ("1".equals(returnType)) {
                    return; // a direct reply
                }
                JsonObject request = JsonParser.parseString(msg).getAsJsonObject().getAsJsonObject("request");
                // data is the JsonElement's toString, so an object appears as compact JSON with
                // its keys in the order they were sent.
                got.add(request.get("router").getAsString() + "." + request.get("function").getAsString() + " " + request.get("data"));
            }
        });
    }

    @Test
    public void theBridgeAloneStartsLoadsCountsAndShowsAnAdAndTheSplash() throws Exception {
        open();
        assertEquals("[\"vivo\",\"ADMock\"]", bridge("getSupportChannel", "{}", 1));
        // adType 3 is registered at position revive and adType 4 at open; the showAd calls below
        // use these positions, which map to the reward and splash slots.
        bridge("initAdConfig", "{\"adsConfig\":{\"ads\":[{\"adType\":3,\"position\":\"revive\"},"
                + "{\"adType\":4,\"position\":\"open\"}],\"bannerPosition\":2}}", 0);
        // Only messages pushed after this point are recorded.
        listen();
        assertEquals("0", bridge("getCacheSuccessVideoSize", "{}", 1));
        bridge("loadADByType", "{\"id\":\"\",\"type\":3}", 0);
        // The cached video count rises from 0 to 1 once the type 3 load has run.
        assertEquals("1", bridge("getCacheSuccessVideoSize", "{}", 1));
        bridge("showAd", "{\"position\":\"revive\",\"scene\":\"shop\"}", 0);
        // Advancing 2500 ms before the close tap lets the reward and completion messages arrive
        // ahead of onAdClose, which is the order the expected list gives.
        Launcher.step(2500);
        assertTrue(Launcher.tap("Close"));
        Launcher.settle(2000);
        String slot = "\"channel\":\"vivo\",\"slotId\":\"vivo_reward_demo\"";
        // onAdCompletion carries only the channel, while the other messages also name the slot.
        assertEquals(List.of(
                "Ad.onAdLoad {" + slot + ",\"code\":0,\"msg\":\"success\"}",
                "Ad.onAdLoad {" + slot + ",\"code\":0,\"msg\":\"success\"}",
                "Ad.onAdShow {" + slot + "}",
                "Ad.onAdReward {" + slot + ",\"code\":0,\"msg\":\"on Reward\"}",
                "Ad.onAdCompletion {\"channel\":\"vivo\",\"code\":0,\"msg\":\"complete\"}",
                "Ad.onAdClose {" + slot + "}"), got);

        // The splash opens its own page, shows and times out, which closes the page.
        got.clear();
        bridge("showAd", "{\"position\":\"open\",\"scene\":\"start\"}", 0);
        slot = "\"channel\":\"vivo\",\"slotId\":\"vivo_splash_demo\"";
        // The splash shows at once: load and show have already been pushed before any tap or time
        // step.
        assertEquals(List.of(
                "Ad.onAdLoad {" + slot + ",\"code\":0,\"msg\":\"success\"}",
                "Ad.onAdShow {" + slot + "}"), got);
        assertTrue(Launcher.tap("AD"));
        // After the click, 2500 ms lets the splash time out and close its page; settle then lets
        // the close finish.
        Launcher.step(2500);
        Launcher.settle(2000);
        // The page has closed, so no "AD" is left to tap.
        assertFalse(Launcher.tap("AD"));
        // got still holds the earlier load and show, so the full splash list has four entries,
        // ending in close.
        assertEquals(List.of(
                "Ad.onAdLoad {" + slot + ",\"code\":0,\"msg\":\"success\"}",
                "Ad.onAdShow {" + slot + "}",
                "Ad.onAdClick {" + slot + "}",
                "Ad.onAdClose {" + slot + "}"), got);
    }
}
