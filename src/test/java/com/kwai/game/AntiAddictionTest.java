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
        LoginTest.login();
        JSONObject status = LoginTest.last("OnSyncAntiAddictStatus");
        assertEquals(1, status.getInt("status"));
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
