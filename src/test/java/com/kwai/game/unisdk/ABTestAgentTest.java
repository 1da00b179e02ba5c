/*
 * Calls ABTestAgent's methods by reflection after the privacy prompt is agreed to. initABTest must
 * lead to a UniSDK.OnABTestConfigChange message with code 0 whose keys include max_level.
 * getABTestConfigValue must then answer "60" for max_level and "null" for an unknown key.
 */
package com.kwai.game.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kwai.game.Launcher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * The game turns A/B values on after agree and reads them by key.
 */
@RunWith(RobolectricTestRunner.class)
public class ABTestAgentTest {

    @BeforeClass
    public static void server() throws Exception {
        Launcher.startServer();
    }

    /**
     * Invokes the first declared method with that name, on a null receiver, so it must be static.
     * setAccessible allows a non-public one. Parameter types are not compared, so if overloads
     * exist, the one picked depends on the order of getDeclaredMethods.
     */
    private static Object call(String name, Object... args) throws Exception {
        for (Method method : ABTestAgent.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                method.setAccessible(true);
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void initABTestFetchesTheServersValues() throws Exception {
        Launcher.start();
        Launcher.settle(15000);
        Launcher.tap("同意");
        Launcher.settle(5000);

        call("initABTest");
        Launcher.settle(5000);
        String change = "";
        // Keeps the last matching message. If none matches, change stays "" and the contains check
        // below fails.
        for (String message : Launcher.sent()) {
            if (message.startsWith("UniSDK.OnABTestConfigChange {\"code\":0,\"keys\":[")) {
                change = message;
            }
        }
        assertTrue(change.contains("\"max_level\""));
        assertEquals("60", call("getABTestConfigValue", "max_level"));
        // An unknown key answers the string "null", not a Java null.
        assertEquals("null", call("getABTestConfigValue", "no_such_key"));
    }
}
