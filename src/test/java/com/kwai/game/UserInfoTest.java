/*
 * Signs in with the stubbed realname property set to "20", asks AllInUserAgent.getUserInfo, and
 * checks the callback's code, uid, certificated and adult fields against the signed-in user.
 */
package com.kwai.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    @Test
    public void userInfoIsTheSignedInUsers() throws Exception {
        // Set before the sign-in. With this value, the user info is expected to be certificated
        // and adult.
        System.setProperty("stub.vivo.realname", "20");
        LoginTest.agree();
        String gameId = LoginTest.login().getString("userId");
        LoginTest.call("AllInUserAgent", "getUserInfo");
        JSONObject info = LoginTest.last("OnGetUserInfoCallback");
        assertEquals(0, info.getInt("code"));
        // uid is the first 7 hex digits of the game userId read in base 16, for example "00000ff"
        // gives 255. Seven digits top out at 268435455, so the value fits in an int.
        assertEquals(Integer.parseInt(gameId.substring(0, 7), 16), info.getInt("uid"));
        assertTrue(info.getBoolean("certificated"));
        assertTrue(info.getBoolean("adult"));
    }
}
