/*
 * Event interface passing an integer retention value to each handler.
 */
package com.kwai.common.internal.event.event;

public interface RetentionReportEvent {
    void onReceiveRetention(int retention);
}
