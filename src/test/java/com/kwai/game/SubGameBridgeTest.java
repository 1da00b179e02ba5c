/*
 * Signs in the host player through LoginTest, then sends SubGame login and setdown messages
 * through the bridge. The login answer's gameUserId must equal LoginTest.derive of "ks_sub_game:"
 * plus the host's userId. After setdown, the current parasitic app id must be ks_demo_game again.
 */
package com.kwai.game;

import static org.junit.Assert.assertEquals;

import com.kwai.opensdk.MultiGame;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A sub-game hosted in the game signs in through the bridge's SubGame router with the host game's
 * player, whose login the SDK's server converts; then the host game comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class SubGameBridgeTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    /**
     * Wraps function and data in a version 2.1.8 request to the SubGame router with returnType 2.
     * It then settles for 10000 so the later answer has time to arrive among the replies. data is
     * spliced in raw, so it must already be valid JSON.
     */
    private static void send(String function, String data) throws Exception {
        Launcher.bridge("{\"header\":{\"messageVersion\":\"2.1.8\"},\"request\":{\"router\":\"SubGame\","
                + "\"function\":\"" + function + "\",\"returnType\":2,\"data\":" + data + "}}");
        Launcher.settle(10000);
    }

    @Test
    public void aSubGameSignsInAsTheHostsPlayerAndTheHostGameComesBack() throws Exception {
        LoginTest.agree();
        String hostId = LoginTest.login().getString("userId");

        send("login", "{\"appId\":\"ks_sub_game\"}");
        JSONObject response = null;
        // Keeps the last reply whose response function is login. If none arrives, response stays
        // null and the next line throws, failing the test.
        for (JSONObject reply : Launcher.replies()) {
            if (reply.has("response") && "login".equals(reply.getJSONObject("response").getString("function"))) {
                response = reply.getJSONObject("response");
            }
        }
        assertEquals("SubGame", response.getString("router"));
        assertEquals(LoginTest.derive("ks_sub_game:" + hostId),
                response.getJSONObject("data").getJSONObject("accountInfo").getString("gameUserId"));

        send("setdown", "{}");
        assertEquals("ks_demo_game", MultiGame.getInstance().getCurrentParasiticAppId());
    }
}
