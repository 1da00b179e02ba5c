package com.kwai.common.internal.event.event;

/**
 * The app comes back to the foreground or goes to the background.
 */
public interface App2HomeEvent {
    void foreground();

    void background();
}
