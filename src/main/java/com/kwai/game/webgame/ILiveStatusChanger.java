/*
 * Declares init and release plus getter, setter and change hook for a boolean live status.
 */
package com.kwai.game.webgame;

public interface ILiveStatusChanger
{
    void init();
    void release();
    boolean getLiveStatus();
    void setLiveStatus(boolean playing);
    void onLiveStatusChanged();
}
