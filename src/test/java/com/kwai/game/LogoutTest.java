/*
 * Signs in with LoginTest's helpers, logs out through the user agent, then checks both the logout
 * callback and that a following user-info query reports no user.
 */
package com.kwai.game;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    @Test
    public void logoutEndsTheLogin() throws Exception {
        LoginTest.agree();
        assertEquals(0, LoginTest.login().getInt("code"));
        LoginTest.call("AllInUserAgent", "logout");
        assertEquals(0, LoginTest.last("OnLogoutCallback").getInt("code"));
        // No user is signed in any more.
        LoginTest.call("AllInUserAgent", "getUserInfo");
        // The callback is read from the last message sent, so this check only holds because
        // getUserInfo was called just above.
        assertEquals(0, LoginTest.last("OnGetUserInfoCallback").getInt("uid"));
    }
}
