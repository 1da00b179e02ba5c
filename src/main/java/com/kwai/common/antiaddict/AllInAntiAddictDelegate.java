package com.kwai.common.antiaddict;

/**
 * The game's side of anti-addiction: told of each status update, told to log out, and asked
 * whether the player is in a game (the status is only re-synced while playing).
 */
public interface AllInAntiAddictDelegate {

    void didAddictInfoUpdate(AddictionInfo addictionInfo);

    void forceLogout();

    boolean isGaming();
}
