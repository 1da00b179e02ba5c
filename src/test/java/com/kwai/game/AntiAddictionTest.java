package com.kwai.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * Real name and anti-addiction of a signed-in minor: the channel leaves anti-addiction to the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    @Test
    public void aMinorIsRemindedAndTheChannelHasNoRealNamePanel() throws Exception {
        System.setProperty("stub.vivo.realname", "15");
        LoginTest.agree();
        LoginTest.call("AddictionAgent", "initAntiAddict");
        // The game's bridge asks too; the channel can't refresh a token, which the bridge is told.
        Launcher.bridge("{\"header\":{\"messageVersion\":\"2.1.8\"},\"request\":{\"router\":\"Account\","
                + "\"function\":\"refreshToken\",\"returnType\":2,\"data\":{}}}");
        Launcher.settle(3000);
        List<JSONObject> replies = Launcher.replies();
        assertEquals(1004, replies.get(replies.size() - 1).getJSONObject("response").getJSONObject("error").getInt("code"));
        LoginTest.login();
        JSONObject status = LoginTest.last("OnSyncAntiAddictStatus");
        assertEquals(1, status.getInt("status"));
        // Both the agent's and the bridge's delegate get the status.
        replies = Launcher.replies();
        JSONObject bridged = replies.get(replies.size() - 1).getJSONObject("request");
        assertEquals("onDidAddictInfoUpdate 1", bridged.getString("function") + " " + bridged.getJSONObject("data").getJSONObject("addictInfo").getInt("status"));
        assertEquals("未成年人游戏时长受限", status.getString("message"));
        assertEquals(300, status.getInt("interval"));
        // Without the game's own UI, the SDK shows the reminder.
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        assertEquals("未成年人游戏时长受限", shadowOf(notice).getMessage().toString());

        LoginTest.call("RealNameAgent", "showRealNameRegisterPanel");
        assertEquals(1004, LoginTest.last("OnRealNameRegisterCallback").getInt("code"));
    }
}
