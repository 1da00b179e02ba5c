/*
 * Plays the reward video on "revive" twice, with scenes level1 and level2, to show that a closed
 * position can be shown again. Each round shows the ad, taps it, steps 2.5 s, closes it, and
 * checks that no "AD" remains. The round then expects six messages in order. The reward callback
 * comes after the click and before completion, and every slot-carrying message names
 * vivo_reward_demo.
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
 * The game's reward video through ADAgent: the green "AD" plays over the game, earns the reward
 * once played through, and closes; the position can show one again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdRewardTest extends AdGame {
    private static final String SLOT = "\"channel\":\"vivo\",\"slotId\":\"vivo_reward_demo\"";

    @Test
    public void aRewardVideoRewardsCompletesAndClosesAndShowsAgain() throws Exception {
        start();
        // The second round passes only if the first round's close left the position able to load
        // and show again.
        for (String scene : new String[]{"level1", "level2"}) {
            // Taken anew each round, so the second round's comparison ignores the first round's
            // six messages.
            int from = Launcher.sent().size();
            agent("showAD", "revive", scene);
            assertTrue(Launcher.tap("AD"));
            Launcher.step(2500);
            assertTrue(Launcher.tap("Close"));
            Launcher.settle(2000);
            assertFalse(Launcher.tap("AD"));
            assertEquals(List.of(
                    "UniSDK.OnAdLoadCallback {\"code\":0,\"msg\":\"success\"," + SLOT + ",\"adType\":3}",
                    "UniSDK.OnAdShowCallback {" + SLOT + "}",
                    "UniSDK.OnAdClickCallback {" + SLOT + "}",
                    "UniSDK.OnAdRewardCallback {\"code\":0,\"msg\":\"on Reward\"," + SLOT + "}",
                    "UniSDK.OnAdCompletionCallback {\"code\":0,\"msg\":\"complete\",\"channel\":\"vivo\"}",
                    "UniSDK.OnAdCloseCallback {" + SLOT + "}"), since(from));
        }
    }
}
