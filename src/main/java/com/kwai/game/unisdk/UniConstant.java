/*
 * Target names the Unity object for UnitySendMessage; LogDebug gates debug logging.
 */
package com.kwai.game.unisdk;

public class UniConstant {
    public static final String Target = "UniSDK";

    public static boolean LogDebug = false;
}
