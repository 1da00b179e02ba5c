/*
 * Launches MainActivity, waits for the privacy dialog, taps agree, and checks that the content
 * view's first child becomes a UnityPlayer. It then fires a second agree path and checks the
 * player is kept rather than replaced. Finally it relaunches and checks the player appears with no
 * privacy prompt shown again.
 */
package com.kwai.game;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.kwai.common.dialog.RemindDialog;
import com.kwai.common.permission.PermissionRemindManager;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start as the phone runs it: the privacy prompt, then the Unity player.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    /**
     * Returns the first child of android.R.id.content, which is where the UnityPlayer is expected.
     */
    private static Object content(MainActivity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void agreeingToThePrivacyPromptCreatesTheUnityPlayerOnce() throws Exception {
        MainActivity activity = Launcher.start();
        Launcher.settle(15000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Launcher.tap("同意"));
        Launcher.settle(5000);
        Object player = content(activity);
        assertTrue(player instanceof UnityPlayer);

        // Another agree path fires: the game keeps its one player.
        PermissionRemindManager.getInstance().setOverseaPrivacyState(RuntimeEnvironment.getApplication(), true);
        Launcher.settle(5000);
        // assertSame compares identity, so a second UnityPlayer replacing the first would fail
        // here.
        assertSame(player, content(activity));

        // Opened again, the game goes straight to the player.
        activity.finish();
        Launcher.settle(5000);
        // Counts the dialogs shown so far, so that the loop below looks only at those shown after
        // the relaunch.
        int dialogs = ShadowDialog.getShownDialogs().size();
        MainActivity again = Launcher.start();
        Launcher.settle(5000);
        assertTrue(content(again) instanceof UnityPlayer);
        // No dialog shown since the relaunch may be a RemindDialog, meaning the privacy prompt is
        // not asked again.
        for (Dialog dialog : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            assertFalse(dialog instanceof RemindDialog);
        }
    }
}
