/*
 * Robolectric test that shows the banner through the agent's showAD call, taps the ad and then its
 * close button on screen, and checks the exact callbacks sent to the game: load, show, click,
 * close. A second call with an unregistered position must give only a load callback with code 104
 * and an empty slot id.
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
 * The game's banner through ADAgent: the maker's ad SDK places its blue "AD" strip, which the
 * person taps and closes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdBannerTest extends AdGame {

    @Test
    public void aBannerLoadsShowsAndClosesWithItsSlotAndType() throws Exception {
        start();
        // Counting the sent messages first lets the check look only at the ones this step
        // produced.
        int from = Launcher.sent().size();
        agent("showAD", "home", "main");
        assertTrue(Launcher.tap("AD"));
        Launcher.settle(2000);
        assertTrue(Launcher.tap("Close"));
        Launcher.settle(2000);
        // After closing, the "AD" strip must be gone, so the tap finds nothing.
        assertFalse(Launcher.tap("AD"));
        assertEquals(List.of(
                "UniSDK.OnAdLoadCallback {\"code\":0,\"msg\":\"success\",\"channel\":\"vivo\",\"slotId\":\"vivo_banner_demo\",\"adType\":0}",
                "UniSDK.OnAdShowCallback {\"channel\":\"vivo\",\"slotId\":\"vivo_banner_demo\"}",
                "UniSDK.OnAdClickCallback {\"channel\":\"vivo\",\"slotId\":\"vivo_banner_demo\"}",
                "UniSDK.OnAdCloseCallback {\"channel\":\"vivo\",\"slotId\":\"vivo_banner_demo\"}"), since(from));

        // A position the game never registered.
        from = Launcher.sent().size();
        agent("showAD", "nowhere", "main");
        assertEquals(List.of("UniSDK.OnAdLoadCallback {\"code\":104,\"msg\":\"position not register\",\"channel\":\"vivo\",\"slotId\":\"\"}"),
                since(from));
    }
}
