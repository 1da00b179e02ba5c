/*
 * Checks that cancelling the channel's exit confirmation leaves the game running: it starts the
 * program, taps through the privacy prompt, has the exit dialog shown through an agent call, then
 * taps Cancel and checks that both the dialog and the activity are still in the expected state.
 */
package com.kwai.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    @Test
    public void cancellingTheExitConfirmKeepsTheGameRunning() throws Exception {
        MainActivity game = Launcher.start();
        Launcher.settle(15000);
        assertTrue(Launcher.tap("同意"));
        Launcher.settle(5000);
        // LoginTest.call invokes the static agent method by reflection and then settles, so the
        // dialog already exists when getLatestAlertDialog fetches it.
        LoginTest.call("AllInAgent", "showChannelExitDialog");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        assertEquals("Exit the game?", shadowOf(confirm).getMessage().toString());
        assertTrue(Launcher.tap("Cancel"));
        Launcher.settle(5000);
        assertFalse(confirm.isShowing());
        assertFalse(game.isFinishing());
    }
}
