/*
 * Push is checked through the push agent's log lines captured by ShadowLog, and share through the
 * reply data Engine records; both tests start with Engine.play and tap a dialog button by its
 * text.
 */
package com.kwai.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kwai.game.unisdk.UniConstant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The mock push and the mock share, the plug-ins the program starts: each shows its dialog, and
 * the tapped button's callback reaches the game.
 */
@RunWith(RobolectricTestRunner.class)
public class PushShareTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    /**
     * Returns the newest line logged under the push agent's class name; an empty log makes
     * get(size - 1) throw.
     */
    private static String lastPushLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("com.kwai.game.unisdk.PushAgent");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void pushAgentRegistersWithTheMockPushAndItsCallbacksArrive() throws Exception {
        Engine.play();
        // The game turns on the agents' debug log by name.
        UniConstant.LogDebug = true;
        Engine.call("PushAgent", "init");
        Launcher.settle(2000);
        assertTrue(lastPushLog().contains("onRegisterResult. pushName: mockPushName isSuccess: true errorCode: 0"));
        // Tapping this button in the mock push's dialog is what triggers the click callback
        // checked next in the log.
        assertTrue(Launcher.tap("通知点击"));
        assertTrue(lastPushLog().contains("onNotificationMessageClicked. pushName: mockPushName content: mock message clicked"));
    }

    @Test
    public void shareThroughTheBridgeAnswersTheTappedButtonsCode() throws Exception {
        Engine.play();
        Engine.bridge("Share", "share", "{\"sharePlatform\":1,\"model\":{\"shareType\":1,\"title\":\"Boss down\","
                + "\"url\":\"https://game.example/boss\",\"content\":\"I won\",\"image\":\"\"}}");
        Launcher.settle(2000);
        assertTrue(Launcher.tap("分享取消"));
        // The share's answer carries the code tied to the cancel button that was tapped.
        assertEquals(6002, Engine.replyData().getInt("code"));
    }
}
