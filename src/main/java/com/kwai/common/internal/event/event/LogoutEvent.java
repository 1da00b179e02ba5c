/*
 * Event interface with one no-argument call to each registered handler.
 */
package com.kwai.common.internal.event.event;

public interface LogoutEvent {
    void logout();
}
