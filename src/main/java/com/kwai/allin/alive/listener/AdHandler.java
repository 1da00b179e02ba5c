package com.kwai.allin.alive.listener;

/**
 * Marks an ad view object handed back to the game (see KBox.createUI).
 */
public interface AdHandler {
}
