/*
 * Sets and reads the privacy consent through AllinBridge's Permission router and checks that each
 * get returns what the last set stored. permission wraps function and data into a bridge message
 * and calls receiveProxyCommand by name through Launcher.call, whose result is the answered
 * string.
 */
package com.kwai.game;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game asks and sets the privacy consent through the bridge's Permission router.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionBridgeTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    private static Object permission(String function, JSONObject data) throws Exception {
        JSONObject request = new JSONObject().put("router", "Permission").put("function", function)
                .put("returnType", 1).put("data", data);
        // JSONObject.quote turns the message into a quoted JSON string, the argument form
        // Launcher.call takes here.
        return Launcher.call("com.kwai.opensdk.allin.gamebridge.AllinBridge.receiveProxyCommand", JSONObject.quote(
                new JSONObject().put("header", new JSONObject().put("messageVersion", "2.1.8")).put("request", request).toString()));
    }

    @Test
    public void theConsentStateIsAnsweredAsSet() throws Exception {
        Launcher.start();
        Launcher.settle(15000);
        Launcher.tap("同意");
        Launcher.settle(5000);

        // The state starts out false after the privacy prompt is accepted, and each set answers
        // true whether it agrees or not.
        assertEquals("false", permission("getOverseaPrivacyState", new JSONObject()));
        assertEquals("true", permission("setOverseaPrivacyState", new JSONObject().put("agree", true)));
        assertEquals("true", permission("getOverseaPrivacyState", new JSONObject()));
        assertEquals("true", permission("setOverseaPrivacyState", new JSONObject().put("agree", false)));
        assertEquals("false", permission("getOverseaPrivacyState", new JSONObject()));
    }
}
