/*
 * Shows one interstitial through the shared AdGame helpers and checks what the game is told.
 * start() registers the positions, and showAD on "pause" raises an "AD" view. The test taps it,
 * steps 2.5 s, taps "Close", and compares the messages sent after the show against an ordered
 * list. The list has no reward callback. The load callback reports adType 1 for this INTERACTION
 * position.
 */
package com.kwai.allin.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kwai.game.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * The game's interstitial through ADAgent: the orange "AD" covers the game until closed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdInterstitialTest extends AdGame {
    private static final String SLOT = "\"channel\":\"vivo\",\"slotId\":\"vivo_interact_demo\"";

    @Test
    public void anInterstitialShowsCompletesAndCloses() throws Exception {
        start();
        // Everything sent during start is before this index, so since(from) returns only the
        // show's own messages.
        int from = Launcher.sent().size();
        agent("showAD", "pause", "menu");
        assertTrue(Launcher.tap("AD"));
        Launcher.step(2500);
        assertTrue(Launcher.tap("Close"));
        Launcher.settle(2000);
        // A false tap shows that nothing labelled "AD" is left over the game after closing.
        assertFalse(Launcher.tap("AD"));
        assertEquals(List.of(
                "UniSDK.OnAdLoadCallback {\"code\":0,\"msg\":\"success\"," + SLOT + ",\"adType\":1}",
                "UniSDK.OnAdShowCallback {" + SLOT + "}",
                "UniSDK.OnAdClickCallback {" + SLOT + "}",
                "UniSDK.OnAdCompletionCallback {\"code\":0,\"msg\":\"complete\",\"channel\":\"vivo\"}",
                "UniSDK.OnAdCloseCallback {" + SLOT + "}"), since(from));
    }
}
