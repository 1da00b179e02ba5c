/*
 * Calls SensitiveAgent.checkSensitiveWord by reflection with a player's text and a JSON array of
 * the game's words. It then expects a callback listing only the words the text holds.
 */
package com.kwai.game.unisdk;

import static org.junit.Assert.assertTrue;

import com.kwai.game.Launcher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * The game asks which of its words a player's text holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SensitiveAgentTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    @Test
    public void checkSensitiveWordAnswersTheWordsFound() throws Exception {
        Launcher.start();
        Launcher.settle(15000);
        Launcher.tap("同意");
        Launcher.settle(5000);

        Method check = SensitiveAgent.class.getDeclaredMethod("checkSensitiveWord", String.class, String.class);
        check.setAccessible(true);
        // The text holds 金币 but not 外挂, so only 金币 is expected in the answer.
        check.invoke(null, "买 金币 请加我 & 一起玩", "[\"金币\",\"外挂\"]");
        Launcher.settle(5000);
        // The whole message is compared as one string, so the field order code, msg, words and the
        // empty msg must match exactly.
        assertTrue(Launcher.sent().contains("UniSDK.OnCheckSensitiveWordCallback {\"code\":0,\"msg\":\"\",\"words\":[\"金币\"]}"));
    }
}
