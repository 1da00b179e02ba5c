/*
 * Agrees to the privacy prompt, then copies text to the clipboard through UtilAgent and reads it
 * back through the same class.
 */
package com.kwai.game;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's device utilities: the clipboard.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilAgentTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    @Test
    public void copiedTextComesBack() throws Exception {
        Launcher.start();
        Launcher.settle(15000);
        Launcher.tap("同意");
        Launcher.settle(5000);

        // The argument is passed as a JSON string literal with its quotes, while the text read
        // back is compared without them.
        Launcher.call("com.kwai.game.utilplugin.UtilAgent.copyTextToClipboard", "\"room 2048\"");
        assertEquals("room 2048", Launcher.call("com.kwai.game.utilplugin.UtilAgent.getTextFromClipboard", ""));
    }
}
