/*
 * Feeds a fixed position to the location plug-in and checks that, once the location permission is
 * allowed, the game is sent an OnLocationCallback with code 0 and exactly those coordinates and
 * city.
 */
package com.kwai.game;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The phone's location for the game, through the map SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    @Test
    public void theLocationGoesToTheGameOnceAllowed() throws Exception {
        Launcher.start();
        Launcher.settle(15000);
        Launcher.tap("同意");
        Launcher.settle(5000);
        // Denies the permission prompt that follows the privacy prompt, before any location is
        // asked for.
        Launcher.tap("Deny");
        Launcher.settle(5000);
        // Sets the position the phone reports before the plug-in starts, so the callback carries
        // these numbers.
        Launcher.location(39.9042, 116.4074, "北京市");

        Launcher.call("com.kwai.game.locationplugin.LocationAgent.initLocation", "\"map-key\"");
        Launcher.call("com.kwai.game.locationplugin.LocationAgent.startLocation", "");
        Launcher.tap("Allow");
        Launcher.settle(5000);
        assertTrue(Launcher.sent().contains("LocationAgent.OnLocationCallback {\"code\":0,\"latitude\":39.9042,\"longitude\":116.4074,\"city\":\"北京市\"}"));
    }
}
