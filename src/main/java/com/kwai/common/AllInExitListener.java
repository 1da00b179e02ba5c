package com.kwai.common;

/**
 * Answer of the exit dialog: 4001 the player exits, 4002 the player cancels.
 */
public interface AllInExitListener {
    void onExit(int code);
}
